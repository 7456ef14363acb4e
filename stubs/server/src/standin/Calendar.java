// Stand-in for the 25Live published campus calendar: the RSS feed of the events of one or more
// categories (?mixin=ID or ?mixin=ID,ID), at most ?events=N of them, computed from
// data/calendar/events.xml, whose dates are days from today.
package standin;

import org.w3c.dom.Element;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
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
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
                .append("<title>Campus Master Calendar</title>\n")
                .append("<link>https://25livepub.collegenet.com/calendars/example_campus-master-calendar</link>\n")
                .append("<description>Upcoming events on campus</description>\n");
        int count = 0;
        for (Element event : StandInServer.children(StandInServer.xmlData("calendar/events.xml"), "event")) {
            if (count == limit) {
                break;
            }
            if (wanted.stream().noneMatch(Arrays.asList(event.getAttribute("mixin").split(" "))::contains)) {
                continue;
            }
            LocalDate date = today.plusDays(Integer.parseInt(event.getAttribute("day")));
            out.append("<item>\n<title>").append(StandInServer.escape(event.getAttribute("title"))).append("</title>\n")
                    .append("<link>").append(StandInServer.escape(event.getAttribute("link"))).append("</link>\n")
                    .append("<description>").append(StandInServer.escape(event.getTextContent().trim())).append("</description>\n")
                    .append("<category>").append(date.format(CATEGORY_DATE)).append("</category>\n</item>\n");
            count++;
        }
        return StandInServer.Answer.xml(out.append("</channel>\n</rss>\n").toString());
    }
}
