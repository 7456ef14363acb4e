/*
 * Turns an XML course listing into Course objects with a SAX parser, then groups the sections by
 * the middle part of their course value. startElement clears the text buffer and captures the CRN
 * attribute, characters collects element text, and endElement stores that text in the matching
 * field of the course being built. When a crn element closes, the course is normalized, filed
 * under its key and replaced by a fresh Course. getCoursesList drives the parse and returns the
 * grouped map.
 */
package com.NortaNix.courses.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CourseHandler extends DefaultHandler
{
    /**
     * The section being filled; it is replaced only after a crn element closes, so field elements
     * belong to the section whose crn closes after them.
     */
    private Course currentCourse = new Course();
    /**
     * Reset by every startElement, so it holds only the text since the most recent opening tag.
     */
    private StringBuffer chars = new StringBuffer();
    /**
     * Scratch result of splitting the course value; it is overwritten for each section.
     */
    private String number[] = new String[2];
    private ArrayList<Course> myCourses = new ArrayList<Course>();
    /**
     * Insertion-ordered, so keys come out in the order their first section appeared in the
     * document.
     */
    private LinkedHashMap<String,ArrayList<Course>> myTable = new LinkedHashMap<String,ArrayList<Course>>();

    public enum Month
    {
        JAN, FEB, MAR, APR, MAY, JUN,
        JUL, AUG, SEP, OCT, NOV, DEC;
    }

    // Parses the date to make it easier to follow.
    private String parseDate( String parseMe )
    {
        // A null date skips all work and is returned as null.
        if( parseMe != null ) {
            String dates[] = parseMe.split( "-" );
            Month month;
            // Only DD-MON-YY is rewritten, whatever the month's case; an empty date or another
            // form is kept as it came.
            try {
                month = Month.valueOf(dates[1].toUpperCase());
            } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                return parseMe;
            }
            switch (month) {
                case JAN:
                    dates[1] = "1";
                    break;
                case FEB:
                    dates[1] = "2";
                    break;
                case MAR:
                    dates[1] = "3";
                    break;
                case APR:
                    dates[1] = "4";
                    break;
                case MAY:
                    dates[1] = "5";
                    break;
                case JUN:
                    dates[1] = "6";
                    break;
                case JUL:
                    dates[1] = "7";
                    break;
                case AUG:
                    dates[1] = "8";
                    break;
                case SEP:
                    dates[1] = "9";
                    break;
                case OCT:
                    dates[1] = "10";
                    break;
                case NOV:
                    dates[1] = "11";
                    break;
                case DEC:
                    dates[1] = "12";
                    break;
                default:
                    System.out.println("You goofed.");
                    break;
            }
            // Month number, then a slash, then the day as given; any later part is dropped. For
            // example, "05-JAN-15" splits into "05", "JAN" and "15" and becomes "1/05".
            parseMe = (dates[1] + "/" + dates[0]);
        }
        return parseMe;
    }
    public void characters(char[] ch, int start, int length)
    {
        // A SAX parser may deliver one element's text in several chunks, so text is appended
        // rather than assigned.
        chars.append( new String(ch,start,length) );
    }
    public void endElement(String uri, final String local, final String qName)
    {
        if( local.equals("crn") )
        {
            // checkForNull runs before the course is stored, so stored fields read N/A instead of
            // "null" or "-".
            currentCourse.checkForNull();
            myCourses.add(currentCourse);

            // Sections sharing number[1] share one list, in parse order. A course value without a
            // '-', such as "N/A", is its own key.
            number = currentCourse.getCourse().split("-");
            // Example: a course value "ABC-100-01" splits into three parts and is filed under
            // "100".
            String key = number[number.length > 1 ? 1 : 0];
            if (!myTable.containsKey(key)) {
                ArrayList<Course> sections = new ArrayList<Course>();
                sections.add(currentCourse);
                myTable.put(key, sections);
            } else {
                ArrayList<Course> sections = myTable.get(key);
                sections.add(currentCourse);
                myTable.put(key, sections);
            }
            // A new object is needed because the finished one is now referenced from the map and
            // the list; refilling it would overwrite a stored section.
            currentCourse = new Course();
        }
        else if( local.equals("campus") )
            currentCourse.setCampus(chars.toString());
        else if( local.equals("course") )
            currentCourse.setCourse(chars.toString());
        else if( local.equals("title") )
            currentCourse.setTitle( chars.toString() );
        else if( local.equals("credit") )
            currentCourse.setCredit(chars.toString());
        else if( local.equals("meetDays") )
            currentCourse.setMeetDays(chars.toString());
        else if( local.equals("meetTime") )
            currentCourse.setMeetTime(chars.toString());
        else if( local.equals("building") )
            currentCourse.setBuilding(chars.toString());
        else if( local.equals("room") )
            currentCourse.setRoom(chars.toString());
        else if( local.equals("type") )
            currentCourse.setType(chars.toString());
        else if( local.equals("instructor") )
            currentCourse.setInstructor( chars.toString() );
        else if( local.equals("startDate") )
            currentCourse.setStartDate(parseDate(chars.toString()));
        else if( local.equals("endDate") )
            currentCourse.setEndDate(parseDate(chars.toString()));
        else if( local.equals("numberEnrolled") )
            currentCourse.setNumberEnrolled(chars.toString());
        else if( local.equals("numberAvailable") )
            currentCourse.setNumberAvailable(chars.toString());
        else if( local.equals("maxEnrolled") )
            currentCourse.setMaxEnrolled(chars.toString());
    }

    public LinkedHashMap<String,ArrayList<Course>> getCoursesList(BufferedReader reader)
    {
        try
        {
            // The map is a field reused across calls, so clearing it also empties any map a caller
            // got from an earlier call.
            myTable.clear();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader r = parser.getXMLReader();
            // Don't resolve external entities from the downloaded document.
            r.setFeature("http://xml.org/sax/features/external-general-entities", false);
            r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The handler registers itself, so parse calls startElement, characters and endElement
            // on this object.
            r.setContentHandler(this);
            r.parse( new InputSource(reader) );
        } catch (IOException e)
        {
            System.out.println("IOException.");
        } catch (SAXException e)
        {
            System.out.println("SAXException.");
        } catch (ParserConfigurationException e)
        {
            System.out.println("ParserConfigurationException.");
        }
        // On any caught exception the error is printed, and the map holds whatever sections
        // completed before the failure.
        return myTable;
    }
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Only the crn element's CRN attribute is read; other attributes are ignored.
        if( localName.equals("crn") )
            currentCourse.setCRN(attributes.getValue("CRN"));
        chars = new StringBuffer();
    }
}
