package com.NortaNix.athletics.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player's information.
 * 
 * A hierarchy of the XML file:
 * 
 * <pre>
 * roster_player_id -- the id associated with the roster. players on the roster have a different id from the overall player id
 * playerinfo
 * --uni -- the players jersey number
 * --uni_2 -- a secondary jersey number
 * --pos_long -- the positions the player plays
 * --pos_short -- the positions the player plays abbreviated
 * --height -- the players height
 * --weight -- the players weight
 * --year -- the player's class in abbreviated form (freshman, sophomore, etc)
 * --year_long -- the players class
 * --hometown -- the players hometown
 * --highschool -- the high school the player went to
 * --previous_school -- a transfer from a different college
 * --major -- the major the player is studying
 * --biolink -- the link to the athletic's website on the player
 * bio
 * photos
 * --fullsize -- a full sized image for the player
 * --roster -- also a full sized image for the player. only slightly different cropping from the fullsize image
 * --thumbnail -- a thumbnail size image
 * </pre>
 * 
 * @see PlayerInfoHandler
 */
public class PlayerInfo implements Parcelable {
    /**
     * These strings are the XML element and attribute names that PlayerInfoHandler matches.
     * Changing one here changes what the parser recognises.
     */
    public static final String ROSTER_PLAYER_ID             = "roster_player_id";
    public static final String PLAYER_ID                    = "player_id";
    public static final String NAME                         = "name";
    public static final String PLAYER_INFO                  = "playerinfo";
    /**
     * The PLAYER_INFO_ names are read as attributes of the playerinfo element in
     * PlayerInfoHandler.startElement, not as child elements.
     */
    public static final String PLAYER_INFO_UNI              = "uni";
    public static final String PLAYER_INFO_UNI2             = "uni_2"; 
    public static final String PLAYER_INFO_POS_LONG         = "pos_long";
    public static final String PLAYER_INFO_POS_SHORT        = "pos_short";
    public static final String PLAYER_INFO_HEIGHT           = "height";
    public static final String PLAYER_INFO_WEIGHT           = "weight";
    public static final String PLAYER_INFO_YEAR             = "year";          
    public static final String PLAYER_INFO_YEAR_LONG        = "year_long";
    public static final String PLAYER_INFO_HOMETOWN         = "hometown";
    public static final String PLAYER_INFO_HIGHSCHOOL       = "highschool";
    public static final String PLAYER_INFO_PREVIOUS_SCHOOL  = "previous_school";
    public static final String PLAYER_INFO_MAJOR            = "major";
    public static final String PLAYER_INFO_BIOLINK          = "biolink";
    /**
     * BIO, PLAYER_ID, NAME, ROSTER_PLAYER_ID and the three PHOTOS_ names are taken from element
     * text when each of those elements closes.
     */
    public static final String BIO                          = "bio";
    public static final String PHOTOS                       = "photos";
    public static final String PHOTOS_FULLSIZE              = "fullsize";
    public static final String PHOTOS_ROSTER                = "roster";
    public static final String PHOTOS_THUMBNAIL             = "thumbnail";
    /**
     * Each player start tag creates a new PlayerInfo and appends it to the handler's list.
     */
    public static final String PLAYER                       = "player";
    
    /**
     * Fields filled from element text stay empty if their element never appears. Fields filled
     * from playerinfo attributes become null when that attribute is absent, because the handler
     * passes getValue's result straight to the setter.
     */
    private String mRosterPlayerID     = "";
    private String mPlayerID           = "";
    private String mName               = "";
    private String mUni                = "";
    private String mUni2               = "";
    private String mPosLong            = "";
    private String mPosShort           = ""; 
    private String mHeight             = ""; 
    private String mWeight             = ""; 
    private String mYear               = ""; 
    private String mYearLong           = ""; 
    private String mHomeTown           = ""; 
    private String mHighSchool         = ""; 
    private String mPreviousSchool     = ""; 
    private String mMajor              = "";
    private String mBioLink            = "";
    private String mBio                = ""; 
    private String mPhotoFullSize      = ""; 
    private String mPhotoRoster        = ""; 
    private String mPhotoThumbnail     = ""; 
    
