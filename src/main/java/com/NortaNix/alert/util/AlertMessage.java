/*
 * Declares access to an alert's message, title and integer priority, its container view, and a
 * loadAlert call.
 */
package com.NortaNix.alert.util;

import android.view.View;

public interface AlertMessage {

    String getAlertMessage();
    String getAlertTitle();
    int getAlertPriority();
    View getAlertsContainer();

    void setAlertMessage(String message);
    void setAlertTitle(String title);
    void setAlertPriority(int priority);

    void loadAlert();

}
