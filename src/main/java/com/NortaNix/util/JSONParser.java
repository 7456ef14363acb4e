package com.NortaNix.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches JSON documents over HTTP.
 */
public class JSONParser {
    /** @return the body of a GET of the url, or null when it cannot be fetched. */
    public String getJsonUrlAndConnect(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Cache-Control", "max-age=0");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return ByteConverter.readString(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
