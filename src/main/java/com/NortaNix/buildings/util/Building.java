/*
 * Holds one campus building's text fields, its map coordinates and its link strings. The setters
 * store values as given, except the two coordinate setters, which parse text through
 * parseCoordinate so that missing or unreadable input yields -1.
 */
package com.NortaNix.buildings.util;

import java.util.ArrayList;

/**
 * A campus building. Latitude and longitude are -1 when unknown; the link list alternates a link's
 * description and its address.
 */
public class Building {
    private String title;
    private String abbr;
    private String addr;
    private String department;
    private String description;
    private String hours;
    private double latitude = -1;
    private double longitude = -1;
    /**
     * This list is public and is also returned by the getter as this same list, not a copy, so a
     * change made through either is seen by every holder; the setter swaps in the caller's list as
     * given.
     */
    public ArrayList<String> buildingLinkStrings = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * This runs on every call, so a bad string replaces an earlier good latitude with -1.
     */
    public void setLatitude(String latitude) {
        this.latitude = parseCoordinate(latitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = parseCoordinate(longitude);
    }

    public ArrayList<String> getBuildingLinkStrings() {
        return buildingLinkStrings;
    }

    public void setBuildingLinkStrings(ArrayList<String> buildingLinkStrings) {
        this.buildingLinkStrings = buildingLinkStrings;
    }

    /**
     * Trims first, so " 35.847182 " gives 35.847182. Null text throws NullPointerException at
     * trim, and text like "N/A" throws NumberFormatException. Both give -1, the fields' starting
     * value.
     */
    private static double parseCoordinate(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }
}
