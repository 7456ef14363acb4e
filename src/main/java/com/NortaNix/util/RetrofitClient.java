package com.NortaNix.util;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the Retrofit clients for the campus mobile web APIs, with JSON read by Jackson.
 */
public class RetrofitClient {
    /** Base of the campus mobile API (the Customs sessions, countries and schedules). */
    private static final String MOBILE_API_URL = "https://campus-data.example/mobile/api/";

    private static Retrofit client;

    public static synchronized Retrofit getClient() {
        if (client == null) {
            client = getClientWithParameter(MOBILE_API_URL);
        }
        return client;
    }

    public static Retrofit getClientWithParameter(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }
}
