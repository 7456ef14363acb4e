// Stand-in for the campus news site's RSS feed (/feed/): the stories of data/news/stories.xml,
// newest first, each published the given number of hours before now.
package standin;

import org.w3c.dom.Element;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

class News {
    static void register() {
        StandInServer.route("campus-news.example", "/feed/", request -> feed());
    }

    private static StandInServer.Answer feed() throws Exception {
        ZonedDateTime now = ZonedDateTime.now();
        StringBuilder items = new StringBuilder();
        for (Element story : StandInServer.children(StandInServer.xmlData("news/stories.xml"), "story")) {
            items.append("<item>\n");
            StandInServer.element(items, "title", story.getAttribute("title"));
            StandInServer.element(items, "link", story.getAttribute("link"));
            StandInServer.element(items, "pubDate", now.minusHours(Integer.parseInt(story.getAttribute("hoursAgo")))
                    .format(DateTimeFormatter.RFC_1123_DATE_TIME));
            StandInServer.element(items, "description", story.getTextContent().trim()).append("</item>\n");
        }
        return StandInServer.Answer.xml(StandInServer.rss("Campus News", "https://campus-news.example/",
                "News from around campus", items));
    }
}
