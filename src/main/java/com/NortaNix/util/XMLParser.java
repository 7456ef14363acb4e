package com.NortaNix.util;

import com.NortaNix.buildings.util.Building;
import com.NortaNix.courses.util.CatalogEntry;
import com.NortaNix.events.util.EventsObject;
import com.NortaNix.flexbucks.util.Account;
import com.NortaNix.numbers.util.Contacts;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
This class will parse the XML documents from MTSU servers

*/
public class XMLParser {

	//private fields to aid in getting DOM objects
	private String DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";
	private String EXTERN_GEN_ENTITIES = "http://xml.org/sax/features/external-general-entities";
	private String EXTERN_PARAM_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

	/*
	this method gets a document DOM object from a url
	@return the Document object, or null when it can't be created
	 */
	public Document getDOM(String input){
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		try{
			//keep the parser from loading external entities
			dbfactory.setFeature(EXTERN_GEN_ENTITIES, false);
			dbfactory.setFeature(EXTERN_PARAM_ENTITIES, false);
		}
		catch (ParserConfigurationException e){
			//the parser doesn't support these features
		}
		Document doc = null;
		try{
			DocumentBuilder db = dbfactory.newDocumentBuilder();
			doc= db.parse(input);
		}
		catch (Exception e){
			System.out.println("Exception error: "+e);
			return null;
		}
		return doc;
	}

