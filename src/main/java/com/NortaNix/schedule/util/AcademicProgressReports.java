/*
 * Holds the three results of one progress-report parse: the authorization block, the listed terms,
 * and the report lists grouped by CRN. The constructor stores the given objects, and each getter
 * returns that same instance, so a change made through a getter is seen by every holder.
 */
package com.NortaNix.schedule.util;

import androidx.annotation.NonNull;

import com.NortaNix.login.util.Authorization;
import com.NortaNix.login.util.Term;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AcademicProgressReports
{
    private Authorization auth;
    /**
     * ReportHandler fills this map so that keys follow the order in which each CRN first appears,
     * and each list keeps its reports in document order.
     */
    private LinkedHashMap<String, ArrayList<Report>> reports;
    private ArrayList<Term> terms;

    public AcademicProgressReports( @NonNull Authorization auth,
                                    @NonNull ArrayList<Term> terms,
                                    @NonNull LinkedHashMap<String, ArrayList<Report>> reports )
    {
        this.auth = auth;
        this.terms = terms;
        this.reports = reports;
    }

    @NonNull
    public Authorization getAuth()
    {
        return auth;
    }

    @NonNull
    public LinkedHashMap<String, ArrayList<Report>> getReports()
    {
        return reports;
    }

    @NonNull
    public ArrayList<Term> getTerms()
    {
        return terms;
    }
}