    /**
     * Creates a player with every field empty. PlayerInfoHandler fills it during the parse.
     */
    public PlayerInfo() {
    }
    
    /**
     * @param in The Parcel containing the desired values.
     */
    private PlayerInfo(Parcel in) {
        // Read order must match writeToParcel exactly, since the Parcel keeps values without
        // names, and a mismatch shifts every later field. Null strings survive the round trip as
        // null.
        mRosterPlayerID = in.readString();
        mPlayerID = in.readString();
        mName = in.readString();
        mUni = in.readString();
        mUni2 = in.readString();
        mPosLong = in.readString();
        mPosShort = in.readString();
        mHeight = in.readString();
        mWeight = in.readString();
        mYear = in.readString();
        mYearLong = in.readString();
        mHomeTown = in.readString();
        mHighSchool = in.readString();
        mPreviousSchool = in.readString();
        mMajor = in.readString();
        mBioLink = in.readString();
        mBio = in.readString();
        mPhotoFullSize = in.readString();
        mPhotoRoster = in.readString();
        mPhotoThumbnail = in.readString();
    }
    
    /**
     * @return the mBio
     */
    public String getBio() {
        return mBio;
    }
    
    /**
     * @return the mBioLink
     */
    public String getBioLink() {
        return mBioLink;
    }
    
    /**
     * @return the mHeight
     */
    public String getHeight() {
        return mHeight;
    }
    
    /**
     * @return the mHighSchool
     */
    public String getHighSchool() {
        return mHighSchool;
    }
    
    /**
     * @return the mHomeTown
     */
    public String getHomeTown() {
        return mHomeTown;
    }
    
    /**
     * @return the mMajor
     */
    public String getMajor() {
        return mMajor;
    }
    
    /**
     * @return the mName
     */
    public String getName() {
        return mName;
    }
    
    /**
     * @return the mPhotoFullSize
     */
    public String getPhotoFullSize() {
        return mPhotoFullSize;
    }
    
    /**
     * @return the mPhotoRoster
     */
    public String getPhotoRoster() {
        return mPhotoRoster;
    }
    
    /**
     * @return the mPhotoThumbnail
     */
    public String getPhotoThumbnail() {
        return mPhotoThumbnail;
    }
    
    /**
     * @return the mPlayerID
     */
    public String getPlayerID() {
        return mPlayerID;
    }
    
    /**
     * @return the mPosLong
     */
    public String getPosLong() {
        return mPosLong;
    }
    
    /**
     * @return the mPosShort
     */
    public String getPosShort() {
        return mPosShort;
    }
    
    /**
     * @return the mPreviousSchool
     */
    public String getPreviousSchool() {
        return mPreviousSchool;
    }
    
    /**
     * @return the mRosterPlayerID
     */
    public String getRosterPlayerID() {
        return mRosterPlayerID;
    }
    
    /**
     * @return the mUni
     */
    public String getUni() {
        return mUni;
    }
    
    /**
     * @return the mUni2
     */
    public String getUni2() {
        return mUni2;
    }
    
    /**
     * @return the mWeight
     */
    public String getWeight() {
        return mWeight;
    }
    
    /**
     * @return the mYear
     */
    public String getYear() {
        return mYear;
    }
    
    /**
     * @return the mYearLong
     */
    public String getYearLong() {
        return mYearLong;
    }
    
    /**
     * @param bio
     *            the mBio to set
     */
    public void setBio(String bio) {
        mBio = bio;
    }
    
    /**
     * @param bioLink
     *            the mBioLink to set
     */
    public void setBioLink(String bioLink) {
        mBioLink = bioLink;
    }
    
    /**
     * @param height
     *            the mHeight to set
     */
    public void setHeight(String height) {
        mHeight = height;
    }
    
    /**
     * @param highSchool
     *            the mHighSchool to set
     */
    public void setHighSchool(String highSchool) {
        mHighSchool = highSchool;
    }
    
