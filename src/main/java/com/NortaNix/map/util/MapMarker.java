/*
 * Groups the map objects for one feature: a list of markers, a polygon and a polyline, each next
 * to the Options object it was built from, plus an id and color string. It only stores values;
 * setters replace the lists and objects by reference and do not copy them. The public fields
 * newLat, newLng, found and empty are read and written directly, with no getters or setters.
 */
package com.NortaNix.map.util;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class MapMarker {
  /**
   * Both lists start empty, so their getters return non-null lists until a setter passes null.
   */
  private ArrayList<Marker> markerList = new ArrayList<Marker>();
  private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
  private Polygon polygon;
  private PolygonOptions polygonOptions;
  private Polyline polyline;
  private PolylineOptions polylineOptions;
  private String id;
  private String color;
  /**
   * Public fields start at 0.0 and false and are changed directly by callers.
   */
  public double newLat = 0.0;
  public double newLng = 0.0;
  public boolean found = false;
  public boolean empty = false;

  public String getColor() {
    return color;
  }

  public String getId() {
    return id;
  }

  public ArrayList<Marker> getMarkerList() {
    return markerList;
  }

  public ArrayList<MarkerOptions> getMarkerOptionsList() {
    return markerOptionsList;
  }

  public Polygon getPolygon() {
    return polygon;
  }

  public PolygonOptions getPolygonOptions() {
    return polygonOptions;
  }

  public Polyline getPolyline() {
    return polyline;
  }

  public PolylineOptions getPolylineOptions() {
    return polylineOptions;
  }

  public void setColor(String newColor) {
    color = newColor;
  }

  public void setId(String newId) {
    id = newId;
  }

  public void setMarkerList(ArrayList<Marker> newMarkerList) {
    markerList = newMarkerList;
  }

  public void setMarkerOptionsList(ArrayList<MarkerOptions> newMarkerOptionsList) {
    markerOptionsList = newMarkerOptionsList;
  }

  public void setPolygon(Polygon polygon) {
    this.polygon = polygon;
  }

  public void setPolygonOptions(PolygonOptions polygonOptions) {
    this.polygonOptions = polygonOptions;
  }

  public void setPolyline(Polyline polyline) {
    this.polyline = polyline;
  }

  public void setPolylineOptions(PolylineOptions polylineOptions) {
    this.polylineOptions = polylineOptions;
  }
}
