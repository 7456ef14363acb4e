/*
 * Represents one class section as sixteen strings read from an XML listing, plus a saved flag.
 * Sections are filled by setters, normalized by checkForNull, turned into a pipe-separated line by
 * courseToString and rebuilt from such a line by stringToCourse. Parceling carries the sixteen
 * strings but not the saved flag, so a course that crosses a Parcel arrives with saved false.
 */
package com.NortaNix.courses.util;

import android.os.Parcel;
import android.os.Parcelable;

public class Course implements Parcelable {

    /**
     * Each field holds the text of the XML element named beside it and stays null until its setter
     * runs.
     */
    private String crn;                 /* <crn> */
    private String campus;              /* <campus> */
    private String course;              /* <course> */
    private String title;               /* <title> */
    private String credit;              /* <credit> */
    private String meetDays;            /* <meetDays> */
    private String meetTime;            /* <meetTime> */
    private String building;            /* <building> */
    private String room;                /* <room> */
    private String type;                /* <type> */
    private String instructor;          /* <instructor> */
    private String startDate;           /* <startDate> */
    private String endDate;             /* <endDate> */
    private String numberEnrolled;      /* <numberEnrolled> */
    private String numberAvailable;     /* <numberAvailable> */
    private String maxEnrolled;         /* <maxEnrolled> */
    /**
     * A boxed Boolean starting at false. Only stringToCourse and setSaved change it, and neither
     * the copy constructor nor the Parcel path carries it over.
     */
    private Boolean saved = false;      /* Note if this is saved */

    public String getBuilding() { return building; }
    public String getCRN() { return crn; }
    public String getCampus() { return campus; }
    public String getCourse() { return course; }
    public String getCredit() { return credit; }
    public String getEndDate() { return endDate; }
    public String getInstructor() { return instructor; }
    public String getMaxEnrolled() { return maxEnrolled; }
    public String getMeetDays() { return meetDays; }
    public String getMeetTime() { return meetTime; }
    public String getNumberAvailable() { return numberAvailable; }
    public String getNumberEnrolled() { return numberEnrolled; }
    public String getRoom() { return room; }
    public Boolean getSaved() { return saved; }
    public String getStartDate() { return startDate; }
    public String getTitle() {
        return title;
    }
    public String getType() { return type; }

    public void setBuilding(String building) {
        this.building = building;
    }
    public void setCRN(String crn) {
        this.crn = crn;
    }
    public void setCampus(String campus) {
        this.campus = campus;
    }
    public void setCourse(String course) {
        this.course = course;
    }
    public void setCredit(String credit) {this.credit = credit;}
    public void setEndDate(String endDate) {this.endDate = endDate;}
    public void setInstructor(String instructor) {this.instructor = instructor;}
    public void setMaxEnrolled(String maxEnrolled) {this.maxEnrolled = maxEnrolled;}
    public void setMeetDays(String meetDays) {this.meetDays = meetDays;}
    public void setMeetTime(String meetTime) {this.meetTime = meetTime;}
    public void setNumberAvailable(String numberAvailable) {this.numberAvailable = numberAvailable;}
    public void setNumberEnrolled(String numberEnrolled) {this.numberEnrolled = numberEnrolled;}
    public void setRoom(String room) {this.room = room;}
    public void setSaved(Boolean saved) { this.saved = saved; }
    public void setStartDate(String startDate) {this.startDate = startDate;}
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {this.type = type;}

    /**
     * Replaces fields whose value is "null" or "-" with "N/A".
     */
    public void checkForNull() {
        // Each getter result is dereferenced, so every string field must already be set before
        // this runs. The comparisons are exact and case-sensitive, so "NULL" or " - " is left
        // unchanged.
        if (getCRN().equals("null") || getCRN().equals("-")) {
            setCRN("N/A");
        }
        if (getCampus().equals("null") || getCampus().equals("-")) {
            setCampus("N/A");
        }
        if (getCourse().equals("null") || getCourse().equals("-")) {
            setCourse("N/A");
        }
        if (getTitle().equals("null") || getTitle().equals("-")) {
            setTitle("N/A");
        }
        if (getCredit().equals("null") || getCredit().equals("-")) {
            setCredit("N/A");
        }
        if (getMeetDays().equals("null") || getMeetDays().equals("-")) {
            setMeetDays("N/A");
        }
        if (getMeetTime().equals("null") || getMeetTime().equals("-")) {
            setMeetTime("N/A");
        }
        if (getBuilding().equals("null") || getBuilding().equals("-")) {
            setBuilding("N/A");
        }
        if (getRoom().equals("null") || getRoom().equals("-")) {
            setRoom("N/A");
        }
        if (getType().equals("null") || getType().equals("-")) {
            setType("N/A");
        }
        if (getInstructor().equals("null") || getInstructor().equals("-")) {
            setInstructor("N/A");
        }
        if (getStartDate().equals("null") || getStartDate().equals("-")) {
            setStartDate("N/A");
        }
        if (getEndDate().equals("null") || getEndDate().equals("-")) {
            setEndDate("N/A");
        }
        if (getNumberEnrolled().equals("null") || getNumberEnrolled().equals("-")) {
            setNumberEnrolled("N/A");
        }
        if (getNumberAvailable().equals("null") || getNumberAvailable().equals("-")) {
            setNumberAvailable("N/A");
        }
        if (getMaxEnrolled().equals("null") || getMaxEnrolled().equals("-")) {
            setMaxEnrolled("N/A");
        }
    }

