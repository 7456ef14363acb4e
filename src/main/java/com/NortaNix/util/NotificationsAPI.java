package com.NortaNix.util;

import com.NortaNix.alert.NotificationData;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit interface of the campus notifications service (base
 * https://campus.example/mobile/manage/api/).
 */
public interface NotificationsAPI {

    /**
     * The newest notification sent to the app's users.
     */
    @GET("notifications/latest")
    Call<NotificationData> getLatestNotification();
}
