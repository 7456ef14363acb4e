/*
 * Holds a link's URL, title and drawable resource id, and can be passed between components through
 * a Parcel.
 */
package com.NortaNix.widgets.util;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public class QuickLink implements Parcelable {
    String url;
    String title;
    /**
     * Drawable resource id, not an image.
     */
    int icon;

    public QuickLink(String url, String title, @DrawableRes int icon) {
        this.url = url;
        this.title = title;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the reading constructor below; swapping two
        // writes would give each field the other's value on the way back.
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeInt(this.icon);
    }

    /**
     * Reads url, title and icon in the order writeToParcel wrote them.
     */
    protected QuickLink(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.icon = in.readInt();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<QuickLink> CREATOR = new Parcelable.Creator<QuickLink>() {
        @Override
        public QuickLink createFromParcel(Parcel source) {
            return new QuickLink(source);
        }

        @Override
        public QuickLink[] newArray(int size) {
            return new QuickLink[size];
        }
    };
}
