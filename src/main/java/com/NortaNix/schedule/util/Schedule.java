/*
 * Holds one term's schedule results: term and confirmation strings, the authorization returned,
 * and courses grouped into an overall list, six weekday lists, an online list and an N/A list. The
 * constructor calls clear to set every string to "" and every list to an empty one.
 * getConfirmationStatus reduces the raw confirmation codes to an enum value, and size counts
 * allCourses alone.
 */
package com.NortaNix.schedule.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.NortaNix.login.util.Authorization;

import java.util.ArrayList;

/**
 *  Stores the result called back from the GetScheduleTask and ScheduleConfirmationTask
 */
public class Schedule implements Parcelable
{
    /**
     * Read as date pattern letters, this uses a zero-padded 12-hour hour with seconds and an AM/PM
     * marker, while the drop pattern uses an unpadded hour without seconds.
     */
    public final static String CONFIRM_TIME_FORMAT = "MMM dd yyyy hh:mm:ss a";
    public final static String DROP_DATE_TIME_FORMAT = "MMM dd yyyy h:mm a";

    /**
     * Fields start as "" rather than null, so the isEmpty checks in getConfirmationStatus work on
     * a fresh object.
     */
    public String termTitle = "";
    public String termCode = "";
    public String confirmStatus = "";
    public String confirmNo = "";
    public String confirmTime = "";
    public String dropDateTime = "";
    public String needsConfirm = "";

    /**
     * clear does not reset this field, so it survives a clear.
     */
    public Authorization auth;

    public ArrayList<Course> allCourses = new ArrayList<>();
    public ArrayList<Course> mondayCourses = new ArrayList<>();
    public ArrayList<Course> tuesdayCourses = new ArrayList<>();
    public ArrayList<Course> wednesdayCourses = new ArrayList<>();
    public ArrayList<Course> thursdayCourses = new ArrayList<>();
    public ArrayList<Course> fridayCourses = new ArrayList<>();
    public ArrayList<Course> saturdayCourses = new ArrayList<>();
    public ArrayList<Course> onlineCourses = new ArrayList<>();
    public ArrayList<Course> naCourses = new ArrayList<>();

    public enum ConfirmationStatus
    {
        confirmed, declined, needs_payment, needs_confirmation, none, error
    }

    public void clear()
    {
        this.termTitle = "";
        this.termCode = "";
        this.confirmStatus = "";
        this.confirmNo = "";
        this.confirmTime = "";
        this.dropDateTime = "";
        this.needsConfirm = "";
        // New lists are assigned rather than emptied. Code still holding an old list keeps its
        // contents, and that list no longer belongs to this schedule.
        this.allCourses = new ArrayList<>();
        this.mondayCourses = new ArrayList<>();
        this.tuesdayCourses = new ArrayList<>();
        this.wednesdayCourses = new ArrayList<>();
        this.thursdayCourses = new ArrayList<>();
        this.fridayCourses = new ArrayList<>();
        this.saturdayCourses = new ArrayList<>();
        this.onlineCourses = new ArrayList<>();
        this.naCourses = new ArrayList<>();
    }

    /**
     * The checks run in order, and the first match wins. For example, confirmStatus "N" with
     * needsConfirm "Y" gives needs_confirmation, "N" with "N" gives needs_payment, and "Y" with
     * "Y" falls through to confirmed.
     */
    public ConfirmationStatus getConfirmationStatus()
    {
        if(confirmStatus == null || confirmStatus.isEmpty() || needsConfirm == null || needsConfirm.isEmpty())
        {
            // When either code is missing, the result depends on confirmNo. An empty confirmNo
            // gives none, while a null or non-empty one gives error.
            return confirmNo == null || !confirmNo.isEmpty() ? ConfirmationStatus.error : ConfirmationStatus.none;
        }
        else if(this.needsConfirm.equalsIgnoreCase("N/A"))
        {
            // "N/A" is matched in any letter case and takes priority over every confirmStatus
            // value.
            return ConfirmationStatus.none;
        }
        else if(this.confirmStatus.equalsIgnoreCase("X"))
        {
            return ConfirmationStatus.declined;
        }
        else if(this.confirmStatus.equalsIgnoreCase("N") && this.needsConfirm.equalsIgnoreCase("N"))
        {
            return ConfirmationStatus.needs_payment;
        }
        else if(this.confirmStatus.equalsIgnoreCase("N") && this.needsConfirm.equalsIgnoreCase("Y"))
        {
            return ConfirmationStatus.needs_confirmation;
        }
        else
        {
            // Any remaining combination counts as confirmed, including confirmStatus values other
            // than X and N.
            return ConfirmationStatus.confirmed;
        }
    }

    /**
     * The per-day, online and N/A lists are not added in.
     */
    public int size()
    {
        return allCourses.size();
    }

    public Schedule()
    {
        clear();
    }



    private Schedule( Parcel in )
    {
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags )
    {
    }

    public static final Parcelable.Creator<?> CREATOR = new Parcelable.Creator<Object>()
    {
        @Override
        public Schedule createFromParcel( Parcel in )
        {
            return new Schedule(in);
        }

        @Override
        public Object[] newArray( int size )
        {
            return null;
        }
    };
}
