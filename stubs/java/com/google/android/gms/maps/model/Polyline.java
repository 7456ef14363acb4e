// Stand-in for the Google Maps Android API's Polyline (part of Google Play services, which this
// project cannot have): a line kept in its map's list until remove() is called. Nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> shownOn;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /**
     * @param options what the line is made from; later changes to them do not reach the line
     * @param shownOn the list of the map the line is added to; remove() takes it out again
     */
    public Polyline(PolylineOptions options, List<Polyline> shownOn) {
        this.shownOn = shownOn;
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