	/*
	parses an XML string into a Document
	@param xml the XML text to parse
	@return the Document, or null when it can't be parsed
	 */
	public Document getDomElement(String xml){
		 Document doc = null;
		 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try{
			//keep the parser from loading external entities
			dbf.setFeature(EXTERN_GEN_ENTITIES, false);
			dbf.setFeature(EXTERN_PARAM_ENTITIES, false);
		}
		catch (ParserConfigurationException e){
			//the parser doesn't support these features
		}
		try { 
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is); 		
			}catch(Exception e) {
				System.out.println("Exception from GetDomElement(): "+e);
				return null;
		}  		
		return doc;
	} //end getDomElment


	/*
	This method gets XML from a server using HTTP
	@param dataURL to get the URL
	@return the returned string
	 */
	public String getHttp(String dataURL){
		//setup the StringBuilder
		StringBuilder postBuilder = new StringBuilder();

		try{
			//setup the URLConnection and connect
			URLConnection conn = new URL(dataURL).openConnection();
			conn.addRequestProperty("Cache-Control", "max-age=" + 0);
			conn.connect();
			//get the stream of returned data and build the string
			BufferedReader readPostContent = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			while( (line = readPostContent.readLine()) != null){
				postBuilder.append(line +"\n");
			} //end while
			readPostContent.close();
		} //end try
		catch (Exception e){
			System.out.println("ERROR: connection error in XMLParser.getHttp()");
			System.out.println("Exception from getHttp(): "+e);
		}
		return postBuilder.toString();
	} //end getHttp

	/*
	This method gets building data from the server and creates building objects
	@return ArrayList<Building> with the returned data
	 */
	public static ArrayList<Building> GetAllBuildings(){

		ArrayList<Building> bResults = new ArrayList<Building>();
		try{
			HttpURLConnection conn = (HttpURLConnection) new URL("http://mobileapps.fsa.mtsu.edu/MTMobile/xml/buildings.php").openConnection();
			conn.setRequestMethod("POST");
			conn.addRequestProperty("Cache-Control", "max-age=" + 0);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			conn.connect();
			
			InputStreamReader stream = new InputStreamReader(conn.getInputStream());//get the stream of returned data

			//Setup the XML Parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();	
			XmlPullParser parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(stream);

			int eventType = parser.getEventType(); //get the first event of the parser

			String listItemTag = "buildingandlinkitem"; //set the tag to look for specific data
			Building building = new Building(); //create a object to hold each listItem

			//loop through the parser stream until we reach the end of the document
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){ //is this a opening tag?
					String name = parser.getName(); //get the tag name
					if(name.equalsIgnoreCase(listItemTag)) {//is this the start of a new listItem 
						building = new Building(); //get a new building object
					}//end if
					else if (name.equalsIgnoreCase( "title")){
						parser.next(); //move the parser to the value in the tag
						building.setTitle(parser.getText()); //get the data from the stream into the building object
					}
					else if(name.equalsIgnoreCase("abbr")){
						parser.next();
						building.setAbbr(parser.getText());
					}
					else if (name.equalsIgnoreCase("description")){
						parser.next();
						building.setDescription(parser.getText());
					}
					else if (name.equalsIgnoreCase("department")){
						parser.next();
						building.setDepartment(parser.getText());
					}
					else if (name.equalsIgnoreCase("lat")) {
						
						if(parser.next() == XmlPullParser.TEXT)
							building.setLatitude(parser.getText());
						else
							building.setLatitude("");
							
					}
					else if (name.equalsIgnoreCase("lon")) {
						if(parser.next() == XmlPullParser.TEXT)
							building.setLongitude(parser.getText());
						else
							building.setLongitude("");
					}
					else if (name.equalsIgnoreCase("hours")) {
						if(parser.next() == XmlPullParser.TEXT)
							building.setHours(parser.getText());
						else
							building.setHours("");
					}
					else if (name.equalsIgnoreCase("linkdescription")){
						parser.next();
						building.buildingLinkStrings.add(parser.getText());
					}
					else if(name.equalsIgnoreCase("link")){
						parser.next();
						building.buildingLinkStrings.add(parser.getText());
					}

				}//end if
				else if (eventType == XmlPullParser.END_TAG){//end of a tag
					String name =parser.getName(); //get the tag name
					if(name.equalsIgnoreCase(listItemTag)){
						bResults.add(building); //add the new listItem to the array list
					} //end if
				} //end if

				eventType = parser.next();//set the new event type
			} //end while
			stream.close();
		} //end try
		catch (Exception e){
			//on failure return whatever was read so far
		}//end catch

		//return the data that was build
		return bResults;
	} //end GetAllBuildings()
	

	public static ArrayList<SimpleListItem> getSimpleList(String dataURL, int limit){
		
		ArrayList<SimpleListItem> results = new ArrayList<>();
		
		try{
			//create connection
			URLConnection urlConnection = new URL(dataURL).openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.addRequestProperty("Cache-Control", "max-age="+60); //setting cache
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());//get the stream of returned data
			
			//setup the parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			
			XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(in, urlConnection.getContentEncoding());
			
			int eventType = xpp.getEventType();//get the first event tag
			SimpleListItem item = new SimpleListItem();
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){
					if(xpp.getName().equals("item")){//is this the start of the item tag
						item = new SimpleListItem(); //get a new item object
					} //end if
					else if (xpp.getName().equals("title")){
						xpp.next();
						item.setTitle(xpp.getText());
					} //end else if
					else if (xpp.getName().equals("caption")){
						xpp.next();
						item.setCaption(xpp.getText());
					} //end else if
					else if (xpp.getName().equals("content")){
						xpp.next();
						item.setContent(xpp.getText());
					} //end else if
					
				} //end if
				else if (eventType == XmlPullParser.END_TAG){ //if this is the end of a tag 
					if(xpp.getName().equals("item")){
						results.add(item);
						if(results.size() == limit)
							return results;
					} //end if
				} //end else if
				eventType = xpp.next();
			}//end while
		}//end try
		catch (Exception e){
			  e.printStackTrace();
			return new ArrayList<SimpleListItem>();
		}
		
		return results;
	}
	
	public static ArrayList<EventsObject> getFeedEvents(String dataURL, int limit){
		
		ArrayList<EventsObject> results = new ArrayList<>();
		
		try{
			//create connection
			URLConnection urlConnection = new URL(dataURL).openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.addRequestProperty("Cache-Control", "max-age="+0); //setting cache
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());//get the stream of returned data
			
			//setup the parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			
			XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(in, urlConnection.getContentEncoding());
			
			int eventType = xpp.getEventType();//get the first event tag
			boolean isItem = false;
			EventsObject event = new EventsObject();
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){
					if(xpp.getName().equals("item")){//is this the start of the item tag
						event = new EventsObject(); //get a new event object
						event.setType("Calendar");
						isItem=true;
					} //end if
					else if (xpp.getName().equals("title")){
						xpp.next();
						event.setTitle(xpp.getText());
					} //end else if
					else if (xpp.getName().equals("link")){
						xpp.next();
						event.setLink(xpp.getText());
					} //end else if
					else if (xpp.getName().equals("category")){
						xpp.next();
						event.setDate(xpp.getText());
					} //end else if
					else if(xpp.getName().equals("description") && isItem){
						xpp.next();
						event.setDescription(HtmlCompat.fromHtml(xpp.getText()).toString());
					}
					
				} //end if
				else if (eventType == XmlPullParser.END_TAG){ //if this is the end of a tag 
					if(xpp.getName().equals("item")){
						results.add(event);
						if(results.size() == limit)
							return results;
						isItem=false;
					} //end if
				} //end else if
				eventType = xpp.next();
			}//end while
		}//end try
		catch (Exception e){
			  e.printStackTrace();
			return new ArrayList<EventsObject>();
		}
		
		return results;
	}

	public static ArrayList<Account> getAccounts(){
		//setup the variable to be used
		ArrayList<Account> results = new ArrayList<Account>();

		//start the services
		try{
			//create connection
			java.net.URL url = new URL("http://rhmobileapps.mtsu.edu/test/AccountBalance.xml");
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.addRequestProperty("Cache-Control", "max-age="+0); //setting cache
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());//get the stream of returned data

			//setup the parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput( in, urlConnection.getContentEncoding());

			int eventType = xpp.getEventType();//get the first event tag
			Account account = new Account();

			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){
					//start reading non-meal plan data
					if(xpp.getName().equals("account")){
						account = new Account(); //get a new account object
					} //end if
					//start reading meal plan data
					else if (xpp.getName().equals("plan")) {
						account = new Account();
						account.setAccountMin(null);

					} //end else if
					//get account name for all tickets
					else if(xpp.getName().equals("name")){
						xpp.next(); //move onto the next tag
						account.setAccountName(xpp.getText()); //get the name data of stream
					} //end else if
					//get accountID for all tickets
					else if(xpp.getName().equals("id")){
						xpp.next();
						account.setAccountID(xpp.getText());
					} //end else if
					//get account balance for all tickets
					else if(xpp.getName().equals("balance") ){
						xpp.next();
						account.setBalance(Double.parseDouble(xpp.getText().toString()));
					} //end else if
					//get the minutes for a meal ticket
					else if(xpp.getName().equals("min")){
						xpp.next();
						account.setAccountMin(xpp.getText()); //set the minutes
					} //end else if
				} //end else if
				else if (eventType == XmlPullParser.END_TAG){ //if this is the end of a tag 
					//check if this is the end of the XML to add data to the ArrayList
					if(xpp.getName().equals("account")){
						results.add(account);
					} //end if
					else if(xpp.getName().equals("plan")){
						results.add(account);
					} //end else if
				} //end else if
				eventType = xpp.next();
			}//end while
			in.close();
		}//end try
		catch (MalformedURLException e){
			System.out.println(e);
		} //end catch
		catch (IOException e){
			System.out.println(e);
		}
		catch (XmlPullParserException e) {
			System.out.println(e);
		}

		//send back the generated data
		return results;
	} //end method getAccounts

	public static ArrayList<Contacts> getNumbers () {
		//create connection

		ArrayList<Contacts> results = new ArrayList<>();

		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL("http://mobileapps.fsa.mtsu.edu/MTMobile/xml/tables/Numbers.xml").openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setConnectTimeout(5000);
			urlConnection.addRequestProperty("Cache-Control", "max-age=" + 0);
			urlConnection.connect();

			InputStreamReader stream = new InputStreamReader(urlConnection.getInputStream());//get the stream of returned data

			//Setup the XML Parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(stream);

			int eventType = parser.getEventType(); //get the first event of the parser

			String numTag = "Number"; //set the tag to look for specific data
			Contacts contacts = new Contacts(); //create a object to hold each listItem

			//loop through the parser stream until we reach the end of the document
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){ //is this a opening tag?
					String name = parser.getName(); //get the tag name
					if(name.equals(numTag)) {//is this the start of a new listItem
						contacts = new Contacts(); //get a new contacts object
					}//end if
					else if (name.equals( "assoc")){
						parser.next(); //move the parser to the value in the tag
						contacts.setAssoc(parser.getText()); //get the data from the stream into the contacts object
					}
					else if(name.equals("name")){
						parser.next();
						contacts.setName(parser.getText());
					}
					else if (name.equals("number")){
						parser.next();
						contacts.setNumber(parser.getText());
					}

				}//end if
				else if (eventType == XmlPullParser.END_TAG){//end of a tag
					String name =parser.getName(); //get the tag name
					if(name.equals(numTag)){
						results.add(contacts); //add the new listItem to the array list
					} //end if
				} //end if

				eventType = parser.next();//set the new event type
			} //end while
			stream.close();
		}catch (Exception e){
			return null;
		}

		//return the data that was build
		return results;
	}

	//this method gets course information from the XML data by posting the course query
	public static CatalogEntry getCatalogEntry(String term, String dept, String courseNumber) {

		CatalogEntry entry = new CatalogEntry();

		try{
			//setup the connection
			HttpURLConnection connection = (HttpURLConnection) new URL("https://ssb.mtsu.edu/pls/PROD/bwckctlg.xml").openConnection();
			connection.setRequestMethod("POST");
			connection.addRequestProperty("Cache-Control", "max-age=" + 0);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.connect();

			//send the POST query
			String param = "term_in="+term+"&subj_in=%09"+dept+"%09&title_in=%25%25&divs_in=%25&dept_in=%25&coll_in=%25&schd_in=&levl_in=&attr_in=&crse_strt_in="+courseNumber+"&crse_end_in="+courseNumber+"&cred_from_in=&cred_to_in=&last_updated=";
			DataOutputStream printout = new DataOutputStream(connection.getOutputStream() );
			printout.writeBytes( param);
			printout.flush ();
			printout.close ();

			//get the returned XML
			InputStreamReader is = new InputStreamReader(connection.getInputStream()); //get the stream of returned data
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(is);

			int eventType = xpp.getEventType();  //get the first event tag
			while (eventType != XmlPullParser.END_DOCUMENT){
				if (eventType == XmlPullParser.START_TAG){
					if (xpp.getName().equals("CourseInventory")) //start of an entry
						entry=new CatalogEntry();
					else if (xpp.getName().equals("CourseSubjectAbbreviation")){
						xpp.next();
						entry.setAbbreviation(xpp.getText());
					}
					else if (xpp.getName().equals("CourseNumber")){
						xpp.next();
						entry.setCourseNumber(xpp.getText());
					}
					else if (xpp.getName().equals("CourseShortTitle")){
						xpp.next();
						entry.setShortTitle(xpp.getText());
					}
					else if (xpp.getName().equals("CourseLongTitle")){
						xpp.next();
						entry.setLongTitle(xpp.getText());
					}
					else if (xpp.getName().equals("CourseDescription")){
						xpp.next();
						entry.setDescription(xpp.getText());
					}
					else if (xpp.getName().equals("CourseEffectiveDate")){
						xpp.next();
						entry.setEffectiveDate(xpp.getText());
					}
					else if (xpp.getName().equals("CourseCreditBasis")){
						xpp.next();
						entry.setCreditBasis(xpp.getText());
					}
					else if (xpp.getName().equals("CourseCreditUnits")){
						xpp.next();
						entry.setCreditUnits(xpp.getText());
					}
					else if (xpp.getName().equals("CourseCreditMinimumValue")){
						xpp.next();
						entry.setCreditMinimumValue(xpp.getText());
					}
					else if (xpp.getName().equals("CourseCreditMaximumValue")){
						xpp.next();
						entry.setCreditMaximumValue(xpp.getText());
					}
					else if (xpp.getName().equals("CourseLevelCode")){
						xpp.next();
						entry.setLevelCode(xpp.getText());
					}
					else if (xpp.getName().equals("CourseLevelDescription")){
						xpp.next();
						entry.setLevelDescription(xpp.getText());
					}
				}//end if
				eventType = xpp.next();
			}//end while
		}  //end try
		catch (Exception e) { //in case of bad network connection
			e.printStackTrace();
			return null;
		}

		if (entry.getDescription ().equals ("Course description currently unavailable (maybe you don't have an internet connection?)."))
			entry.setDescription ("Course description unavailable");

		return entry;
	} //end method take get course

} //end class XMLParser
