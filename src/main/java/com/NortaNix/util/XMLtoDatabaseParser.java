package com.NortaNix.util;

import android.content.ContentValues;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Data provider to populate local SQLite database from raw XML source.
 */
class XMLtoDatabaseParser {

	/**
	 * Stores the decoded AdaPoints table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the AdaPoints table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchAdaPoints(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearAdaPoints();

		class AdaPoint {
			long id = -1;
			String pointType = "";
			String lon = "";
			String lat = "";
		};

		try {
			int eventType = parser.getEventType();
			AdaPoint point = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("AdaPoint")) {
						point = new AdaPoint();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						point.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("lat")) {
						eventType = parser.next();
						point.lat = parser.getText();
					} else if(parser.getName().equals("lon")) {
						eventType = parser.next();
						point.lon = parser.getText();
					} else if(parser.getName().equals("point_type")) {
						eventType = parser.next();
						point.pointType = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("AdaPoint")) {
						database.insertAdaPoint(point.id, point.lat, point.lon, point.pointType);
					} else if(parser.getName().equals("AdaPoints")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"AdaPoints\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("AdaPoints", serverRevision);
		return true;
	}
	
	/**
	 * Stores the decoded AdaRoutes table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the AdaRoutes table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchAdaRoutePoints(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearAdaRoutePoints();
		
		class AdaRoutePoint {
			long routeNum = -1;
			long difficult = -1;
			long id = -1;
			String lon = "";
			String lat = "";
		};
		
		try {
			int eventType = parser.getEventType();
			AdaRoutePoint point = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("AdaRoute")) {
						point = new AdaRoutePoint();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();			
						point.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("lat")) {
						eventType = parser.next();
						point.lat = parser.getText();
					} else if(parser.getName().equals("lon")) {
						eventType = parser.next();
						point.lon = parser.getText();
					} else if(parser.getName().equals("difficult")) {
						eventType = parser.next();
						point.difficult = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("route_num")) {
						eventType = parser.next();
						point.routeNum = Integer.valueOf(parser.getText());
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("AdaRoute")) {
						database.insertAdaRoutePoint(point.id, point.lat, point.lon, point.difficult, point.routeNum);
					} else if(parser.getName().equals("AdaRoutes")) {
						break;
					}
				}
				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"AdaRoutes\"");
			e.printStackTrace();
			return false;
		}
		
		database.updateRevision("AdaRoutes", serverRevision);
		return true;
	}
	
	/**
	 * Stores the decoded Needed xml sources in the database.
	 * @param needed A hashtable of tables that the local database needs updated
	 * @param database DBAdapter to update with new values
	 * @return True if successful, false otherwise
	 */
	public static boolean fetchAllNeededData(Hashtable<String, Integer> needed, DBAdapter database) {		
		URLConnection conn;
		XmlPullParser parser;
		Iterator<String> iter = needed.keySet().iterator();

		//Build the list of tables for which the currently installed revisions are out of date
		String tables = "";
		while(iter.hasNext()) {
			tables += iter.next() + ",";
		}
		tables = tables.substring(0, tables.length()- 1);
		//Whether every table parsed; one that fails leaves the whole update undone
		boolean fetched = true;

		try {
			database.beginTransaction();

			URL url = new URL("http://campus-data.example/mobile/xml/tables/table.php?tables=" + tables);	
			conn = url.openConnection();
			conn.setConnectTimeout(5000);
			conn.addRequestProperty("Cache-Control","max-age=" + String.valueOf(0));

			//Initialize xml parser on appropriate TableBlock
			InputStream stream = new BufferedInputStream(conn.getInputStream());
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(stream, conn.getContentEncoding());
			int eventType = parser.getEventType();

			//Loop till eof
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("BuildingLinks")) {
						fetched &= fetchBuildingLinks(parser, database, needed.get("BuildingLinks"));
					} else if(parser.getName().equals("Buildings")) {
						fetched &= fetchBuildings(parser, database, needed.get("Buildings"));
					} else if(parser.getName().equals("DiningLocations")) {
						fetched &= fetchDiningLocations(parser, database, needed.get("DiningLocations"));
					} else if(parser.getName().equals("FinalExamLinks")) {
						fetched &= fetchFinalExamLinks(parser, database, needed.get("FinalExamLinks"));
					} else if(parser.getName().equals("GreekOrganizations")) {
						fetched &= fetchGreekOrganizations(parser, database, needed.get("GreekOrganizations"));
					} else if(parser.getName().equals("Numbers")) {
						fetched &= fetchNumbers(parser, database, needed.get("Numbers"));
					} else if(parser.getName().equals("LotPoints")) {
						fetched &= fetchLotPoints(parser, database, needed.get("LotPoints"));
					} else if(parser.getName().equals("Lots")) {
						fetched &= fetchLots(parser, database, needed.get("Lots"));
					} else if(parser.getName().equals("RoutePoints")) {
						fetched &= fetchRoutePoints(parser, database, needed.get("RoutePoints"));
					} else if(parser.getName().equals("Routes")) {
						fetched &= fetchRoutes(parser, database, needed.get("Routes"));
					} else if(parser.getName().equals("Terms")) {
						fetched &= fetchTerms(parser, database, needed.get("Terms"));
					} else if(parser.getName().equals("AdaRoutes")) {
						fetched &= fetchAdaRoutePoints(parser, database, needed.get("AdaRoutes"));
					} else if(parser.getName().equals("AdaPoints")) {
						fetched &= fetchAdaPoints(parser, database, needed.get("AdaPoints"));
					} else if(parser.getName().equals("FacilityLinks")) {
						fetched &= fetchFacilityLinks(parser, database, needed.get("FacilityLinks"));
					} else if(parser.getName().equals("FacilityHours")) {
						fetched &= fetchFacilityHours(parser, database, needed.get("FacilityHours"));
					} else if(parser.getName().equals("RecFeeChart")) {
						fetched &= fetchRecFeeChart(parser, database, needed.get("RecFeeChart"));
					}
				}
				eventType = parser.next();
			}//while
		}//try
		catch(Exception e) {
			e.printStackTrace();
			System.out.println("Failed to receive or parse data from the server.");
			database.endTransaction();
			return false;
		}

		if(!fetched) {
			database.endTransaction();
			return false;
		}

		database.setTransactionSuccessful();
		database.endTransaction();
		return true;
	}
	
	
	/**
	 * Stores the decoded Buildings Links table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the BuildingLinks table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchBuildingLinks(XmlPullParser parser, DBAdapter database, int serverRevision) {
		ContentValues values = new ContentValues();

		database.clearBuildingLinks();

		class BuildingLink {
			long id = -1;
			String link = "";
			String description = "";
			String abbr = "";
		};

		try {
			int eventType = parser.getEventType();
			BuildingLink buildinglink = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("BuildingLink")) {
						buildinglink = new BuildingLink();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						buildinglink.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("abbr")) {
						eventType = parser.next();
						buildinglink.abbr = parser.getText();
					} else if(parser.getName().equals("description")) {
						eventType = parser.next();
						buildinglink.description = parser.getText();
					} else if(parser.getName().equals("link")) {
						eventType = parser.next();
						buildinglink.link = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("BuildingLink")) {
						values.put("id", buildinglink.id);
						values.put("abbr", buildinglink.abbr);
						values.put("description", buildinglink.description);
						values.put("link", buildinglink.link);

						database.insertRow("BuildingLinks", values);
					} else if(parser.getName().equals("BuildingLinks")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"BuildingLinks\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("BuildingLinks", serverRevision);
		return true;
	}

	/**
	 * Stores the decoded Buildings table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the Buildings table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchBuildings(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearBuildings();

		ContentValues values = new ContentValues();

		class Building {
			long id = -1;
			String address = "";
			String hours = "";
			String lon = "";
			String lat = "";
			String description = "";
			String department = "";
			String abbr = "";
			String title = "";
		};

		try {
			int eventType = parser.getEventType();
			Building building = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("Building")) {
						building = new Building();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						building.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("title")) {
						eventType = parser.next();
						building.title = parser.getText();
					}  else if(parser.getName().equals("abbr")) {
						eventType = parser.next();
						building.abbr = parser.getText();
					} else if(parser.getName().equals("department")) {
						eventType = parser.next();
						building.department = parser.getText();
					} else if(parser.getName().equals("description")) {
						eventType = parser.next();
						building.description = parser.getText();
					}  else if(parser.getName().equals("lat")) {
						//No text content: store an empty value and go on from the event after the tag
						eventType = parser.next();
						if(eventType != XmlPullParser.TEXT) {
							building.lat = "";
							continue;
						}
						building.lat = parser.getText();
					} else if(parser.getName().equals("lon")) {
						eventType = parser.next();
						if(eventType != XmlPullParser.TEXT) {
							building.lon = "";
							continue;
						}
						building.lon = parser.getText();
					} else if(parser.getName().equals("hours")) {
						eventType = parser.next();
						if(eventType != XmlPullParser.TEXT) {
							building.hours = "";
							continue;
						}
						building.hours = parser.getText();
					} else if(parser.getName().equals("address")) {
						eventType = parser.next();
						if(eventType != XmlPullParser.TEXT) {
							building.address = "";
							continue;
						}
						building.address = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("Building")) {
						values.put("id", building.id);
						values.put("title", building.title);
						values.put("abbr", building.abbr);
						values.put("department", building.department);
						values.put("description", building.description);
						values.put("lat", building.lat);
						values.put("lon", building.lon);
						values.put("hours", building.hours);
						values.put("address", building.address);

						database.insertRow("Buildings", values);
					} else if(parser.getName().equals("Buildings")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"Buildings\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("Buildings", serverRevision);
		return true;
	}

	/**
	 * Stores the decoded DiningLocations table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the DiningLocations table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchDiningLocations(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearDiningLocations();

		ContentValues values = new ContentValues();

		class DiningLocation {
			long building = -1;
			long id = -1;
			String menu = "";
			String description = "";
			String hours = "";
			String specials = "";
			String title = "";
		};

		try {
			int eventType = parser.getEventType();
			DiningLocation diningLocation = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("DiningLocation")) {
						diningLocation = new DiningLocation();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();			
						diningLocation.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("title")) {
						eventType = parser.next();
						diningLocation.title = parser.getText();
					} else if(parser.getName().equals("building")) {
						eventType = parser.next();
						diningLocation.building = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("specials")) {
						eventType = parser.next();
						diningLocation.specials = parser.getText();
					} else if(parser.getName().equals("hours")) {
						eventType = parser.next();
						diningLocation.hours = parser.getText();
					} else if(parser.getName().equals("description")) {
						eventType = parser.next();
						diningLocation.description = parser.getText();
					} else if(parser.getName().equals("menu")) {
						eventType = parser.next();
						diningLocation.menu = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("DiningLocation")) {
						values.put("id", diningLocation.id);
						values.put("title", diningLocation.title);
						values.put("building", diningLocation.building);
						values.put("specials", diningLocation.specials);
						values.put("hours", diningLocation.hours);
						values.put("description", diningLocation.description);
						values.put("menu", diningLocation.menu);

						database.insertRow("DiningLocations", values);
					} else if(parser.getName().equals("DiningLocations")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"DiningLocations\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("DiningLocations", serverRevision);
		return true;
	}
	
	
	
	/**
	 * Stores the decoded FacilityHours table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	public static boolean fetchFacilityHours(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearFacilities();

		ContentValues values = new ContentValues();

		class Facility {
			long id;
			String name;
			String hours;
		};
		Facility facility;

		try {
			int eventType = parser.getEventType();
			facility = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("FacilityHour")) {
						facility = new Facility();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						facility.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("name")) {
						eventType = parser.next();
						facility.name = parser.getText();
					} else if(parser.getName().equals("hours")) {
						eventType = parser.next();
						facility.hours = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("FacilityHour")) {
						values.put("id", facility.id);
						values.put("name", facility.name);
						values.put("hours", facility.hours);

						database.insertRow("FacilityHours", values);
					} else if(parser.getName().equals("FacilityHours")) {
						break;
					}
				}
				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"FacilityHours\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("FacilityHours", serverRevision);
		return true;
	}
	
	/**
	 * Stores the decoded FacilityLinks table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	public static boolean fetchFacilityLinks(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearFacilityLinks();

		class FacilityLink {
			long id;
			String title;
			String link;
		};
		FacilityLink facilityLink = new FacilityLink();

		try {
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("FacilityLink")) {
						facilityLink = new FacilityLink();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						facilityLink.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("title")) {
						eventType = parser.next();
						facilityLink.title = parser.getText();
					} else if(parser.getName().equals("link")) {
						eventType = parser.next();
						facilityLink.link = parser.getText();
					} 
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("FacilityLink")) {

						//Insert Facility Link point into database
						database.insertFacilityLinks(facilityLink.id, facilityLink.title, facilityLink.link);

					} else if(parser.getName().equals("FacilityLinks")) {
						break;
					}
				}
				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"FacilityLinks\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("FacilityLinks", serverRevision);
		return true;
	}


	/**
	 * Stores the decoded FinalExamLinks table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the FinalExamLinks table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchFinalExamLinks(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearFinalExamLinks();

		ContentValues values = new ContentValues();

		class FinalExamLink {
			long id = -1;
			String url = "";
			String season = "";
		};

		try {
			int eventType = parser.getEventType();
			FinalExamLink finalexamlink = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("FinalExamLink")) {
						finalexamlink = new FinalExamLink();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						finalexamlink.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("season")) {
						eventType = parser.next();
						finalexamlink.season = parser.getText();
					} else if(parser.getName().equals("url")) {
						eventType = parser.next();
						finalexamlink.url = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("FinalExamLink")) {
						values.put("id", finalexamlink.id);
						values.put("season", finalexamlink.season);
						values.put("url", finalexamlink.url);

						database.insertRow("FinalExamLinks", values);
					} else if(parser.getName().equals("FinalExamLinks")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"FinalExamLinks\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("FinalExamLinks", serverRevision);
		return true;
	}

	/**
	 * Stores the decoded GreekOrganizations table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the GreekOrganizations table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchGreekOrganizations(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearGreekOrganizations();

		ContentValues values = new ContentValues();

		class GreekOrganization {
			long fraternity = -1;
			long id = -1;
			String name = "";
			String description = "";
			String url = "";
			String council = "";
		};

		try {
			int eventType = parser.getEventType();
			GreekOrganization greekorganization = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("GreekOrganization")) {
						greekorganization = new GreekOrganization();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						greekorganization.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("fraternity")) {
						eventType = parser.next();
						greekorganization.fraternity = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("council")) {
						eventType = parser.next();
						greekorganization.council = parser.getText();
					} else if(parser.getName().equals("url")) {
						eventType = parser.next();
						greekorganization.url = parser.getText();
					} else if(parser.getName().equals("description")) {
						eventType = parser.next();
						greekorganization.description = parser.getText();
					}
					else if(parser.getName().equals("name")) {
						eventType = parser.next();
						greekorganization.name = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("GreekOrganization")) {
						values.put("id", greekorganization.id);
						values.put("council", greekorganization.council);
						values.put("url", greekorganization.url);
						values.put("description", greekorganization.description);
						values.put("fraternity", greekorganization.fraternity);
						values.put("name", greekorganization.name);

						database.insertRow("GreekOrganizations", values);
					} else if(parser.getName().equals("GreekOrganizations")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"GreekOrganizations\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("GreekOrganizations", serverRevision);
		return true;
	}

	/**
	 * Stores the decoded LotPoints table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the LotPoints table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchLotPoints(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearLotPoints();

		class LotPoint {
			long lotId = -1;
			long id = -1;
			String lon;
			String lat;
		} 
		LotPoint point = null;

		try {
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("LotPoint")) {
						point = new LotPoint();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();			
						point.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("lat")) {
						eventType = parser.next();
						point.lat = parser.getText();
					} else if(parser.getName().equals("lon")) {
						eventType = parser.next();
						point.lon = parser.getText();
					} else if(parser.getName().equals("lot_id")) {
						eventType = parser.next();
						point.lotId = Integer.valueOf(parser.getText());
					} 
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("LotPoint")) {

						//Insert lot point into database
						database.insertLotPoint(point.id, point.lat, point.lon, point.lotId);

					} else if(parser.getName().equals("LotPoints")) {
						break;
					}
				}
				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"LotPoints\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("LotPoints", serverRevision);
		return true;
	}

	/**
	 * Stores the decoded Lots table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the Lots table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchLots(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearLots();

		ContentValues values = new ContentValues();

		class Lot {
			long id = -1;
			String hex = "";
			String color = "";
		};

		try {
			int eventType = parser.getEventType();
			Lot lot = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("Lot")) {
						lot = new Lot();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();			
						lot.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("color")) {
						eventType = parser.next();
						lot.color = parser.getText();
					} else if(parser.getName().equals("hex")) {
						eventType = parser.next();
						lot.hex = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("Lot")) {
						values.put("id", lot.id);
						values.put("color", lot.color);
						values.put("hex", lot.hex);

						database.insertRow("Lots", values);
					} else if(parser.getName().equals("Lots")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"Lots\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("Lots", serverRevision);
		return true;
	}

	/**
	 * Stores the decoded Numbers table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the Numbers table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchNumbers(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearNumbers();

		ContentValues values = new ContentValues();

		class Number {
			long id = -1;
			String number = "";
			String name = "";
			String assoc = "";
		};

		try {
			int eventType = parser.getEventType();
			Number number = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("Number")) {
						number = new Number();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();			
						number.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("assoc")) {
						eventType = parser.next();
						number.assoc = parser.getText();
					} else if(parser.getName().equals("name")) {
						eventType = parser.next();
						number.name = parser.getText();
					} else if(parser.getName().equals("number")) {
						eventType = parser.next();
						number.number = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("Number")) {
						values.put("id", number.id);
						values.put("assoc", number.assoc);
						values.put("name", number.name);
						values.put("number", number.number);

						database.insertRow("Numbers", values);
					} else if(parser.getName().equals("Numbers")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"Numbers\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("Numbers", serverRevision);
		return true;
	}
	
	/**
	 * Stores the decoded Rec Fee table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	public static boolean fetchRecFeeChart(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearFeeCharts();

		ContentValues values = new ContentValues();

		class FeeChart {
			long id;
			String title;
			String fourMonthCost;
			String sixMonthCost;
			String eightMonthCost;
			String twelveMonthCost;
		};
		FeeChart fee;

		try {
			int eventType = parser.getEventType();
			fee = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("RecFeeChar")) {
						fee = new FeeChart();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						fee.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("title")) {
						eventType = parser.next();
						fee.title = parser.getText();
					} else if(parser.getName().equals("four_month_cost")) {
						eventType = parser.next();
						fee.fourMonthCost = parser.getText();
					} else if(parser.getName().equals("six_month_cost")) {
						eventType = parser.next();
						fee.sixMonthCost = parser.getText();
					} else if(parser.getName().equals("eight_month_cost")) {
						eventType = parser.next();
						fee.eightMonthCost = parser.getText();
					} else if(parser.getName().equals("twelve_month_cost")){
						eventType = parser.next();
						fee.twelveMonthCost = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("RecFeeChar")) {
						values.put("id", fee.id);
						values.put("title", fee.title);
						values.put("four_month_cost", fee.fourMonthCost);
						values.put("six_month_cost", fee.sixMonthCost);
						values.put("eight_month_cost", fee.eightMonthCost);
						values.put("twelve_month_cost", fee.twelveMonthCost);

						database.insertRow("RecFeeChart", values);
					} else if(parser.getName().equals("RecFeeChart")) {
						break;
					}
				}
				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"RecFeeChart\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("RecFeeChart", serverRevision);
		return true;
	}

	/**
	 * Stores the decoded RoutePoints table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the RoutePoints table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchRoutePoints(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearRoutePoints();

		ContentValues values = new ContentValues();

		class RoutePoint {
			long id = -1;
			long stop = 0;
			long routeId = 0;
			String lon = "";
			String lat = "";
		};

		try {
			int eventType = parser.getEventType();
			RoutePoint point = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("RoutePoint")) {
						point = new RoutePoint();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();			
						point.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("lat")) {
						eventType = parser.next();
						point.lat = parser.getText();
					} else if(parser.getName().equals("lon")) {
						eventType = parser.next();
						point.lon = parser.getText();
					} else if(parser.getName().equals("route_id")) {
						eventType = parser.next();
						point.routeId = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("stop")) {
						eventType = parser.next();
						point.stop = Integer.valueOf(parser.getText());
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("RoutePoint")) {

						values.put("id", point.id);
						values.put("lat", point.lat);
						values.put("lon", point.lon);
						values.put("route_id", point.routeId);
						values.put("stop", point.stop);

						database.insertRow("RoutePoints", values);
					} else if(parser.getName().equals("RoutePoints")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"RoutePoints\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("RoutePoints", serverRevision);
		return true;
	} 

	/**
	 * Stores the decoded Routes table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the Routes table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	private static boolean fetchRoutes(XmlPullParser parser, DBAdapter database, int serverRevision) {
		database.clearRoutes();

		class Route {
			long id = -1;
			String hex = "";
			String color = "";
			long disabled = 0;
		};

		try {
			int eventType = parser.getEventType();
			Route route = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("Route")) {
						route = new Route();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();			
						route.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("color")) {
						eventType = parser.next();
						route.color = parser.getText();
					} else if(parser.getName().equals("hex")) {
						eventType = parser.next();
						route.hex = parser.getText();
					} else if(parser.getName().equals("disabled")) {
						eventType = parser.next();
						try {
							route.disabled = Integer.parseInt(parser.getText());
						}
						catch(Exception e) {
							
						}
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("Route")) {

						//Insert Route into database
						database.insertRoute(route.id, route.color, route.hex, route.disabled);

					} else if(parser.getName().equals("Routes")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"Routes\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("Routes", serverRevision);
		return true;
	}

	/**
	 * Extracts the current revision version that each table is at on the server.
	 * @param revisions A hashtable to fill with each table's revision on the server
	 * @return True if successful, false otherwise
	 */
	public static boolean fetchTableRevisions(Hashtable<String, Integer> revisions) {
		URLConnection conn;
		XmlPullParser parser;

		try {
			//Determine what data to request
			URL url = new URL("http://campus-data.example/mobile/xml/versions.xml");	
			conn = url.openConnection();
			conn.setConnectTimeout(5000);
			conn.addRequestProperty("Cache-Control","max-age=" + String.valueOf(0));

			//Initialize xml parser on versions xml file
			InputStream stream = new BufferedInputStream(conn.getInputStream());
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(stream, conn.getContentEncoding());

			String tableName = null;
			Integer tableVersion = null;
            int eventType = parser.getEventType();

            //Loop till eof
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("name")) {
						eventType = parser.next();
						tableName = parser.getText();
					} else if(parser.getName().equals("table_version")) {
						eventType = parser.next();
						tableVersion = Integer.valueOf(parser.getText());
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("Version")){
						revisions.put(tableName, tableVersion);
					}
				}
				eventType = parser.next();
			}//while
		}//try
		catch(Exception e) {
			System.out.println("---Failed to parse table \"Revisions\"");
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Stores the decoded Terms table in the database.
	 * @param parser An xml parser attached to the raw xml source
	 * @param database DBAdapter to update with new values
	 * @param serverRevision Version of the Terms table on the server, recorded once its rows are stored
	 * @return True if successful, false otherwise
	 */
	public static boolean fetchTerms(XmlPullParser parser, DBAdapter database, int serverRevision) {

		database.clearTerms();

		class Term {
			long id = -1;
			String code = "";
			String name = "";
		};

		try {
			int eventType = parser.getEventType();
			Term term = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(eventType == XmlPullParser.START_TAG) {
					if(parser.getName().equals("Term")) {
						term = new Term();
					} else if(parser.getName().equals("id")) {
						eventType = parser.next();
						term.id = Integer.valueOf(parser.getText());
					} else if(parser.getName().equals("name")) {
						eventType = parser.next();
						term.name = parser.getText();
					} else if(parser.getName().equals("code")) {
						eventType = parser.next();
						term.code = parser.getText();
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					if(parser.getName().equals("Term")) {
						database.insertTerm(term.id, term.name, term.code);
					} else if(parser.getName().equals("Terms")) {
						break;
					}
				}

				eventType = parser.next();
			}
		}
		catch(Exception e) {
			System.out.println("---Failed to parse table \"Terms\"");
			e.printStackTrace();
			return false;
		}

		database.updateRevision("Terms", serverRevision);
		return true;
	}

}//XMLtoDatabaseParser
