package com.NortaNix.athletics.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class for holding the score information of a game.
 */
public class GameScore implements Parcelable {
    /**
     * Every field, including date, time, result and both scores, is kept as a raw string, so
     * nothing here parses or range-checks values. All fields start as empty strings, but any
     * setter, or a null read from a Parcel, can replace that with null.
     */
    private String mGameID           = "";
    private String mSport            = "";
    private String mSportAbbrev      = "";
    private String mDate             = "";
    private String mTime             = "";
    private String mLocationIndicator= "";
    private String mLocation         = "";
    private String mFacility         = "";
    private String mStatus           = "";
    private String mHometeam         = "";
    private String mHometeamLogo     = "";
    private String mOpponent         = "";
    private String mOpponentLogo     = "";
    /**
     * Unlike Game, the result here is a free-form string rather than the Result enum, so whatever
     * value is set is kept as is.
     */
    private String mResult           = "";
    private String mTeamScore        = "";
    private String mOpponentScore    = "";
    private String mPrescoreInfo     = "";
    private String mPostscoreInfo    = "";
    private String mInprogressTime   = "";
    private String mRecapLink        = "";
    private String mBoxScoreLink     = "";
    
    
    /**
     * Leaves every field at its empty-string default until the setters fill it.
     */
    public GameScore() {
    }
    
    /**
     * Constructs a new GameScore object based off of a parcel.
     * 
     * @param in
     *            The Parcel containing the desired values.
     */
    private GameScore(Parcel in) {
        // Reads the 21 strings in the same order writeToParcel writes them. The Parcel stores no
        // names, so a change to one list must be mirrored in the other, or each later field picks
        // up its neighbour's value.
        mGameID            = in.readString();
        mSport             = in.readString();
        mSportAbbrev       = in.readString();
        mDate              = in.readString();
        mTime              = in.readString();
        mLocationIndicator = in.readString();
        mLocation          = in.readString();
        mFacility          = in.readString();
        mStatus            = in.readString();
        mHometeam          = in.readString();
        mHometeamLogo      = in.readString();
        mOpponent          = in.readString();
        mOpponentLogo      = in.readString();
        mResult            = in.readString();
        mTeamScore         = in.readString();
        mOpponentScore     = in.readString();
        mPrescoreInfo      = in.readString();
        mPostscoreInfo     = in.readString();
        mInprogressTime    = in.readString();
        mRecapLink         = in.readString();
        mBoxScoreLink      = in.readString();
    }
    
    /**
     * @return the mBoxScoreLink
     */
    public String getBoxScoreLink() {
        return mBoxScoreLink;
    }
    
    /**
     * @return the mDate
     */
    public String getDate() {
        return mDate;
    }
    
    /**
     * @return the mFacility
     */
    public String getFacillity() {
        // Returns the value stored by setFacility. The getter is spelled getFacillity, and callers
        // must use that spelling.
        return mFacility;
    }
    
    /**
     * @return the mGameID
     */
    public String getGameID() {
        return mGameID;
    }
    
    /**
     * @return the mHometeam
     */
    public String getHometeam() {
        return mHometeam;
    }
    
    /**
     * @return the mHometeamLogo
     */
    public String getHometeamLogo() {
        return mHometeamLogo;
    }
    
    /**
     * @return the mInprogressTime
     */
    public String getInprogressTime() {
        return mInprogressTime;
    }
    
    /**
     * @return the mLocation
     */
    public String getLocation() {
        return mLocation;
    }
    
    /**
     * @return the mLocationIndicator
     */
    public String getLocationIndicator() {
        return mLocationIndicator;
    }
    
    /**
     * @return the mOpponent
     */
    public String getOpponent() {
        return mOpponent;
    }
    
    /**
     * @return the mOpponentLogo
     */
    public String getOpponentLogo() {
        return mOpponentLogo;
    }
    
    /**
     * @return the mOpponentScore
     */
    public String getOpponentScore() {
        return mOpponentScore;
    }
    
    /**
     * @return the mPostscoreInfo
     */
    public String getPostscoreInfo() {
        return mPostscoreInfo;
    }
    
    /**
     * @return the mPrescoreInfo
     */
    public String getPrescoreInfo() {
        return mPrescoreInfo;
    }
    
    /**
     * @return the mRecapLink
     */
    public String getRecapLink() {
        return mRecapLink;
    }
    
    /**
     * @return the mResult
     */
    public String getResult() {
        return mResult;
    }
    
    /**
     * @return the mSport
     */
    public String getSport() {
        return mSport;
    }
    
    /**
     * @return the sportAbbrev
     */
    public String getSportAbbrev() {
        return mSportAbbrev;
    }
    
    /**
     * @return the mStatus
     */
    public String getStatus() {
        return mStatus;
    }
    
    /**
     * @return the mTeamScore
     */
    public String getTeamScore() {
        return mTeamScore;
    }
    
    /**
     * @return the mTime
     */
    public String getTime() {
        return mTime;
    }
    
