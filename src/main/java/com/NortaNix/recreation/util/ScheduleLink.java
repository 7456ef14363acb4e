/*
 * Pairs a display title with a link string. The no-arg constructor presets a fitness web page, and
 * the setters replace either value without checking it.
 */
package com.NortaNix.recreation.util;

public class ScheduleLink{

    private String title, pdf_link;

    public ScheduleLink(){
        title = "Fitness Webpage";
        pdf_link = "http://www.campus.example/camprec/fitness/classes.php";
    }

    public String getPdfLink(){
        return pdf_link;
    }

    public String getTitle(){
        return title;
    }

    public void setPdfLink(String link){
        pdf_link = link;
    }

    public void setTitle(String title){
        this.title = title;
    }

}
