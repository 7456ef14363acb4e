package com.NortaNix.alert.util;

/**
 * One campus alert from the alert feed: its title, description and date.
 */
public class AlertItem {
    private String title = "";
    private String desc = "";
    private String date = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