    /**
     * @param boxScoreLink
     *            the boxScorelink to set
     */
    public void setBoxScoreLink(String boxScoreLink) {
        mBoxScoreLink = boxScoreLink;
    }
    
    /**
     * @param date
     *            the mDate to set
     */
    public void setDate(String date) {
        mDate = date;
    }
    
    /**
     * @param facillity
     *            the mFacility to set
     */
    public void setFacility(String facillity) {
        mFacility = facillity;
    }
    
    /**
     * @param gameID
     *            the mGameID to set
     */
    public void setGameID(String gameID) {
        mGameID = gameID;
    }
    
    /**
     * @param hometeam
     *            the mHometeam to set
     */
    public void setHometeam(String hometeam) {
        mHometeam = hometeam;
    }
    
    /**
     * @param hometeamLogo
     *            the mHometeamLogo to set
     */
    public void setHometeamLogo(String hometeamLogo) {
        mHometeamLogo = hometeamLogo;
    }
    
    /**
     * @param inprogressTime
     *            the mInprogressTime to set
     */
    public void setInprogressTime(String inprogressTime) {
        mInprogressTime = inprogressTime;
    }
    
    /**
     * @param location
     *            the mLocation to set
     */
    public void setLocation(String location) {
        mLocation = location;
    }
    
    /**
     * @param locationIndicator
     *            the mLocationIndicator to set
     */
    public void setLocationIndicator(String locationIndicator) {
        mLocationIndicator = locationIndicator;
    }
    
    /**
     * @param opponent
     *            the mOpponent to set
     */
    public void setOpponent(String opponent) {
        mOpponent = opponent;
    }
    
    /**
     * @param opponentLogo
     *            the mOpponentLogo to set
     */
    public void setOpponentLogo(String opponentLogo) {
        mOpponentLogo = opponentLogo;
    }
    
    /**
     * @param opponentScore
     *            the mOpponentScore to set
     */
    public void setOpponentScore(String opponentScore) {
        mOpponentScore = opponentScore;
    }
    
    /**
     * @param postscoreInfo
     *            the mPostscoreInfo to set
     */
    public void setPostscoreInfo(String postscoreInfo) {
        mPostscoreInfo = postscoreInfo;
    }
    
    /**
     * @param prescoreInfo
     *            the mPrescoreInfo to set
     */
    public void setPrescoreInfo(String prescoreInfo) {
        mPrescoreInfo = prescoreInfo;
    }
    
    /**
     * @param recapLink
     *            the mRecapLink to set
     */
    public void setRecapLink(String recapLink) {
        mRecapLink = recapLink;
    }
    
    /**
     * @param result
     *            the mResult to set
     */
    public void setResult(String result) {
        mResult = result;
    }
    
    /**
     * @param sport
     *            the mSport to set
     */
    public void setSport(String sport) {
        mSport = sport;
    }
    
    /**
     * @param sportAbbrev
     *            the sportAbbrev to set
     */
    public void setSportAbbrev(String sportAbbrev) {
        mSportAbbrev = sportAbbrev;
    }
    
    /**
     * @param status
     *            the mStatus to set
     */
    public void setStatus(String status) {
        mStatus = status;
    }
    
    /**
     * @param teamScore
     *            the mTeamScore to set
     */
    public void setTeamScore(String teamScore) {
        mTeamScore = teamScore;
    }
    
    /**
     * @param time
     *            the mTime to set
     */
    public void setTime(String time) {
        mTime = time;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are included.
        return 0;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the contract the Parcel constructor reads back field by field. Keep the
        // two lists identical.
        out.writeString(mGameID);
        out.writeString(mSport);
        out.writeString(mSportAbbrev);
        out.writeString(mDate);
        out.writeString(mTime);
        out.writeString(mLocationIndicator);
        out.writeString(mLocation);
        out.writeString(mFacility);
        out.writeString(mStatus);
        out.writeString(mHometeam);
        out.writeString(mHometeamLogo);
        out.writeString(mOpponent);
        out.writeString(mOpponentLogo);
        out.writeString(mResult);
        out.writeString(mTeamScore);
        out.writeString(mOpponentScore);
        out.writeString(mPrescoreInfo);
        out.writeString(mPostscoreInfo);
        out.writeString(mInprogressTime);
        out.writeString(mRecapLink);
        out.writeString(mBoxScoreLink);
    }
    
    /**
     * Android looks up this CREATOR by name when unparcelling GameScore. It routes to the private
     * Parcel constructor, which nothing outside the class can call.
     */
    public static final Parcelable.Creator<GameScore> CREATOR = new Parcelable.Creator<GameScore>() {
        @Override
        public GameScore createFromParcel(Parcel in) {
            return new GameScore(in);
        }
        
        @Override
        public GameScore[] newArray(int size) {
            // Only allocates the array. Its slots start null and are filled by the caller.
            return new GameScore[size];
        }
    };
    
}
