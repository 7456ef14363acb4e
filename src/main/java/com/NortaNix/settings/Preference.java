/*
 * Holds one settings entry (its text, tag, optional description, options and a Serializable value)
 * and lets it travel through an Android Parcel. The static factories are the only way callers can
 * build an entry, and each sets the ControlType that decides what the value must hold.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order: tag,
 * text, the flagged description, the flagged value, the options length and array, then the type
 * number. The adapter reads and changes these objects in place while the rows are on screen.
 */
package com.NortaNix.settings;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Preference as data container.
 * The value type depends on the ControlType:
 * SWITCH - Boolean value
 * SINGLE_SELECT - Integer index into the options
 * MULTI_SELECT - Boolean[] value, one entry per option
 * BASIC - String value
 * NAVIGATION - Integer icon resource
 * LIST - string list with remove buttons
 *
 * The tag field identifies the purpose of the preference.
 */
@SuppressWarnings({ "WeakerAccess", "unused" })
public class Preference implements Parcelable {
    // Parcels store these constants through controlTypeToInt and controlTypeForInt, not through
    // ordinal(). A new constant needs a case in both switches, or it is written as 0 and read back
    // as LABEL.
    public enum ControlType {
        LABEL, BASIC, SWITCH, SINGLE_SELECT, MULTI_SELECT, CONFIRM_DIALOG, NAVIGATION, LIST
    }

    // Only text is set, so tag, value and type-specific fields stay null, and a parcel writes a 0
    // flag for the value.
    public static Preference createLabel(String text) {
        Preference preference = new Preference(text);
        preference.type = ControlType.LABEL;
        return preference;
    }

    public static Preference createBasicItem(String text, String tag, String value) {
        Preference preference = new Preference(text, tag, value);
        preference.type = ControlType.BASIC;
        return preference;
    }

    public static Preference createBooleanSelect(String text, String tag, boolean value) {
        Preference preference = new Preference(text, tag, value);
        preference.type = ControlType.SWITCH;
        return preference;
    }

    public static Preference createDialogItem(String title, String tag, String description, String value) {
        Preference preference = new Preference(title, tag, value);
        preference.description = description;
        preference.type = ControlType.CONFIRM_DIALOG;
        return preference;
    }

    // The options array is stored as the value, not in the options field, which stays null.
    // String[] is Serializable, so the value still survives a parcel round trip.
    public static Preference createDialogItem(String title, String tag, String description, String[] options) {
        Preference preference = new Preference(title, tag, options);
        preference.description = description;
        preference.type = ControlType.CONFIRM_DIALOG;
        return preference;
    }

    // The adapter's list rows remove entries from this same ArrayList. After a parcel round trip,
    // readSerializable returns a new list.
    public static Preference createList(String text, String tag, ArrayList<String> value) {
        Preference preference = new Preference(text, tag, value);
        preference.type = ControlType.LIST;
        return preference;
    }

    // The value array should have one entry per option, because the adapter reads value[i] and
    // options[i] with the same index.
    public static Preference createMultiSelect(String text, String tag, String[] options, Boolean[] value) {
        Preference preference = new Preference(text, tag, value);
        preference.options = options;
        preference.type = ControlType.MULTI_SELECT;
        return preference;
    }

    // A null value is allowed, and the adapter then hides the icon.
    public static Preference createNavigationItem(String text, String tag, Integer value) {
        Preference preference = new Preference(text, tag, value);
        preference.type = ControlType.NAVIGATION;
        return preference;
    }

    // The int is boxed to an Integer. An index outside the options, such as -1, is shown as not
    // set.
    public static Preference createSingleSelect(String text, String tag, String[] options, int value) {
        Preference preference = new Preference(text, tag, value);
        preference.options = options;
        preference.type = ControlType.SINGLE_SELECT;
        return preference;
    }

    // Numbers outside 0 to 7 fall back to LABEL, so a parcel holding 9 reads back as a label.
    private static ControlType controlTypeForInt(int value) {
        switch (value) {
            case 0: return ControlType.LABEL;
            case 1: return ControlType.BASIC;
            case 2: return ControlType.SWITCH;
            case 3: return ControlType.SINGLE_SELECT;
            case 4: return ControlType.MULTI_SELECT;
            case 5: return ControlType.CONFIRM_DIALOG;
            case 6: return ControlType.NAVIGATION;
            case 7: return ControlType.LIST;
            default: return ControlType.LABEL;
        }
    }

    // Must stay the inverse of controlTypeForInt. For example, NAVIGATION writes 6 and 6 reads
    // back as NAVIGATION.
    private static int controlTypeToInt(ControlType controlType) {
        switch (controlType) {
            case LABEL: return 0;
            case BASIC: return 1;
            case SWITCH: return 2;
            case SINGLE_SELECT: return 3;
            case MULTI_SELECT: return 4;
            case CONFIRM_DIALOG: return 5;
            case NAVIGATION: return 6;
            case LIST: return 7;
            default: return 0;
        }
    }

    private ControlType type;
    private String[] options;

    private String tag;
    private String description;
    private String text;
    // Kept as Serializable so that writeSerializable can carry any of the value kinds in one
    // field.
    private Serializable value;

    private Preference(@NonNull String text) {
        this.text = text;
    }

    private Preference(@NonNull String text, String tag, Serializable value) {
        this.text = text;
        this.tag = tag;
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public String[] getOptions() {
        return options;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public ControlType getType() {
        return type;
    }

    public Serializable getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(Serializable value) {
        this.value = value;
    }

    public static final Creator<Preference> CREATOR = new Creator<Preference>() {
        @Override
        public Preference createFromParcel(Parcel in) {
            return new Preference(in);
        }

        @Override
        public Preference[] newArray(int size) {
            return new Preference[size];
        }
    };

    // A flag byte of 1 means the next item is present. A length of 0 stands for both a null and an
    // empty options array, and both come back as null.
    protected Preference(Parcel in) {
        tag = in.readString();
        text = in.readString();
        if (in.readByte() == 1) description = in.readString();
        else description = null;
        if (in.readByte() == 1) value = in.readSerializable();
        else value = null;

        int optionsSize = in.readInt();
        if (optionsSize > 0) {
            options = new String[optionsSize];
            in.readStringArray(options);
        }
        else options = null;

        type = controlTypeForInt(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format, and it must match the Parcel constructor step for
        // step.
        dest.writeString(tag);
        dest.writeString(text);

        // The marker byte lets a null description be told apart from a written string.
        dest.writeByte((byte)(description != null ? 1 : 0));
        if (description != null) dest.writeString(description);

        dest.writeByte((byte)(value != null ? 1 : 0));
        if (value != null) dest.writeSerializable(value);

        // The length is written first so the reader can size the array before readStringArray
        // fills it. The reader reads an array only for a length above 0, so an empty one is not
        // written.
        dest.writeInt(options != null ? options.length : 0);
        if (options != null && options.length > 0) dest.writeStringArray(options);

        dest.writeInt(controlTypeToInt(type));
    }
}
