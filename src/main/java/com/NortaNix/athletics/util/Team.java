package com.NortaNix.athletics.util;

/**
 * A class to hold the team name and the team short name.
 */
public class Team {
    // the full name of the sport
    private String mSportName = "";
    // the shortname of the sport
    private String mSportShortName = "";
    
    /**
     * @param sportName the full name of the sport
     * @param sportShortName the shortname of the sport
     */
    public Team(String sportName, String sportShortName) {
        // Both names are stored as given. Nothing checks for null or empty values.
        mSportName = sportName;
        mSportShortName = sportShortName;
    }
    
    /**
     * @return the mSportName
     */
    public String getSportName() {
        return mSportName;
    }
    
    /**
     * Returns the value from the constructor or setShortName. The setter name drops the Sport
     * prefix.
     */
    public String getSportShortName() {
        return mSportShortName;
    }
    
    /**
     * @param sportShortName the mSportShortName to set
     */
    public void setShortName(String sportShortName) {
        this.mSportShortName = sportShortName;
    }
    /**
     * @param sportName the mSportName to set
     */
    public void setSportName(String sportName) {
        this.mSportName = sportName;
    }
}