    /**
     * @param homeTown
     *            the mHomeTown to set
     */
    public void setHomeTown(String homeTown) {
        mHomeTown = homeTown;
    }
    
    /**
     * @param major
     *            the mMajor to set
     */
    public void setMajor(String major) {
        mMajor = major;
    }
    
    /**
     * @param name
     *            the mName to set
     */
    public void setName(String name) {
        mName = name;
    }
    
    /**
     * @param photoFullSize
     *            the mPhotoFullSize to set
     */
    public void setPhotoFullSize(String photoFullSize) {
        mPhotoFullSize = photoFullSize;
    }
    
    /**
     * @param photoRoster
     *            the mPhotoRoster to set
     */
    public void setPhotoRoster(String photoRoster) {
        mPhotoRoster = photoRoster;
    }
    
    /**
     * @param photoThumbnail
     *            the mPhotoThumbnail to set
     */
    public void setPhotoThumbnail(String photoThumbnail) {
        mPhotoThumbnail = photoThumbnail;
    }
    
    /**
     * @param playerID
     *            the mPlayerID to set
     */
    public void setPlayerID(String playerID) {
        mPlayerID = playerID;
    }
    
    /**
     * @param posLong
     *            the mPosLong to set
     */
    public void setPosLong(String posLong) {
        mPosLong = posLong;
    }
    
    /**
     * @param posShort
     *            the mPosShort to set
     */
    public void setPosShort(String posShort) {
        mPosShort = posShort;
    }
    
    /**
     * @param previousSchool
     *            the mPreviousSchool to set
     */
    public void setPreviousSchool(String previousSchool) {
        mPreviousSchool = previousSchool;
    }
    
    /**
     * @param rosterPlayerID
     *            the mRosterPlayerID to set
     */
    public void setRosterPlayerID(String rosterPlayerID) {
        mRosterPlayerID = rosterPlayerID;
    }
    
    /**
     * @param uni
     *            the mUni to set
     */
    public void setUni(String uni) {
        mUni = uni;
    }
    
    /**
     * @param uni2
     *            the mUni2 to set
     */
    public void setUni2(String uni2) {
        mUni2 = uni2;
    }
    
    /**
     * @param weight
     *            the mWeight to set
     */
    public void setWeight(String weight) {
        mWeight = weight;
    }
    
    /**
     * @param year
     *            the mYear to set
     */
    public void setYear(String year) {
        mYear = year;
    }
    
    /**
     * @param yearLong
     *            the mYearLong to set
     */
    public void setYearLong(String yearLong) {
        mYearLong = yearLong;
    }
    
    /**
     * Android finds CREATOR by name to rebuild PlayerInfo objects. It is the only path to the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<PlayerInfo> CREATOR = new Parcelable.Creator<PlayerInfo>() {
        @Override
        public PlayerInfo createFromParcel(Parcel in) {
            return new PlayerInfo(in);
        }
        
        @Override
        public PlayerInfo[] newArray(int size) {
            // Only allocates the array. Its slots start null.
            return new PlayerInfo[size];
        }
    };
    
    @Override
    public int describeContents() {
        // Only strings are written, so there is nothing such as a file descriptor to flag.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes all 20 fields. Keep this order identical to the Parcel constructor's reads.
        out.writeString(mRosterPlayerID);
        out.writeString(mPlayerID);
        out.writeString(mName);
        out.writeString(mUni);
        out.writeString(mUni2);
        out.writeString(mPosLong);
        out.writeString(mPosShort);
        out.writeString(mHeight);
        out.writeString(mWeight);
        out.writeString(mYear);
        out.writeString(mYearLong);
        out.writeString(mHomeTown);
        out.writeString(mHighSchool);
        out.writeString(mPreviousSchool);
        out.writeString(mMajor);
        out.writeString(mBioLink);
        out.writeString(mBio);
        out.writeString(mPhotoFullSize);
        out.writeString(mPhotoRoster);
        out.writeString(mPhotoThumbnail);
    }
}
