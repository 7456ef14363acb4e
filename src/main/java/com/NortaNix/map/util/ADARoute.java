/*
 * A Parcelable route made of a difficulty flag and an ordered list of ADARoutePoint, so a whole
 * route can travel in a Bundle or Intent.
 */
package com.NortaNix.map.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ADARoute implements Parcelable {
  public static final Creator<ADARoute> CREATOR = new Creator<ADARoute>() {
    @Override public ADARoute createFromParcel(Parcel in) {
      return new ADARoute(in);
    }

    @Override public ADARoute[] newArray(int size) {
      return new ADARoute[size];
    }
  };
  private boolean mDifficult = false;
  private List<ADARoutePoint> mPoints = new ArrayList<>();

  public ADARoute() { }

  public List<ADARoutePoint> getPoints() {
    return mPoints;
  }

  public boolean isDifficult() {
    return mDifficult;
  }

  public void setDifficult(boolean difficult) {
    mDifficult = difficult;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    // The flag is written as one byte, 1 or 0. The Parcel constructor reads the byte first and the
    // list second, so the two orders must match.
    parcel.writeByte((byte) (mDifficult ? 1 : 0));
    parcel.writeTypedList(mPoints);
  }

  protected ADARoute(Parcel in) {
    mDifficult = in.readByte() != 0;
    // Rebuilds each point through ADARoutePoint.CREATOR, replacing the empty default list.
    mPoints = in.createTypedArrayList(ADARoutePoint.CREATOR);
  }

  @Override public int describeContents() {
    return 0;
  }
}
