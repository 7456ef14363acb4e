package com.NortaNix.util;

import com.NortaNix.customs.CustomsModels.CustomsCountry;
import com.NortaNix.customs.CustomsModels.CustomsSchedule;
import com.NortaNix.customs.CustomsModels.CustomsSession;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The campus mobile API (RetrofitClient.getClient()): the Customs sessions, countries and
 * schedules.
 */
public interface MobileAPI {

    @GET("customs/sessions")
    Call<MobileAPIResponse<ArrayList<CustomsSession>>> getSessions();

    @GET("customs/countries")
    Call<MobileAPIResponse<ArrayList<CustomsCountry>>> getCountries();

    /**
     * The schedule of one country within the session running from startDate to endDate.
     */
    @GET("customs/schedule")
    Call<MobileAPIResponse<ArrayList<CustomsSchedule>>> getSchedule(@Query("country") String country,
                                                                    @Query("startDate") String startDate,
                                                                    @Query("endDate") String endDate);
}
