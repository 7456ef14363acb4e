package com.NortaNix.login.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a Term from each termCode and termDesc pair and adds it to the list when
 * its term element ends.
 */
public class TermHandler extends DefaultHandler {
  private Term current_term = new Term();
  private ArrayList<Term> current_list = new ArrayList<Term>();
  private int numTerms = 0;
  private StringBuffer chars = new StringBuffer();

  @Override
  public void characters(char[] ch, int start, int length) {
    chars.append(new String(ch, start, length));
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (localName.equalsIgnoreCase("termCode")) {
      current_term.setTerm_code(chars.toString());
    } else if (localName.equalsIgnoreCase("termDesc")) {
      current_term.setTerm_description(chars.toString());
    } else if (localName.equalsIgnoreCase("term")) {
      current_list.add(current_term);
      current_term = new Term();
      ++numTerms;
    } else if (localName.equalsIgnoreCase("classSchedule")) {
      // Stops parsing once the schedule element ends
      throw new SAXException();
    }
  }

  /**
   * Gives the number of terms read from the XML document.
   * @return the number of term objects held in the list
   */
  public int getTermCount() {
    // Counts every term added by this instance; nothing resets it between calls to getTermList.
    return numTerms;
  }

  /**
   * Returns the result of the Terms XML document.
   * @param reader the reader supplying the XML document
   * @return the list of Term objects from the document, or null if reading failed
   */
  public ArrayList<Term> getTermList(BufferedReader reader) {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser parser = factory.newSAXParser();
      XMLReader xml_reader = parser.getXMLReader();
      // External entities are never loaded
      xml_reader.setEntityResolver(new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
          // Every external entity is answered with empty input.
          return new InputSource(new StringReader(""));
        }
      });
      xml_reader.setContentHandler(this);
      xml_reader.parse(new InputSource(reader));
    } catch (IOException ioe) {
      return null;
    } catch (SAXException e) {    // for parsing error
      e.printStackTrace();
    } catch (ParserConfigurationException e) {    // SAX config error
      e.printStackTrace();
    }
    // Also reached after a SAXException, including the deliberate one at classSchedule, so the
    // list holds the terms completed so far; only an IOException gives null.
    return current_list;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    // Text is gathered from the latest start tag, since characters() may arrive in several pieces
    // per element.
    chars = new StringBuffer();
  }
}
