/*
 * A plain holder for one feed item's title, caption and content, with a getter and setter for
 * each. Nothing is checked or defaulted, so an unset field reads as null.
 */
package com.NortaNix.util;

/**
 * One item of a simple feed: its title, caption and content.
 */
public class SimpleListItem {
    private String title;
    private String caption;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
