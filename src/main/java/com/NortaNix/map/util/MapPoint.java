/*
 * A titled map location with a snippet, a building abbreviation and latitude/longitude. It is
 * Parcelable so points can be passed between screens. The fields are set either all at once by the
 * full constructor or one by one through setters after the no-arg constructor.
 */
package com.NortaNix.map.util;

import android.os.Parcel;
import android.os.Parcelable;

public class MapPoint implements Parcelable {
  public static final Creator<MapPoint> CREATOR = new Creator<MapPoint>() {
    @Override public MapPoint createFromParcel(Parcel in) {
      return new MapPoint(in);
    }

    @Override public MapPoint[] newArray(int size) {
      return new MapPoint[size];
    }
  };
  private String mBuilding;
  private String mSnippet;
  private String mTitle;
  /**
   * Both coordinates default to -1 until set.
   */
  private double mLatitude = -1, mLongitude = -1;

  public MapPoint() { }

  public String getBuildingAbbrev() {
    return mBuilding;
  }

  public double getLatitude() {
    return mLatitude;
  }

  public double getLongitude() {
    return mLongitude;
  }

  public String getSnippet() {
    return mSnippet;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setBuildingAbbrev(String building) {
    mBuilding = building;
  }

  public void setLatitude(double latitude) {
    mLatitude = latitude;
  }

  public void setLongitude(double longitude) {
    mLongitude = longitude;
  }

  public void setSnippet(String snippet) {
    mSnippet = snippet;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Order is title, snippet, building, latitude, longitude. The Parcel constructor reads in
   * exactly this order; a mismatch would put, for example, the snippet into the title.
   */
  @Override public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(mTitle);
    parcel.writeString(mSnippet);
    parcel.writeString(mBuilding);
    parcel.writeDouble(mLatitude);
    parcel.writeDouble(mLongitude);
  }

  public MapPoint(String title, String snippet, String building, double latitude, double longitude) {
    mTitle = title;
    mSnippet = snippet;
    mBuilding = building;
    mLatitude = latitude;
    mLongitude = longitude;
  }

  /**
   * Reads back what writeToParcel wrote, in the same order. Null strings come back as null.
   */
  public MapPoint(Parcel in) {
    this.mTitle = in.readString();
    this.mSnippet = in.readString();
    this.mBuilding = in.readString();
    this.mLatitude = in.readDouble();
    this.mLongitude = in.readDouble();
  }
}
