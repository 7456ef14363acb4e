package com.NortaNix.datamodels;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The ADA overlay as the server sends it (json/ada-json.php):
 * {"routes": [{"id": 1, "type": 1, "path": [{"lat": 35847182, "lng": -86361868}, ...]}, ...],
 *  "points": [{"lat": ..., "lng": ..., "type": ...}, ...]}.
 * It is not stored itself: its routes, their paths and its points are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdaOverlay {
    private List<AdaRoute> routes;
    private List<AdaPoint> points;

    public List<AdaRoute> getRoutes() {
        return routes;
    }

    public void setRoutes(List<AdaRoute> routes) {
        this.routes = routes;
    }

    public List<AdaPoint> getPoints() {
        return points;
    }

    public void setPoints(List<AdaPoint> points) {
        this.points = points;
    }
}
