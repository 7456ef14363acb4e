// Stand-in for the 25Live published campus calendar: the RSS feed of the upcoming events (from
// today on, in date order) of one or more categories (?mixin=ID or ?mixin=ID,ID), at most
// ?events=N of them, computed from data/calendar/events.xml, whose dates are days from today.
package standin;

import org.w3c.dom.Element;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class Calendar {
    private static final DateTimeFormatter CATEGORY_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd '('EEE')'", Locale.US);

    static void register() {
        StandInServer.route("25livepub.collegenet.com", "/calendars/example_campus-master-calendar.rss",
                request -> feed(request.param("mixin"), request.param("events")));
    }

    private static StandInServer.Answer feed(String mixin, String events) throws Exception {
        List<String> wanted = Arrays.asList(mixin == null ? new String[0] : mixin.split(","));
        int limit = events == null ? Integer.MAX_VALUE : Integer.parseInt(events);
        LocalDate today = LocalDate.now();
        List<Element> upcoming = new ArrayList<>();
        for (Element event : StandInServer.children(StandInServer.xmlData("calendar/events.xml"), "event")) {
            if (day(event) >= 0 && wanted.stream().anyMatch(Arrays.asList(event.getAttribute("mixin").split(" "))::contains)) {
                upcoming.add(event);
            }
        }
        upcoming.sort(Comparator.comparingInt(Calendar::day));
        StringBuilder items = new StringBuilder();
        for (Element event : upcoming.subList(0, Math.min(limit, upcoming.size()))) {
            items.append("<item>\n");
            StandInServer.element(items, "title", event.getAttribute("title"));
            StandInServer.element(items, "link", event.getAttribute("link"));
            StandInServer.element(items, "description", event.getTextContent().trim());
            StandInServer.element(items, "category", today.plusDays(day(event)).format(CATEGORY_DATE)).append("</item>\n");
        }
        return StandInServer.Answer.xml(StandInServer.rss("Campus Master Calendar",
                "https://25livepub.collegenet.com/calendars/example_campus-master-calendar", "Upcoming events on campus", items));
    }

    /** The day of an event, in days from today. */
    private static int day(Element event) {
        return Integer.parseInt(event.getAttribute("day"));
    }
}
