/*
 * A single named stop on an ADA route: an int id, title, snippet and latitude/longitude. It is
 * Parcelable so routes holding it can be parcelled. The no-arg constructor leaves -1 in the id and
 * coordinates until the setters fill them.
 */
package com.NortaNix.map.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ADARoutePoint implements Parcelable {
  public static final Creator<ADARoutePoint> CREATOR = new Creator<ADARoutePoint>() {
    @Override public ADARoutePoint createFromParcel(Parcel in) {
      return new ADARoutePoint(in);
    }

    @Override public ADARoutePoint[] newArray(int size) {
      return new ADARoutePoint[size];
    }
  };
  /**
   * -1 is the unset value for the id and both coordinates, so a point built with the no-arg
   * constructor reports -1 until set.
   */
  private int mID = -1;
  private String mSnippet;
  private String mTitle;
  private double mLatitude = -1, mLongitude = -1;

  public ADARoutePoint() { }

  public int getID() {
    return mID;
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

  public void setID(int id) {
    mID = id;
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
   * Writes title, snippet, id, latitude, longitude. The Parcel constructor reads the same five
   * values in the same order; changing one order without the other shifts every later field.
   */
  @Override public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(mTitle);
    parcel.writeString(mSnippet);
    parcel.writeInt(mID);
    parcel.writeDouble(mLatitude);
    parcel.writeDouble(mLongitude);
  }

  public ADARoutePoint(String title, String snippet, int id, double latitude, double longitude) {
    mTitle = title;
    mSnippet = snippet;
    mID = id;
    mLatitude = latitude;
    mLongitude = longitude;
  }

  public ADARoutePoint(Parcel in) {
    this.mTitle = in.readString();
    this.mSnippet = in.readString();
    this.mID = in.readInt();
    this.mLatitude = in.readDouble();
    this.mLongitude = in.readDouble();
  }
}
