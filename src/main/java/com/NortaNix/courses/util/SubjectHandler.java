package com.NortaNix.courses.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the text of every subject element, in document order.
 */
public class SubjectHandler extends DefaultHandler {

    private StringBuffer chars = new StringBuffer();
    /**
     * A second getSubjectList call on the same instance appends to the list from the first call.
     */
    private ArrayList<String> mySubjectList = new ArrayList<>();

    /**
     * Retrieve the subject list parsed from the given reader.
     */
    public ArrayList<String> getSubjectList(BufferedReader r) {
        // Parse errors are swallowed, including the exception thrown to stop at classSchedule. The
        // result is never null: it holds the subjects read before the stop or error, and may be
        // empty.
        try {
            // Setup and retrieve a SAX parser
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Disable external entities where the parser supports it
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch(SAXException ignored) {}
            // Setup the content handler
            xr.setContentHandler(this);
            // Parse the XML from the reader
            xr.parse(new InputSource(r));
        } catch(IOException | SAXException | ParserConfigurationException ignored) {}

        // Return the parsed subject list
        return mySubjectList;

    }

    /**
     * Store characters between each element
     */
    public void characters(char[] ch, int start, int length) {
        // The parser may deliver one element's text in several calls, so the text is appended
        // rather than replaced.
        chars.append(new String(ch, start, length));
    }

    /**
     * When the end of an element is reached, check to see what type of element
     * it is If that element is in this class add it as necessary
     */
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if(localName.equalsIgnoreCase("termCode")) {
            // Term code and description are read but not stored
            chars.toString();
        } else if(localName.equalsIgnoreCase("termDesc")) {
            chars.toString();
        } else if(localName.equalsIgnoreCase("subject")) {
            // The text is taken as delivered, with no trimming.
            mySubjectList.add(chars.toString());
        } else if(localName.equalsIgnoreCase("classSchedule")) {
            // Stop parsing at the closing classSchedule tag
            throw new SAXException();
        }
    }

    /**
     * When the start of an element is reached, drop the old store of characters
     * and begin storing the characters for this element
     */
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) {
        // Clearing on each start tag means the text seen at an end tag only covers what followed
        // the latest start tag. So whitespace between sibling elements never reaches a subject.
        chars = new StringBuffer();
    }
}
