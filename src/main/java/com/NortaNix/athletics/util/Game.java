package com.NortaNix.athletics.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used to hold the Game information.
 */
public class Game implements Parcelable {
    /**
     * UNSET is the value until setResult is called. The enum crosses the Parcel as a Serializable,
     * not as a string.
     */
    public enum Result {WIN, LOSS, TIE, UNSET};
    
    // The title of the game
    private String          mTitle          = "";
    // the local start time of the game
    private String          mTime           = "";
    // the result of the game
    private Result          mResult         = Result.UNSET;
    // the Team score
    private String          mTeamScore      = "";
    // the opponent score
    private String          mOpponentScore  = "";
    // the link to the games' website
    private String          mLink           = "";
    // the game ID #
    private String          mGameID         = "";
    // the game location
    private String          mLocation       = "";
    // The local start time
    private long            mLocalStartDate = -1L;
    // the local end date
    private long            mLocalEndDate   = -1L;
    // the logo url for team logo
    private String          mTeamLogo       = "";
    // the logo url for opponent
    private String          mOpponentLogo   = "";
    // the link to the live stats
    private String          mLiveStatsLink  = "";

    /**
     * Creates a new instance of the Game object.
     */
    public Game() {
    }
    
    /**
     * Create a new Game object with values from a {@link Parcel}.
     * @param in The {@link Parcel}
     */
    private Game(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, because a Parcel
        // stores values without names. Adding, removing or reordering a field on one side only
        // shifts every later value. A string written as null comes back null, not as the empty
        // default.
        mTitle          = in.readString();
        mTime           = in.readString();
        // The cast is needed because the enum is written with writeSerializable. A null result
        // written there comes back null, not UNSET.
        mResult         = (Result) in.readSerializable();
        mTeamScore      = in.readString();
        mOpponentScore  = in.readString();
        mLink           = in.readString();
        mGameID         = in.readString();
        mLocation       = in.readString();
        // Both dates keep their -1L default until set, and -1L is carried through the Parcel
        // unchanged.
        mLocalStartDate = in.readLong();
        mLocalEndDate   = in.readLong();
        mTeamLogo       = in.readString();
        mOpponentLogo   = in.readString();
        mLiveStatsLink  = in.readString();
    }
    
    /**
     * @return the gameID
     */
    public String getGameID() {
        return mGameID;
    }
    
    /**
     * @return the link
     */
    public String getLink() {
        return mLink;
    }
    
    /**
     * @return the mLiveStatsLink
     */
    public String getLiveStatsLink() {
        return mLiveStatsLink;
    }
    
    /**
     * @return the localEndDate
     */
    public long getLocalEndDate() {
        return mLocalEndDate;
    }
    
    /**
     * @return the localStartDate
     */
    public long getLocalStartDate() {
        return mLocalStartDate;
    }
    
    /**
     * @return The location
     */
    public String getLocation() {
        return mLocation;
    }
    
    /**
     * @return the opponentLogo
     */
    public String getOpponentLogo() {
        return mOpponentLogo;
    }
    
    /**
     * @return the opponentScore
     */
    public String getOpponentScore() {
        return mOpponentScore;
    }
    
    /**
     * @return the result
     */
    public Result getResult() {
        return mResult;
    }
    
    /**
     * @return the teamLogo
     */
    public String getTeamLogo() {
        return mTeamLogo;
    }
    
    /**
     * @return the teamScore
     */
    public String getTeamScore() {
        return mTeamScore;
    }
    
    /**
     * @return the time
     */
    public String getTime() {
        return mTime;
    }
    
    /**
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }
    
    /**
     * @param gameID the gameID to set
     */
    public void setGameID(String gameID) {
        mGameID = gameID;
    }
    
    /**
     * @param link the link to set
     */
    public void setLink(String link) {
        mLink = link;
    }
    
    /**
     * @param localEndDate the localEndDate to set
     */
    public void setLocalEndDate(long localEndDate) {
        mLocalEndDate = localEndDate;
    }
    
    /**
     * @param localStartDate the localStartDate to set
     */
    public void setLocalStartDate(long localStartDate) {
        mLocalStartDate = localStartDate;
    }
    
    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        mLocation = location;
    }
    
    /**
     * @param opponentLogo the opponentLogo to set
     */
    public void setOpponentLogo(String opponentLogo) {
        mOpponentLogo = opponentLogo;
    }
    
    /**
     * @param opponentScore the opponentScore to set
     */
    public void setOpponentScore(String opponentScore) {
        mOpponentScore = opponentScore;
    }
    
    /**
     * @param result the result to set
     */
    public void setResult(Result result) {
        mResult = result;
    }
    
    /**
     * @param liveStatsLink The link to set
     */
    public void setStatsLink(String liveStatsLink) {
        // Sets the field that getLiveStatsLink returns. The setter and getter names differ.
        mLiveStatsLink = liveStatsLink;
    }
    
    /**
     * @param teamLogo the teamLogo to set
     */
    public void setTeamLogo(String teamLogo) {
        mTeamLogo = teamLogo;
    }
    
    /**
     * @param teamScore the teamScore to set
     */
    public void setTeamScore(String teamScore) {
        mTeamScore = teamScore;
    }
    
    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        mTime = time;
    }
    
    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        mTitle = title;
    }
    
    @Override
    public int describeContents() {
        // Only strings, a Serializable and longs are written, and no file descriptors, so there
        // are no special contents to flag.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the contract the Parcel constructor reads back. Change both
        // together.
        out.writeString(mTitle);
        out.writeString(mTime);
        out.writeSerializable(mResult);
        out.writeString(mTeamScore);
        out.writeString(mOpponentScore);
        out.writeString(mLink);
        out.writeString(mGameID);
        out.writeString(mLocation);
        out.writeLong(mLocalStartDate);
        out.writeLong(mLocalEndDate);
        out.writeString(mTeamLogo);
        out.writeString(mOpponentLogo);
        out.writeString(mLiveStatsLink);
    }
    
    /**
     * Android finds this static CREATOR field by name to rebuild Game objects. It is the only way
     * to reach the private Parcel constructor.
     */
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }
        
        @Override
        public Game[] newArray(int size) {
            // Only allocates the array. Every slot starts null.
            return new Game[size];
        }
    };
}
