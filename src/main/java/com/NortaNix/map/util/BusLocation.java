package com.NortaNix.map.util;

/**
 * BusLocation holds the id and coordinates for a bus.
 */
public class BusLocation {
  public short id;
  public double lat;
  public double lng;

  public void setId(short id) {
    this.id = id;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }
}
