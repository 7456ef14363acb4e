// Stand-in for the campus alert services: the emergency alert channel's RSS (Rave,
// www.getrave.com/rss/ORG/channel1; the app names the same channel under the organisations
// "campus" and "university"), computed from data/alerts/channel1.xml, and the notifications API's
// latest notification (campus.example mobile/manage/api/notifications/latest), from
// data/alerts/notification.json.
package standin;

import org.w3c.dom.Element;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

class Alerts {
    static void register() {
        StandInServer.route("www.getrave.com", "/rss/", request -> channel(request.path));
        StandInServer.route("campus.example", "/mobile/manage/api/notifications/latest",
                request -> StandInServer.Answer.json(StandInServer.readData("alerts/notification.json")));
    }

    /** The channel's current alerts, each sent the given number of minutes before now. */
    private static StandInServer.Answer channel(String path) throws Exception {
        if (!path.matches("/rss/(campus|university)/channel1")) {
            return StandInServer.Answer.notFound();
        }
        StringBuilder items = new StringBuilder();
        for (Element alert : StandInServer.children(StandInServer.xmlData("alerts/channel1.xml"), "alert")) {
            items.append("<item>\n");
            StandInServer.element(items, "title", alert.getAttribute("title"));
            StandInServer.element(items, "description", alert.getTextContent().trim());
            StandInServer.element(items, "pubDate", ZonedDateTime.now().minusMinutes(Integer.parseInt(alert.getAttribute("minutesAgo")))
                    .format(DateTimeFormatter.RFC_1123_DATE_TIME)).append("</item>\n");
        }
        return StandInServer.Answer.xml(StandInServer.rss("Campus Alerts", "https://www.getrave.com" + path,
                "Emergency alerts for the campus", items));
    }
}
