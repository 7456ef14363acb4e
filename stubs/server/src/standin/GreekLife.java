// Stand-in for the Fraternity & Sorority Life events feed (events.example/fslevents.json), a
// calendar "events list" in JSON computed from data/greeklife/events.xml, whose days are days
// from today and whose times are local.
package standin;

import org.w3c.dom.Element;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

class GreekLife {
    /** The offset as +hh:mm, never Z, as the calendar service writes it. */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx", Locale.US);

    static void register() {
        StandInServer.route("events.example", "/fslevents.json", request -> events());
    }

    private static StandInServer.Answer events() throws Exception {
        LocalDate today = LocalDate.now();
        StringBuilder out = new StringBuilder("{\"kind\": \"calendar#events\", \"summary\": \"Fraternity & Sorority Life\", \"items\": [");
        String separator = "\n";
        for (Element event : StandInServer.children(StandInServer.xmlData("greeklife/events.xml"), "event")) {
            String id = event.getAttribute("id");
            out.append(separator).append("{\"kind\": \"calendar#event\", \"id\": ").append(StandInServer.quote(id))
                    .append(", \"status\": ").append(StandInServer.quote(event.getAttribute("status")));
            separator = ",\n";
            if (event.getAttribute("status").equals("cancelled")) {
                out.append('}');
                continue;
            }
            LocalDate day = today.plusDays(Integer.parseInt(event.getAttribute("day")));
            out.append(", \"htmlLink\": ").append(StandInServer.quote("https://events.example/calendar/event?eid=" + id))
                    .append(", \"summary\": ").append(StandInServer.quote(event.getAttribute("summary")));
            if (event.hasAttribute("start")) {
                LocalDate endDay = today.plusDays(Integer.parseInt(event.getAttribute("endDay")));
                out.append(", \"start\": {\"dateTime\": ").append(dateTime(day, event.getAttribute("start")))
                        .append("}, \"end\": {\"dateTime\": ").append(dateTime(endDay, event.getAttribute("end"))).append("}}");
            } else {
                out.append(", \"start\": {\"date\": \"").append(day).append("\"}, \"end\": {\"date\": \"")
                        .append(day.plusDays(1)).append("\"}}");
            }
        }
        return StandInServer.Answer.json(out.append("\n]}\n").toString());
    }

    private static String dateTime(LocalDate day, String time) {
        return StandInServer.quote(day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).format(DATE_TIME));
    }
}
