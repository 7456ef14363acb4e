/*
 * Holds one weather reading as display text. Each field starts as a placeholder ("--", "N/A" or an
 * error message) until it is set. The numeric setters parse their input and store a rounded whole
 * number, rain chance is turned from a fraction into a percent, and time is turned from seconds
 * into milliseconds.
 */
package com.NortaNix.widgets.util;

import java.math.BigDecimal;

public class WeatherItem {

    private long time = 0;
    private String temp_feels_like = "--";
    private String temperatureMin = "--";
    private String temperatureMax = "--";
    private String temperature = "--";
    private String windSpeed = "--";
    private String rain_chance = "--";
    private String icon = "N/A";
    private String summary = "Unable to load weather data currently.";

    /**
     * Rounds half up with Math.round: "21.5" gives "22" and "-3.5" gives "-3". Text that isn't a
     * number throws NumberFormatException and null throws NullPointerException; either way the
     * caller's field keeps its old value.
     */
    private String removeDecimals(String t) {
        double x = Double.parseDouble(t);
        int rounded = (int) Math.round(x);
        t = Integer.toString(rounded);
        return t;
    }

    public String getFeels_Like_Temp() {
        return temp_feels_like;
    }

    public String getIcon_image() {
        return icon;
    }

    public String getMax_Temp() {
        return temperatureMax;
    }

    public String getMin_Temp() {
        return temperatureMin;
    }

    public String getRain_Chance() {
        return rain_chance;
    }

    public String getSummary() {
        return summary;
    }

    public String getTemp() {
        return temperature;
    }

    public long getTime() {
        return time;
    }

    public String getWind_Speed() {
        return windSpeed;
    }

    public void setFeels_Like_Temp(String t) {
        temp_feels_like = removeDecimals(t);
    }

    public void setIcon_image(String i) {
        icon = i;
    }

    public void setMax_Temp(String t) {
        temperatureMax = removeDecimals(t);
    }

    public void setMin_Temp(String t) {
        temperatureMin = removeDecimals(t);
    }

    public void setRain_Chance(String r) {
        // Takes a 0..1 fraction. intValue drops the remainder, so "0.255" gives "25", not "26".
        // The decimal form keeps "0.29" at 29, where a double product would give 28.99... and 28.
        BigDecimal x = new BigDecimal(r).movePointRight(2);
        r = Integer.toString(x.intValue());
        rain_chance = r;
    }

    public void setSummary(String s) {
        summary = s;
    }

    public void setTemp(String t) {
        temperature = removeDecimals(t);
    }

    public void setTime(String t) {
        if (t != null && !t.isEmpty()) {
            // Seconds to milliseconds: "1500" gives 1500000. Text that isn't a number throws
            // NumberFormatException.
            time = Long.valueOf(t) * 1000;
        } else {
            // Null or empty input resets the time to 0.
            time = 0;
        }
    }

    public void setWind_Speed(String w) {
        windSpeed = removeDecimals(w);
    }
}
