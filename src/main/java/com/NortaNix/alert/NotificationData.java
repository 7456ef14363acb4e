package com.NortaNix.alert;

/**
 * The latest notification as the notifications service returns it, read by Jackson from
 * {"alertBody": "..."}. The body is HTML and may hold links.
 */
public class NotificationData {
    private String alertBody;

    public String getAlertBody() {
        return alertBody;
    }
}
