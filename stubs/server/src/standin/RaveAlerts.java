// Stand-in for the university's Rave alert channel (www.getrave.com/rss/university/channel1):
// the RSS of data/www.getrave.com/university-channel1.xml, each item's pubDate written from its
// minutesAgo.
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringWriter;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

class RaveAlerts {
    static void register() {
        StandInServer.route("www.getrave.com", "/rss/university/channel1",
                request -> channel("www.getrave.com/university-channel1.xml"));
    }

    private static StandInServer.Answer channel(String file) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInServer.data(file).toFile());
        NodeList items = doc.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            ZonedDateTime published = ZonedDateTime.now().minusMinutes(Long.parseLong(item.getAttribute("minutesAgo")));
            item.removeAttribute("minutesAgo");
            Element pubDate = doc.createElement("pubDate");
            pubDate.setTextContent(published.format(DateTimeFormatter.RFC_1123_DATE_TIME));
            item.appendChild(pubDate);
        }
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        return StandInServer.Answer.xml(out.toString());
    }
}
