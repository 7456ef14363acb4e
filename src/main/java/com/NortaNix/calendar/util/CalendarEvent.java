/*
 * Holds one event's title and time. It parses the feed's date text into a Calendar with a
 * US-locale pattern and formats it back for display as full month name, day and year.
 */
package com.NortaNix.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A single calendar event.
 *
 */

class CalendarEvent {
    private String title;
    private Calendar calendar;

    public CalendarEvent() {
        title = "";
        // Starts at the current time, which remains the event time if setCalendar is never called
        // or fails to parse.
        calendar = Calendar.getInstance();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String getDateString() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            if (calendar == null) {
                System.out.println("Calendar: NULL");
            } else {
                System.out.println("Date: " + calendar.toString());
            }
            System.out.println("Date: " + calendar.toString());
            e.printStackTrace();
            return "Unknown date";
        }
    }

    public String getTitle() {
        return title;
    }

    public void setCalendar(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);
            // The pattern expects day, abbreviated month, year, 24-hour time and a zone name; on a
            // parse error the previous time is kept.
            calendar.setTime(sdf.parse(date));
        } catch (Exception e) {
            System.out.println("Date given: " + date);
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
