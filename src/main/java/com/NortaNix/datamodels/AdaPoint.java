package com.NortaNix.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity mapped to table "ADA_POINT" (written in the form greenDAO's generator gives): one point of
 * the ADA overlay, in integer microdegrees, with its kind (the point_type of the older AdaPoints
 * table). The map stores the points but does not draw them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdaPoint {

    private Long id;
    private int lat;
    private int lng;
    private String type;

    public AdaPoint() {
    }

    public AdaPoint(Long id, int lat, int lng, String type) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLat() {
        return lat;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getLng() {
        return lng;
    }

    public void setLng(int lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
