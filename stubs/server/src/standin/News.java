// Stand-in for the campus news site's RSS feed (/feed/): the stories of data/news/stories.xml,
// newest first, each published the given number of hours before now.
package standin;

import org.w3c.dom.Element;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

class News {
    private static final DateTimeFormatter PUB_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    static void register() {
        StandInServer.route("campus-news.example", "/feed/", request -> feed());
    }

    private static StandInServer.Answer feed() throws Exception {
        ZonedDateTime now = ZonedDateTime.now();
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
                .append("<title>Campus News</title>\n<link>https://campus-news.example/</link>\n")
                .append("<description>News from around campus</description>\n");
        for (Element story : StandInServer.children(StandInServer.xmlData("news/stories.xml"), "story")) {
            ZonedDateTime published = now.minusHours(Integer.parseInt(story.getAttribute("hoursAgo")));
            out.append("<item>\n<title>").append(StandInServer.escape(story.getAttribute("title"))).append("</title>\n")
                    .append("<link>").append(StandInServer.escape(story.getAttribute("link"))).append("</link>\n")
                    .append("<pubDate>").append(published.format(PUB_DATE)).append("</pubDate>\n")
                    .append("<description>").append(StandInServer.escape(story.getTextContent().trim())).append("</description>\n")
                    .append("</item>\n");
        }
        return StandInServer.Answer.xml(out.append("</channel>\n</rss>\n").toString());
    }
}
