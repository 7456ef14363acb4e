package com.NortaNix.recreation.util;

import java.util.Objects;

/**
 * One facility's opening hours: the facility name and its hours as display text. Two entries with
 * the same name and hours are equal, so the recreation list can skip repeated rows.
 */
public class FacilityHours{

    private String name, hours;

    public FacilityHours(String name, String hours){
        this.name = name;
        this.hours = hours;
    }

    public String getHours(){
        return hours;
    }

    public String getName(){
        return name;
    }

    @Override
    public boolean equals(Object other){
        if(this == other){
            return true;
        }
        if(!(other instanceof FacilityHours)){
            return false;
        }
        FacilityHours facilityHours = (FacilityHours) other;
        return Objects.equals(name, facilityHours.name)
                && Objects.equals(hours, facilityHours.hours);
    }

    @Override
    public int hashCode(){
        return Objects.hash(name, hours);
    }

}
