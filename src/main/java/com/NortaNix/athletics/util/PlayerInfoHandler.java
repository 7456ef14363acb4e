package com.NortaNix.athletics.util;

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
 * A SAX parser for roster data. Parses out all the player information
 * for a given roster and returns an {@link ArrayList} of {@link PlayerInfo} 
 * objects containing the information for each player.
 * 
 * @see DefaultHandler
 * @see PlayerInfo
 */
public class PlayerInfoHandler extends DefaultHandler {
    /**
     * Null until startDocument runs. getPlayerList returns it unchanged, so a parse that fails
     * before the document starts gives null, and one that fails midway gives the players read so
     * far.
     */
    private ArrayList<PlayerInfo> mPlayerList;
    private PlayerInfo            mCurrentPlayer;
    /**
     * Holds the text seen since the most recent start tag. startElement replaces it, so endElement
     * gets clean text only for an element with no children.
     */
    private StringBuffer          chars = new StringBuffer();
    
    /**
     * Builds a string for storage throughout the parse.
     * Used for the closing tags.
     * 
     * @see DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // The parser may deliver one element's text in several chunks, so pieces are appended
        // rather than assigned.
        chars.append(new String(ch, start, length));
    }
    
    /**
     * Processes the end of a tag.
     * 
     * @see DefaultHandler#endElement(String, String, String)
     */
    @Override
    public void endElement(String nameSpaceURI, String localName, String qName) {
        // Only these text elements are handled here; playerinfo attributes are taken in
        // startElement. Any other closing tag is ignored.
        if (localName.equals(PlayerInfo.ROSTER_PLAYER_ID)) {
            mCurrentPlayer.setRosterPlayerID(chars.toString());            
        } else if (localName.equals(PlayerInfo.PLAYER_ID)) {
            mCurrentPlayer.setPlayerID(chars.toString());
        } else if (localName.equals(PlayerInfo.NAME)) {
            mCurrentPlayer.setName(chars.toString());            
        } else if (localName.equals(PlayerInfo.BIO)) {
            mCurrentPlayer.setBio(chars.toString());
        } else if (localName.equals(PlayerInfo.PHOTOS_FULLSIZE)) {
            mCurrentPlayer.setPhotoFullSize(chars.toString());
        } else if (localName.equals(PlayerInfo.PHOTOS_ROSTER)) {
            mCurrentPlayer.setPhotoRoster(chars.toString());
        } else if (localName.equals(PlayerInfo.PHOTOS_THUMBNAIL)) {
            mCurrentPlayer.setPhotoThumbnail(chars.toString());
        }
    }
    
    /**
     * Parses the XML file and returns a list of {@link PlayerInfo}
     * objects.
     * 
     * @param reader The reader for the roster XML.
     * 
     * @return an {@link ArrayList} of {@link PlayerInfo} objects for each
     * player on the desired roster.
     */
    public ArrayList<PlayerInfo> getPlayerList(BufferedReader reader) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser        parser  = factory.newSAXParser();
            XMLReader        xmlReader = parser.getXMLReader();

            // This handler receives the callbacks, so its own fields hold the result once parse
            // returns.
            xmlReader.setContentHandler(this);
            // external entities are resolved to nothing
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // An empty source means no external DTD or entity is fetched or expanded.
                    return new InputSource(new StringReader(""));
                }
            });
            // Parsing is synchronous, so the callbacks have filled mPlayerList before this
            // returns.
            xmlReader.parse(new InputSource(reader));
        } catch (IOException e) {
            // Errors are only printed. The list is still returned, possibly partial or null.
            System.out.println("IOException.");
        } catch (SAXException e) {
            System.out.println("SAXException.");
        } catch (ParserConfigurationException e) {
            System.out.println("ParserConfigurationException.");
        }

        return mPlayerList;
    }

    /**
     * Creates a new ArrayList when the beginning of the document is reached.
     * 
     * @see DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() {
        mPlayerList = new ArrayList<PlayerInfo>();
    }

    /**
     * Creates a new PlayerInfo instance when a new player tag is found. Adds 
     * all the attributes from the playerinfo tag as well.
     * 
     * Adds the current PlayerInfo instance to the ArrayList.
     * 
     * @see DefaultHandler#startElement(String, String, String, Attributes)
     */
    @Override
    public void startElement(String nameSpaceURI, String localName,
                    String qName, Attributes attrs) {
        if (localName.equals(PlayerInfo.PLAYER)) {
            mCurrentPlayer = new PlayerInfo();
            // The player is added before its fields are set, so later callbacks update the object
            // already in the list.
            mPlayerList.add(mCurrentPlayer);
        } else if (localName.equals(PlayerInfo.PLAYER_INFO)) {
            // getValue returns null for a missing attribute, and that null is stored as is.
            mCurrentPlayer.setUni(attrs.getValue(PlayerInfo.PLAYER_INFO_UNI));
            mCurrentPlayer.setUni2(attrs.getValue(PlayerInfo.PLAYER_INFO_UNI2));
            mCurrentPlayer.setPosLong(attrs.getValue(PlayerInfo.PLAYER_INFO_POS_LONG));
            mCurrentPlayer.setPosShort(attrs.getValue(PlayerInfo.PLAYER_INFO_POS_SHORT));
            mCurrentPlayer.setHeight(attrs.getValue(PlayerInfo.PLAYER_INFO_HEIGHT));
            mCurrentPlayer.setWeight(attrs.getValue(PlayerInfo.PLAYER_INFO_WEIGHT));
            mCurrentPlayer.setYear(attrs.getValue(PlayerInfo.PLAYER_INFO_YEAR));
            mCurrentPlayer.setYearLong(attrs.getValue(PlayerInfo.PLAYER_INFO_YEAR_LONG));
            mCurrentPlayer.setHomeTown(attrs.getValue(PlayerInfo.PLAYER_INFO_HOMETOWN));
            mCurrentPlayer.setHighSchool(attrs.getValue(PlayerInfo.PLAYER_INFO_HIGHSCHOOL));
            mCurrentPlayer.setPreviousSchool(attrs.getValue(PlayerInfo.PLAYER_INFO_PREVIOUS_SCHOOL));
            mCurrentPlayer.setMajor(attrs.getValue(PlayerInfo.PLAYER_INFO_MAJOR));
            mCurrentPlayer.setBioLink(attrs.getValue(PlayerInfo.PLAYER_INFO_BIOLINK));
        }
        
        // Reset after every start tag, so the next closing tag sees only text gathered since then.
        chars = new StringBuffer();
    }

    /**
     * Nothing to do when the end of the document is reached.
     */
    @Override
    public void endDocument() {
    }
}
