/*
 * A to-do entry holding a timestamp, a deadline, a title and a note, which can travel through a
 * Parcel or Java serialization. The title and note setters cap their text at fixed lengths, and
 * the Parcel constructor goes through those setters, so every path that sets the text applies the
 * caps.
 */
package com.NortaNix.widgets.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ToDoItem implements Parcelable, Serializable {
    public static final int NOTE_MAX_LENGTH = 120;
    public static final int TITLE_MAX_LENGTH = 20;
    public static final int MISC_MAX_LENGTH = 20;

    /**
     * Both times start at -1 until they are set.
     */
    private long mTimeStamp = -1;
    private long mDeadline = -1;
    private String mTitle = "";
    private String mNote = "";

    public long getDeadline() {
        return mDeadline;
    }

    public String getNote() {
        return mNote;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDeadline(long time) {
        mDeadline = time;
    }

    public void setNote(String note) {
        // Text under 120 characters is kept as is; longer text keeps its first 120 characters, so
        // a 150-character note loses its last 30. A null note throws a NullPointerException.
        if (note.length() < NOTE_MAX_LENGTH) {
            mNote = note;
        } else {
            mNote = note.substring(0, NOTE_MAX_LENGTH);
        }
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public void setTitle(String title) {
        // Same rule as setNote with a limit of 20: a 25-character title keeps its first 20
        // characters.
        if (title.length() < TITLE_MAX_LENGTH) {
            mTitle = title;
        } else {
            mTitle = title.substring(0, TITLE_MAX_LENGTH);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading constructor must read the values back in this same order.
        dest.writeLong(mTimeStamp);
        dest.writeLong(mDeadline);
        dest.writeString(mTitle);
        dest.writeString(mNote);
    }

    public ToDoItem() {

    }

    public ToDoItem(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * Title and note pass through their setters, so the length caps also hold for data read from a
     * Parcel.
     */
    private ToDoItem(Parcel in) {
        mTimeStamp = in.readLong();
        mDeadline = in.readLong();
        setTitle(in.readString());
        setNote(in.readString());
    }

    public static final Parcelable.Creator<ToDoItem> CREATOR = new Parcelable.Creator<ToDoItem>() {
        @Override
        public ToDoItem createFromParcel(Parcel source) {
            return new ToDoItem(source);
        }

        @Override
        public ToDoItem[] newArray(int size) {
            return new ToDoItem[size];
        }
    };
}
