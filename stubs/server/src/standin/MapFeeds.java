// Stand-in for the map's feeds: the live bus tracking server (rhmobileapps.example, port 8888),
// which answers "busId,routeNumber,lat,lng|..." in degrees or "No locations in memory", and the
// ADA overlay JSON (mobileapps.example/app/json/ada-json.php). The buses come from
// data/map/buses.txt and drive the route points of the synced tables (campus-data/tables.xml);
// each poll moves them one step on, and between rounds they wait at the depot unreported.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

class MapFeeds {
    private static final String[] ROUTE_COLORS = {"red", "blue", "green"};
    /** Polls answered so far: the clock the buses move by. */
    private static final AtomicInteger polls = new AtomicInteger();

    static void register() {
        StandInServer.route("rhmobileapps.example", "/", request -> busLocations(polls.getAndIncrement()));
        StandInServer.route("mobileapps.example", "/app/json/ada-json.php",
                request -> StandInServer.Answer.json(StandInServer.readData("map/ada-json.json")));
    }

    private static StandInServer.Answer busLocations(int poll) throws Exception {
        Element tables = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInServer.data("campus-data/tables.xml").toFile()).getDocumentElement();
        StringBuilder out = new StringBuilder();
        for (String line : StandInServer.readData("map/buses.txt").split("\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] bus = line.trim().split(",");
            int route = Integer.parseInt(bus[1]);
            int drive = Integer.parseInt(bus[2]);
            int step = poll % (drive + Integer.parseInt(bus[3]));
            List<double[]> points = routePoints(tables,
                    route >= 1 && route <= 3 ? ROUTE_COLORS[route - 1] : "silver");
            if (step >= drive || points.isEmpty()) {
                continue;
            }
            // Along the closed loop of the route's points, step/drive of the way round
            double along = (double) step * points.size() / drive;
            double[] from = points.get((int) along);
            double[] to = points.get(((int) along + 1) % points.size());
            double part = along - (int) along;
            if (out.length() > 0) {
                out.append('|');
            }
            out.append(String.format(Locale.US, "%s,%d,%.6f,%.6f", bus[0], route,
                    from[0] + (to[0] - from[0]) * part, from[1] + (to[1] - from[1]) * part));
        }
        return StandInServer.Answer.text(out.length() == 0 ? "No locations in memory" : out.toString());
    }

    /** The points (degrees) of the first enabled route of that colour, as the tables keep them. */
    private static List<double[]> routePoints(Element tables, String color) {
        List<double[]> points = new ArrayList<>();
        String routeId = null;
        NodeList routes = tables.getElementsByTagName("Route");
        for (int i = 0; i < routes.getLength() && routeId == null; i++) {
            Element route = (Element) routes.item(i);
            if (text(route, "color").equals(color) && !text(route, "disabled").equals("1")) {
                routeId = text(route, "id");
            }
        }
        NodeList rows = tables.getElementsByTagName("RoutePoint");
        for (int i = 0; i < rows.getLength(); i++) {
            Element row = (Element) rows.item(i);
            if (text(row, "route_id").equals(routeId)) {
                points.add(new double[]{Double.parseDouble(text(row, "lat")) / 1E6,
                        Double.parseDouble(text(row, "lon")) / 1E6});
            }
        }
        return points;
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }
}
