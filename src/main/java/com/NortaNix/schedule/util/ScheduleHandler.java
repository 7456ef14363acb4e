/*
 * Parses a class-schedule XML stream with SAX and builds one Schedule from it. startElement clears
 * the text buffer and opens a new Course at each crn element, characters collects element text,
 * and endElement sends that text to the current course or to the schedule by element name. When
 * crn closes, the course is added to the full list and to per-day lists. getScheduleData runs the
 * parse with external entities turned off and returns the schedule even when parsing stops early.
 */
package com.NortaNix.schedule.util;

import com.NortaNix.login.util.Authorization;

import java.io.BufferedReader;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML Handler class for the schedule xml service.
 */
public class ScheduleHandler extends DefaultHandler {

    /**
     * Filled over the whole parse and never reset, so each handler instance serves a single parse.
     */
    private Schedule schedule;
    /**
     * Course being filled; created only when a crn element opens, so course fields must be nested
     * inside a crn element.
     */
    private Course currentCourse;
    private Authorization auth;
    /**
     * Replaced at every opening tag, so at a closing tag it holds only the text read since the
     * most recent opening tag, which for a leaf element is its own text.
     */
    private StringBuffer chars;
    /**
     * Authorization parts are kept here until the authorization element closes and combines them.
     */
    private String authValid;
    private char[] authEmail, authToken;


    /**
     * Creates a handler with an empty schedule and character buffer.
     */
    public ScheduleHandler() {
        schedule = new Schedule();
        chars = new StringBuffer();
    }

    /**
     * Handler for element start
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Starting a fresh buffer keeps an element's text separate from the text of the elements
        // before it.
        chars = new StringBuffer();
        if (localName.equalsIgnoreCase("crn")) {
            currentCourse = new Course();
            // The CRN comes from the element's CRN attribute, not from its text; getValue returns
            // null when that attribute is absent.
            currentCourse.setCRN(attributes.getValue("CRN"));
        }

    }

    /**
     * Handler for characters
     */
    public void characters(char[] ch, int start, int length) {
        // The parser may deliver one element's text in several chunks, so chunks are appended
        // rather than assigned.
        chars.append((new String(ch, start, length)));
    }

    /**
     * Handler for element end
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // A separate if rather than part of the chain below; termDesc matches none of the later
        // names, so the chain is unaffected.
        if (localName.equalsIgnoreCase("termDesc")) {
            schedule.termTitle = chars.toString();
        }
        if (localName.equalsIgnoreCase("termCode")) {
            schedule.termCode = chars.toString();
        } else if (localName.equalsIgnoreCase("title")) {
            currentCourse.setTitle(chars.toString());
        } else if (localName.equalsIgnoreCase("course")) {
            currentCourse.setId(chars.toString());
        } else if (localName.equalsIgnoreCase("meetDays")) {
            currentCourse.setDay(chars.toString());
        } else if (localName.equalsIgnoreCase("meetTime")) {
            currentCourse.setTime(chars.toString());
        } else if (localName.equalsIgnoreCase("building")) {
            currentCourse.setBuilding(chars.toString());
        } else if (localName.equalsIgnoreCase("room")) {
            currentCourse.setRoom(chars.toString());
        } else if (localName.equalsIgnoreCase("status")) {
            currentCourse.setStatus(chars.toString());
        } else if (localName.equalsIgnoreCase("instructor")) {
            currentCourse.setInstructor(chars.toString());
        } else if (localName.equalsIgnoreCase("dates")) {
            currentCourse.setDates(chars.toString());
        } else if (localName.equalsIgnoreCase("crn")) {
            // A closed crn element means the course is complete; its meetDays and type must
            // already have closed inside it, because they are read here.
            schedule.allCourses.add(currentCourse);
            // Online status depends on the type text being exactly ONLN, ignoring case.
            boolean isOnline = "ONLN".equalsIgnoreCase(currentCourse.getType());

            // A course goes into every day whose letter appears in its day string, so "MWF" lands
            // in the Monday, Wednesday and Friday lists and "TR" in the Tuesday and Thursday
            // lists.
            if (currentCourse.getDay().contains("M"))
                schedule.mondayCourses.add(currentCourse);
            if (currentCourse.getDay().contains("T"))
                schedule.tuesdayCourses.add(currentCourse);
            if (currentCourse.getDay().contains("W"))
                schedule.wednesdayCourses.add(currentCourse);
            if (currentCourse.getDay().contains("R"))
                schedule.thursdayCourses.add(currentCourse);
            if (currentCourse.getDay().contains("F"))
                schedule.fridayCourses.add(currentCourse);
            if (currentCourse.getDay().contains("S"))
                schedule.saturdayCourses.add(currentCourse);
            // A course with an empty day string goes to the no-day list only if it is not online;
            // online courses go to the online list whatever their days.
            if (currentCourse.getDay().isEmpty() && isOnline == false)
                schedule.naCourses.add(currentCourse);
            if (isOnline) {
                schedule.onlineCourses.add(currentCourse);
            }
        } else if (localName.equalsIgnoreCase("grade")) {
            currentCourse.setGrade(chars.toString());
        } else if (localName.equalsIgnoreCase("type")) {
            currentCourse.setType(chars.toString());
        } else if (localName.equalsIgnoreCase("confirmStatus")) {
            schedule.confirmStatus = chars.toString();
        } else if (localName.equalsIgnoreCase("confirmNo")) {
            schedule.confirmNo = chars.toString();
        } else if (localName.equalsIgnoreCase("confirmTime")) {
            schedule.confirmTime = chars.toString();
        } else if (localName.equalsIgnoreCase("needsConfirm")) {
            schedule.needsConfirm = chars.toString();
        } else if (localName.equalsIgnoreCase("dropDateTime")) {
            schedule.dropDateTime = chars.toString();
        } else if (localName.equalsIgnoreCase("authorization")) {
            // The child elements valid, token and email close before their authorization parent
            // does, so their values are already stored when this runs.
            auth = new Authorization(authValid, authToken, authEmail);
            schedule.auth = auth;
        } else if (localName.equalsIgnoreCase("valid")) {
            authValid = chars.toString();
        } else if (localName.equalsIgnoreCase("token")) {
            authToken = chars.toString().toCharArray();

        } else if (localName.equalsIgnoreCase("email")) {
            authEmail = chars.toString().toCharArray();
        } else if (localName.equalsIgnoreCase("classSchedule")) {
            // Closing the root element raises an exception that ends the parse; getScheduleData
            // catches it without output, so reaching the end of the schedule counts as a normal
            // finish.
            throw new SAXException();
        }
    }

    /**
     * Parses the given input.
     *
     * @return returns a <code>Schedule</code> with a full complement of classes
     */
    public Schedule getScheduleData(BufferedReader bufferedReader) {
        SAXParserFactory sfactory;
        try {
            sfactory = SAXParserFactory.newInstance();
            SAXParser sp = sfactory.newSAXParser();
            XMLReader xmlReader = sp.getXMLReader();
            // With external general and parameter entities disabled, the reader does not load
            // entity content from outside the document.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(this);
            // The call blocks while this handler's callbacks fill the schedule.
            xmlReader.parse(new InputSource(bufferedReader));
        } catch (IOException ignored) {
        } catch (SAXParseException error) {
            // Only parse errors print a stack trace; I/O and configuration failures are dropped
            // silently.
            error.printStackTrace();
        } catch (SAXException | ParserConfigurationException ignored) {
        }
        // Returned in every case, so after a failure it may be empty or only partly filled.
        return schedule;
    }

}