    /**
     * Leaves every string field null; callers fill it through setters or stringToCourse.
     */
    public Course() {
    }

    /**
     * Copies the sixteen string references but not saved, so the copy starts unsaved even when the
     * source is saved.
     */
    public Course(Course source) {
        this.crn = source.crn;
        this.campus = source.campus;
        this.course = source.course;
        this.title = source.title;
        this.credit = source.credit;
        this.meetDays = source.meetDays;
        this.meetTime = source.meetTime;
        this.building = source.building;
        this.room = source.room;
        this.type = source.type;
        this.instructor = source.instructor;
        this.startDate = source.startDate;
        this.endDate = source.endDate;
        this.numberEnrolled = source.numberEnrolled;
        this.numberAvailable = source.numberAvailable;
        this.maxEnrolled = source.maxEnrolled;
    }

    public String courseToString() {
        // Joins the sixteen fields and saved with '|' and ends with a newline, giving seventeen
        // fields per line. Only a null title becomes empty; any other null field is written as the
        // text "null". For example, a course with crn "100", a null title and saved true gives a
        // line that starts "100|", has an empty fourth field and ends "|true" followed by a
        // newline.
        return getCRN()+"|"+getCampus()+"|"+getCourse()+"|"+(getTitle() != null ? getTitle() : "")+"|"+getCredit()+"|"+getMeetDays()+"|"+getMeetTime()+"|"+getBuilding()+"|"+
                getRoom()+"|"+getType()+"|"+getInstructor()+"|"+getStartDate()+"|"+getEndDate()+"|"+getNumberEnrolled()+"|"+getNumberAvailable()+"|"+getMaxEnrolled()+"|"+
                getSaved()+"\n";
    }

    public void stringToCourse(String courseInfo) {
        // NOTE: filter out "|" characters from fields before calling this method
        String info[] = courseInfo.split("[|]",-1);
        setCRN(info[0]);
        setCampus(info[1]);
        setCourse(info[2]);
        // Index 3 is empty when the course was written with a null title, because courseToString
        // writes null titles as empty text.
        setTitle(info[3]);
        setCredit(info[4]);
        setMeetDays(info[5]);
        setMeetTime(info[6]);
        setBuilding(info[7]);
        setRoom(info[8]);
        setType(info[9]);
        setInstructor(info[10]);
        setStartDate(info[11]);
        setEndDate(info[12]);
        setNumberEnrolled(info[13]);
        setNumberAvailable(info[14]);
        setMaxEnrolled(info[15]);
        // The seventeenth field written by courseToString is ignored, and the course is marked
        // saved whatever that field's text is.
        setSaved(true);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Saved is not in the Parcel and keeps its
     * initial false.
     */
    private Course(Parcel in) {
        // Get fields from parcel
        crn = in.readString();
        campus = in.readString();
        course = in.readString();
        title = in.readString();
        credit = in.readString();
        meetDays = in.readString();
        meetTime = in.readString();
        building = in.readString();
        room = in.readString();
        type = in.readString();
        instructor = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        numberEnrolled = in.readString();
        numberAvailable = in.readString();
        maxEnrolled = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Sixteen strings in declaration order form the Parcel format; adding a field means adding it
     * at the same position in the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        // Write fields to parcel
        out.writeString(crn);
        out.writeString(campus);
        out.writeString(course);
        out.writeString(title);
        out.writeString(credit);
        out.writeString(meetDays);
        out.writeString(meetTime);
        out.writeString(building);
        out.writeString(room);
        out.writeString(type);
        out.writeString(instructor);
        out.writeString(startDate);
        out.writeString(endDate);
        out.writeString(numberEnrolled);
        out.writeString(numberAvailable);
        out.writeString(maxEnrolled);
    }

    /**
     * Static factory that Android finds by the name CREATOR when unparceling a Course or an array
     * of them.
     */
    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
