// Stand-in for the 25Live master calendar RSS
// (25livepub.collegenet.com/calendars/example_campus-master-calendar.rss?mixin=A[,B...][&events=N]):
// the events of data/25livepub.collegenet.com/master-calendar.xml in any of the mixin categories,
// from today on, soonest first, at most N; <category> holds the day as "yyyy/MM/dd (EEE)".
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

class CalendarFeed {
    private static final DateTimeFormatter CATEGORY_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd '('EEE')'", Locale.US);

    static void register() {
        StandInServer.route("25livepub.collegenet.com", "/calendars/example_campus-master-calendar.rss",
                request -> feed(request.param("mixin"), request.param("events")));
    }

    private static StandInServer.Answer feed(String mixin, String events) throws Exception {
        List<String> wanted = mixin == null ? new ArrayList<>() : Arrays.asList(mixin.split(","));
        int limit = events == null || events.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(events);
        Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInServer.data("25livepub.collegenet.com/master-calendar.xml").toFile());

        List<Element> chosen = new ArrayList<>();
        NodeList all = data.getElementsByTagName("event");
        for (int i = 0; i < all.getLength(); i++) {
            Element event = (Element) all.item(i);
            boolean inFeed = false;
            for (String category : event.getAttribute("mixin").split(",")) {
                inFeed |= wanted.contains(category);
            }
            if (inFeed && Integer.parseInt(event.getAttribute("daysAhead")) >= 0) {
                chosen.add(event);
            }
        }
        chosen.sort(Comparator.comparingInt(e -> Integer.parseInt(e.getAttribute("daysAhead"))));

        Document rss = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = rss.createElement("rss");
        root.setAttribute("version", "2.0");
        rss.appendChild(root);
        Element channel = rss.createElement("channel");
        root.appendChild(channel);
        add(channel, "title", "Master Calendar");
        add(channel, "link", "https://25livepub.collegenet.com/calendars/example_campus-master-calendar");
        LocalDate today = LocalDate.now();
        for (Element event : chosen.subList(0, Math.min(limit, chosen.size()))) {
            Element item = rss.createElement("item");
            channel.appendChild(item);
            add(item, "title", text(event, "title"));
            add(item, "link", "https://25livepub.collegenet.com/calendars/example_campus-master-calendar?eventid="
                    + event.getAttribute("id"));
            add(item, "category", today.plusDays(Integer.parseInt(event.getAttribute("daysAhead"))).format(CATEGORY_DATE));
            add(item, "description", text(event, "description"));
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(rss), new StreamResult(out));
        return StandInServer.Answer.xml(out.toString());
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent();
    }

    private static void add(Element parent, String tag, String text) {
        Element child = parent.getOwnerDocument().createElement(tag);
        child.setTextContent(text);
        parent.appendChild(child);
    }
}
