package com.NortaNix.schedule.util;

import java.util.Locale;

/**
 * One grade report for a course section, as ReportHandler reads it from a crn element of the
 * progress-report response. Text fields start empty, so they can be read without null checks.
 */
public class Report
{
    private String subject = "";
    private String course = "";
    private String section = "";
    private String title = "";
    private String grade = "";
    private String credit = "";
    private String submitted = "";
    private String comment = "";
    private String term = "";

    public String getSubject()
    {
        return subject;
    }

    public void setSubject( String subject )
    {
        this.subject = subject;
    }

    public String getCourse()
    {
        return course;
    }

    public void setCourse( String course )
    {
        this.course = course;
    }

    public String getSection()
    {
        return section;
    }

    public void setSection( String section )
    {
        this.section = section;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public String getGrade()
    {
        return grade;
    }

    public void setGrade( String grade )
    {
        this.grade = grade;
    }

    public void setCredit( String credit )
    {
        this.credit = credit;
    }

    /**
     * The submitInfo text, e.g. "Submitted by Dr. X 10/01/2024".
     */
    public String getSubmitted()
    {
        return submitted;
    }

    public void setSubmitted( String submitted )
    {
        this.submitted = submitted;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment( String comment )
    {
        this.comment = comment;
    }

    public void setTerm( String term )
    {
        this.term = term;
    }

    /**
     * The response carries no flag of its own for a final grade, so a report counts as final when
     * its submitInfo says so, e.g. "Final grade submitted by Dr. X 12/10/2024". Every other
     * report is a progress report.
     */
    public boolean isFinal()
    {
        return submitted.toLowerCase(Locale.US).contains("final");
    }
}
