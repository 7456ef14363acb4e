/*
 * Carries one people-search result. Jackson fills the nine private fields from the JSON keys named
 * in the annotations, and Parcelable lets the object be passed between Android components.
 * writeToParcel and the Parcel constructor must use the same field order, and the getters are the
 * only read access.
 */
package com.NortaNix.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One result of the people search (people-search.php answers with a JSON array of these, keyed
 * name, title, dept, email, pobox, teleNum, roomNum, type and uid). Type is "Faculty" for faculty
 * and staff, whose roomNum and uid (the portrait's file name) are then used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Person implements Parcelable {
    /**
     * Android uses this to rebuild a Person from a parcel and to size arrays of them.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    @JsonProperty("name")
    private String name;
    @JsonProperty("title")
    private String title;
    @JsonProperty("dept")
    private String dept;
    @JsonProperty("email")
    private String email;
    /**
     * The JSON key is lower-case "pobox", while the field and its getter use poBox.
     */
    @JsonProperty("pobox")
    private String poBox;
    @JsonProperty("teleNum")
    private String teleNum;
    @JsonProperty("roomNum")
    private String roomNum;
    @JsonProperty("type")
    private String type;
    @JsonProperty("uid")
    private String uid;

    /**
     * Jackson needs this no-argument form to create the object before setting its fields.
     */
    public Person() {
    }

    protected Person(Parcel in) {
        // Read in the order writeToParcel writes.
        name = in.readString();
        title = in.readString();
        dept = in.readString();
        email = in.readString();
        poBox = in.readString();
        teleNum = in.readString();
        roomNum = in.readString();
        type = in.readString();
        uid = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDept() {
        return dept;
    }

    public String getEmail() {
        return email;
    }

    public String getPOBox() {
        return poBox;
    }

    public String getTeleNum() {
        return teleNum;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine strings in the order the Parcel constructor reads them. A new field needs
        // the same position in both, or every later field shifts. writeString accepts null, which
        // reads back as null.
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(dept);
        dest.writeString(email);
        dest.writeString(poBox);
        dest.writeString(teleNum);
        dest.writeString(roomNum);
        dest.writeString(type);
        dest.writeString(uid);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }
}
