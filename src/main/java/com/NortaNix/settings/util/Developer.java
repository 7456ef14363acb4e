package com.NortaNix.settings.util;

/**
 * A developer card of the credits screen: role, name, major, year and two pictures, of which
 * picFlag picks the one shown (0 the first, 1 the second).
 */
public class Developer {
    public String role;
    public String name;
    public String major;
    public String year;
    public int[] pictures;
    public int picFlag = 0;

    public Developer(String role, String name, String major, String year, int picture, int otherPicture) {
        this.role = role;
        this.name = name;
        this.major = major;
        this.year = year;
        this.pictures = new int[]{picture, otherPicture};
    }
}
