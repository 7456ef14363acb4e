/*
 * Holds one course catalog record as twelve strings with plain getters and setters, and lets
 * Android pass it between components as a Parcelable. The public constructor gives every field a
 * placeholder, so a record built before any data arrives still shows readable text. The Parcel
 * constructor restores exactly what writeToParcel wrote, field by field and in the same order.
 * CREATOR is the hook the platform uses to rebuild instances from a Parcel.
 */
package com.NortaNix.courses.util;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogEntry implements Parcelable {

    /**
     * Every attribute is kept as a raw String, including credit values and the effective date, so
     * no numeric or date parsing happens in this class.
     */
    private String CourseSubjectAbbreviation;
    private String CourseNumber;
    private String CourseShortTitle;
    private String CourseLongTitle;
    private String CourseDescription;
    private String CourseEffectiveDate;
    private String CourseCreditBasis;
    private String CourseCreditUnits;
    private String CourseCreditMinimumValue;
    private String CourseCreditMaximumValue;
    private String CourseLevelCode;
    private String CourseLevelDescription;

    // Placeholder descriptions for when the course description can't be shown.
    public static final String DESCRIPTION_DEFAULT = "Course description currently unavailable (maybe you don't have an internet connection?).";
    /**
     * No code in this class assigns this constant; callers can pass it to setDescription.
     */
    public static final String DESCRIPTION_NONE = "Course description unavailable";

    public String getAbbreviation() {
        return CourseSubjectAbbreviation;
    }
    public String getCourseNumber() {
        return CourseNumber;
    }
    public String getCreditBasis() {
        return CourseCreditBasis;
    }
    public String getCreditMaximumValue() {
        return CourseCreditMaximumValue;
    }
    public String getCreditMinimumValue() {
        return CourseCreditMinimumValue;
    }
    public String getCreditUnits() {
        return CourseCreditUnits;
    }
    public String getDescription() {
        return CourseDescription;
    }
    public String getEffectiveDate() {
        return CourseEffectiveDate;
    }
    public String getLevelCode() {
        return CourseLevelCode;
    }
    public String getLevelDescription() {
        return CourseLevelDescription;
    }
    public String getLongTitle() {
        return CourseLongTitle;
    }
    public String getShortTitle() {
        return CourseShortTitle;
    }

    public void setAbbreviation(String abbrev) {
        CourseSubjectAbbreviation = abbrev;
    }
    public void setCourseNumber(String courseNumber) {
        CourseNumber = courseNumber;
    }
    public void setCreditBasis(String creditBasis) {
        CourseCreditBasis = creditBasis;
    }
    public void setCreditMaximumValue(String creditMaximumValue) {
        CourseCreditMaximumValue = creditMaximumValue;
    }
    public void setCreditMinimumValue(String creditMinumValue) {
        CourseCreditMinimumValue = creditMinumValue;
    }
    public void setCreditUnits(String creditUnits) {
        CourseCreditUnits = creditUnits;
    }
    public void setDescription(String description) {
        CourseDescription = description;
    }
    public void setEffectiveDate(String effectiveDate) {
        CourseEffectiveDate = effectiveDate;
    }
    public void setLevelCode(String levelCode) {
        CourseLevelCode = levelCode;
    }
    public void setLevelDescription(String levelDescription) {
        CourseLevelDescription = levelDescription;
    }
    public void setLongTitle(String longTitle) {
        CourseLongTitle = longTitle;
    }
    public void setShortTitle(String shortTitle) {
        CourseShortTitle = shortTitle;
    }

    /**
     * Every field gets a non-null default, so getters never return null on a freshly built entry.
     * Credit units and maximum credit start as empty strings rather than "N/A", and the
     * description starts as DESCRIPTION_DEFAULT.
     */
    public CatalogEntry() {
        // Set the default values of the objects if nothing is explicitly set.
        CourseSubjectAbbreviation = "N/A";
        CourseNumber = "N/A";
        CourseShortTitle = "N/A";
        CourseLongTitle = "N/A";
        CourseDescription = DESCRIPTION_DEFAULT;
        CourseEffectiveDate = "N/A";
        CourseCreditBasis = "N/A";
        CourseCreditUnits = "";
        CourseCreditMinimumValue = "N/A";
        CourseCreditMaximumValue = "";
        CourseLevelCode = "N/A";
        CourseLevelDescription = "N/A";
    }

    /**
     * Reads the twelve strings in the same order writeToParcel writes them; reordering either list
     * without the other shifts every later field. Null values round-trip as null, since
     * Parcel.writeString and readString support null.
     */
    private CatalogEntry(Parcel in) {
        // Get fields from parcel
        CourseSubjectAbbreviation = in.readString();
        CourseNumber = in.readString();
        CourseShortTitle = in.readString();
        CourseLongTitle = in.readString();
        CourseDescription = in.readString();
        CourseEffectiveDate = in.readString();
        CourseCreditBasis = in.readString();
        CourseCreditUnits = in.readString();
        CourseCreditMinimumValue = in.readString();
        CourseCreditMaximumValue = in.readString();
        CourseLevelCode = in.readString();
        CourseLevelDescription = in.readString();
    }

    /**
     * Returns 0 because the entry carries only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the Parcel format that the private constructor reads back; the flags
     * argument is not used.
     */
    public void writeToParcel(Parcel out, int flags) {
        // Write fields to parcel
        out.writeString(CourseSubjectAbbreviation);
        out.writeString(CourseNumber);
        out.writeString(CourseShortTitle);
        out.writeString(CourseLongTitle);
        out.writeString(CourseDescription);
        out.writeString(CourseEffectiveDate);
        out.writeString(CourseCreditBasis);
        out.writeString(CourseCreditUnits);
        out.writeString(CourseCreditMinimumValue);
        out.writeString(CourseCreditMaximumValue);
        out.writeString(CourseLevelCode);
        out.writeString(CourseLevelDescription);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild entries, for example from
     * an Intent extra or saved state. newArray only allocates an empty array of the requested
     * size.
     */
    public static final Parcelable.Creator<CatalogEntry> CREATOR = new Parcelable.Creator<CatalogEntry>() {
        public CatalogEntry createFromParcel(Parcel in) {
            return new CatalogEntry(in);
        }
        public CatalogEntry[] newArray(int size) {
            return new CatalogEntry[size];
        }
    };

}
