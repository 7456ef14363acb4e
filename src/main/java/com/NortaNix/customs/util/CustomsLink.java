package com.NortaNix.customs.util;

/**
 * One row of the Customs link list: a title and either a web link or, when the link is empty, the
 * key of the in-app screen to open ("MAP", "RESOURCES", "SESSIONS").
 */
public class CustomsLink {

    private String title = "";
    private String pdf_link = "";
    private String activity = "";

    public String getActivity() {
        return activity;
    }

    public String getPdf_link() {
        return pdf_link;
    }

    public String getTitle() {
        return title;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setPdf_link(String pdf_link) {
        this.pdf_link = pdf_link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
