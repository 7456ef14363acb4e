// Stand-in for the Google Maps Android API's Polygon (part of Google Play services, which this
// project cannot have): a shape kept in its map's list until remove() is called. Nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> shownOn;
    private final List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;

    /**
     * @param options what the shape is made from; later changes to them do not reach the shape
     * @param shownOn the list of the map the shape is added to; remove() takes it out again
     */
    public Polygon(PolygonOptions options, List<Polygon> shownOn) {
        this.shownOn = shownOn;
        points = new ArrayList<>(options.getPoints());
        strokeColor = options.getStrokeColor();
        fillColor = options.getFillColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
