package com.NortaNix.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity mapped to table "ADA_PATH" (written in the form greenDAO's generator gives): one vertex of
 * an ADA route, in integer microdegrees (35847182 is 35.847182). route_num is the id of the
 * AdaRoute it belongs to; the vertices of a route are read back in id order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdaPath {

    private Long id;
    private int lat;
    private int lng;
    private Long route_num;

    public AdaPath() {
    }

    public AdaPath(Long id, int lat, int lng, Long route_num) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.route_num = route_num;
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

    public Long getRoute_num() {
        return route_num;
    }

    public void setRoute_num(Long route_num) {
        this.route_num = route_num;
    }

}
