/*
 * Holds one scheduled class as plain text fields for the schedule screens to read. Every text
 * field starts as an empty string, so a field the parser never sets reads as "" rather than null.
 * The value field is the one number, and it is filled only by an explicit setValue call.
 */
package com.NortaNix.schedule.util;

/**
 * One class of a student's schedule as the ClassSchedule service lists it. The home schedule card
 * also keeps its start time in hours of the day as the value.
 */
public class Course {
    private String crn = "";
    private String id = "";
    private String title = "";
    private String day = "";
    private String time = "";
    private String building = "";
    private String room = "";
    private String status = "";
    private String instructor = "";
    private String dates = "";
    private String grade = "";
    private String type = "";
    /**
     * Unlike the text fields it has no initializer, so it reads 0.0 until setValue is called.
     */
    private float value;

    /**
     * The setters store whatever they are given; passing null replaces the empty default, and the
     * matching getter then returns null.
     */
    public void setCRN(String crn) {
        this.crn = crn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
