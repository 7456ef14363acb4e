/*
 * Holds one menu row as a drawable resource id, a string resource id and a header flag, all
 * changeable through setters; MenuAdapter reads the flag to pick a row layout and resolves the two
 * ids when it binds the row.
 */
package com.NortaNix.fragments.util;

public class MenuItem {
    private int mImageRes;
    private int mTextRes;
    private boolean isHeader;

    public MenuItem(int imageRes, int textRes, boolean isHeader) {
        mImageRes = imageRes;
        mTextRes = textRes;
        this.isHeader = isHeader;
    }

    public int getImage() {
        return mImageRes;
    }
    public int getText() {
        return mTextRes;
    }
    public boolean isHeader() { return isHeader; }
    public void setHeader(boolean isHeader) { this.isHeader = isHeader; }
    public void setImage(int imageRes) {
        mImageRes = imageRes;
    }
    public void setText(int textRes) {
        mTextRes = textRes;
    }
}
