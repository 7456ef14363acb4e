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

  /**
   * The setters take int, so setLat(35.8) does not compile; assign the field for fractional
   * values.
   */
  public void setLat(int lat) {
    this.lat = lat;
  }

  public void setLng(int lng) {
    this.lng = lng;
  }
}
