/*
 * Parses the academic progress report XML with SAX into terms, an authorization and report lists
 * keyed by CRN. getReportData registers this handler and runs the parse. startElement resets the
 * text buffer and opens a new Report or Term, characters accumulates text, and endElement stores
 * that text on the object currently open according to the element name. The result is built from
 * whatever was collected, even when parsing stops early. An instance keeps its state after a
 * parse, so it serves a single document.
 */
package com.NortaNix.schedule.util;

import com.NortaNix.login.util.Authorization;
import com.NortaNix.login.util.Term;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ReportHandler extends DefaultHandler
{
    private Authorization auth;
    /**
     * The token and email are kept as char arrays because Authorization is constructed from
     * arrays.
     */
    private char[] authEmail;
    private char[] authToken;
    private String authValid;
    /**
     * This holds the CRN attribute of the crn element now open, and it is used as the map key when
     * that element closes.
     */
    private String crn;
    private Term tempTerm;
    private ArrayList<Term> terms;
    private Report tempReport;
    private LinkedHashMap<String, ArrayList<Report>> reports;
    /**
     * The buffer is replaced at every start tag. Text before a child element is therefore lost,
     * and only the text after the last start tag reaches endElement.
     */
    private StringBuffer chars;

    public ReportHandler()
    {
        tempTerm = new Term();
        terms = new ArrayList<>();
        tempReport = new Report();
        reports = new LinkedHashMap<>();
        chars = new StringBuffer();
    }

    @Override
    public void characters( char[] chars, int start, int length )
    {
        // SAX may split one text node across several calls, so the pieces are appended rather than
        // assigned.
        this.chars.append(new String(chars, start, length));
    }

    @Override
    public void endElement( String uri, String localName, String qName )
    {
        // The crn element closes after its child fields, so the report is complete when it is
        // filed. Reports with the same CRN share one list, in arrival order.
        if(localName.equalsIgnoreCase("crn"))
        {
            //add latest report to the map
            if(reports.containsKey(crn))
                reports.get(crn).add(tempReport);
            else
            {
                ArrayList<Report> report = new ArrayList<>();
                report.add(tempReport);
                reports.put(crn, report);
            }

            //prepare for next report
            tempReport = null;
        }
        else if(localName.equalsIgnoreCase("subject"))
            tempReport.setSubject(chars.toString());
        else if(localName.equalsIgnoreCase("courseNum"))
            tempReport.setCourse(chars.toString());
        else if(localName.equalsIgnoreCase("sectionNum"))
            tempReport.setSection(chars.toString());
        else if(localName.equalsIgnoreCase("title"))
            tempReport.setTitle(chars.toString());
        else if(localName.equalsIgnoreCase("grade"))
            tempReport.setGrade(chars.toString());
        else if(localName.equalsIgnoreCase("credit"))
            tempReport.setCredit(chars.toString());
        else if(localName.equalsIgnoreCase("submitInfo"))
            tempReport.setSubmitted(chars.toString());
        else if(localName.equalsIgnoreCase("comment"))
            tempReport.setComment(chars.toString());
        else if(localName.equalsIgnoreCase("termCode"))
            tempTerm.setTerm_code(chars.toString());
        else if(localName.equalsIgnoreCase("termDesc"))
        {
            // termDesc can appear inside a term, inside a crn, or in both, so each target is
            // written only while it is open. Outside a crn, tempReport is null after the previous
            // report was filed.
            if(tempTerm != null)
                tempTerm.setTerm_description(chars.toString());
            if(tempReport != null)
                tempReport.setTerm(chars.toString());
        }
        else if(localName.equalsIgnoreCase("term"))
        {
            // A new Term is created at the next term start tag, so the finished term is not
            // changed by later text.
            terms.add(tempTerm);
            tempTerm = null;
        }
        else if(localName.equalsIgnoreCase("authorization"))
            auth = new Authorization(authValid, authToken, authEmail);
        else if(localName.equalsIgnoreCase("valid"))
            authValid = chars.toString();
        else if(localName.equalsIgnoreCase("token"))
            authToken = chars.toString().toCharArray();
        else if(localName.equalsIgnoreCase("email"))
            authEmail = chars.toString().toCharArray();
    }

    public AcademicProgressReports getReportData( BufferedReader reader )
    {
        try
        {
            XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            //do not resolve external entities from the server response
            try
            {
                // Switching these features off keeps the parser from fetching entities that the
                // response refers to. If the parser does not support a feature, the SAXException
                // is ignored and parsing continues.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch(SAXException ignored) {}
            xr.setContentHandler(this);
            // Parsing runs synchronously, so all callbacks above have finished when this returns
            // or throws.
            xr.parse(new InputSource(reader));

        }
        catch(SAXParseException e)
        {
            // Only malformed XML is logged. I/O and parser-setup failures are ignored without a
            // trace.
            e.printStackTrace();
        }
        catch(IOException | ParserConfigurationException | SAXException e) {}

        // A new wrapper is returned even after an error, holding the data read so far. auth stays
        // null if no authorization element closed.
        return new AcademicProgressReports(auth, terms, reports);
    }

    @Override
    public void startElement( String uri, String localName, String qName, Attributes atts)
    {
        chars = new StringBuffer();
        if(localName.equalsIgnoreCase("crn"))
        {
            // If the attribute is missing, getValue returns null, and LinkedHashMap accepts a null
            // key, so such reports are grouped under null.
            crn = atts.getValue("CRN");
            tempReport = new Report();
        }
        else if(localName.equalsIgnoreCase("term"))
            tempTerm = new Term();
    }
}
