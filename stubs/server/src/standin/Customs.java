// Stand-in for the Customs (orientation) part of the campus mobile API
// (campus-data.example/mobile/api/customs/...): the sessions, the countries (orientation groups)
// and the schedule of one country within a session's dates (?country=&startDate=&endDate=), each
// answer wrapped as {"data": [...]}, computed from data/customs/customs.xml.
package standin;

import org.w3c.dom.Element;

import java.util.List;

class Customs {
    static void register() {
        StandInServer.route("campus-data.example", "/mobile/api/customs/sessions",
                request -> list("session", null, null, null, "startDate", "endDate"));
        StandInServer.route("campus-data.example", "/mobile/api/customs/countries",
                request -> list("country", null, null, null, "name"));
        StandInServer.route("campus-data.example", "/mobile/api/customs/schedule",
                request -> list("event", request.param("country"), request.param("startDate"), request.param("endDate"),
                        "event", "building", "room", "date", "time"));
    }

    /**
     * The elements of one kind as JSON objects of the fields named; for events, only those of the
     * country given dated from start to end (ISO dates).
     */
    private static StandInServer.Answer list(String kind, String country, String start, String end, String... fields)
            throws Exception {
        List<Element> elements = StandInServer.children(StandInServer.xmlData("customs/customs.xml"), kind);
        StringBuilder out = new StringBuilder("{\"data\": [");
        String separator = "\n";
        for (Element element : elements) {
            if (country != null && !(element.getAttribute("country").equals(country)
                    && element.getAttribute("date").compareTo(start) >= 0 && element.getAttribute("date").compareTo(end) <= 0)) {
                continue;
            }
            out.append(separator).append('{');
            separator = ",\n";
            for (int i = 0; i < fields.length; i++) {
                out.append(i == 0 ? "" : ", ").append(StandInServer.quote(fields[i])).append(": ")
                        .append(StandInServer.quote(element.getAttribute(fields[i])));
            }
            out.append('}');
        }
        return StandInServer.Answer.json(out.append("\n]}\n").toString());
    }
}
