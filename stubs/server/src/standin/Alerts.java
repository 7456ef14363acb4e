// Stand-in for the campus alert services: the emergency alert channel's RSS (Rave,
// www.getrave.com/rss/ORG/channel1; the app names the same channel under the organisations
// "campus" and "university"), computed from data/alerts/channel1.xml, and the notifications API's
// latest notification (campus.example mobile/manage/api/notifications/latest), from
// data/alerts/notification.json.
package standin;

import org.w3c.dom.Element;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

class Alerts {
    private static final DateTimeFormatter PUB_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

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
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
                .append("<title>Campus Alerts</title>\n<link>https://www.getrave.com").append(path).append("</link>\n")
                .append("<description>Emergency alerts for the campus</description>\n");
        for (Element alert : StandInServer.children(StandInServer.xmlData("alerts/channel1.xml"), "alert")) {
            ZonedDateTime sent = ZonedDateTime.now().minusMinutes(Integer.parseInt(alert.getAttribute("minutesAgo")));
            out.append("<item>\n<title>").append(StandInServer.escape(alert.getAttribute("title"))).append("</title>\n")
                    .append("<description>").append(StandInServer.escape(alert.getTextContent().trim())).append("</description>\n")
                    .append("<pubDate>").append(sent.format(PUB_DATE)).append("</pubDate>\n</item>\n");
        }
        return StandInServer.Answer.xml(out.append("</channel>\n</rss>\n").toString());
    }
}
