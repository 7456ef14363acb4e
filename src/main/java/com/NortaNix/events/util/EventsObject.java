/*
 * Holds one news item or calendar event and converts its date between text forms. The type must be
 * set before setDate, because it picks which input pattern is parsed. A failed parse leaves the
 * date null, which getDate passes on and getDateString reports as "Unknown Date". The other
 * strings start empty, and getDescription replaces an empty description with a placeholder.
 */
package com.NortaNix.events.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventsObject {
    private String title = "";
    private String text = "";
    /**
     * Until setDate succeeds this holds the time the object was built; setDate overwrites this
     * same Calendar rather than creating a new one.
     */
    private Calendar date = Calendar.getInstance();
    private String link = "";
    private String type = "";
    private String description = "";

    public Calendar getDate() {
        return date;
    }

    /**
     * Both branches format as the full English month name, an unpadded day and a four-digit year,
     * so the type does not change the output.
     */
    public String getDateString(){
        String dateString = "Unknown Date";
        try {
            if(date != null){
                if(type.equals("News")){
                    SimpleDateFormat newsFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                    dateString = newsFormat.format(date.getTime());
                }else{
                    SimpleDateFormat eventFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                    dateString = eventFormat.format(date.getTime());
                }
            }
        } catch (Exception e) {
            System.out.println("Date parse error: " + date.toString());
            e.printStackTrace();
        }
        return dateString;
    }

    public String getDescription() {
        // Only an exactly empty description gets the placeholder; one made of spaces is returned
        // as it is.
        if(description.equals("")) {
            return "No description available.";
        } else {
            return description;
        }
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Call setType first, because the type picks the input pattern: "News" uses the day-name,
     * zone-offset form, "Calendar" uses "yyyy/MM/dd (EEE)", and any other type uses the ISO form
     * ending in Z, the UTC zone.
     */
    public void setDate(String date) {
        Date dateObject;
        try {
            if(type.equals("News")){
                dateObject = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(date);
                this.date.setTime(dateObject);
            }else if(type.equals("Calendar")){
                dateObject = new SimpleDateFormat("yyyy/MM/dd '('EEE')'", Locale.US).parse(date);
                this.date.setTime(dateObject);
            }else{
                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                // The Z names UTC, so the time is read in UTC rather than the device's zone.
                isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                dateObject = isoFormat.parse(date);
                this.date.setTime(dateObject);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            this.date = null;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
