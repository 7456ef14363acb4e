// Stand-in for the athletics scores feed (athletics.example/services/scores.aspx): the games of
// data/athletics.example/scores.xml in date order, each <date> ("M/d/yyyy hh:mm:ss a") computed
// from its daysAgo and start time.
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringWriter;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

class Scores {
    private static final DateTimeFormatter FEED_DATE = DateTimeFormatter.ofPattern("M/d/yyyy hh:mm:ss a", Locale.US);
    private static final DateTimeFormatter START_TIME = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US);

    static void register() {
        StandInServer.route("athletics.example", "/services/scores.aspx", request -> scores());
    }

    private static StandInServer.Answer scores() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInServer.data("athletics.example/scores.xml").toFile());
        NodeList games = doc.getElementsByTagName("game");
        LocalDate today = LocalDate.now();
        for (int i = 0; i < games.getLength(); i++) {
            Element game = (Element) games.item(i);
            LocalDate day = today.minusDays(Long.parseLong(game.getAttribute("daysAgo")));
            LocalTime start = LocalTime.parse(game.getAttribute("time"), START_TIME);
            game.removeAttribute("daysAgo");
            game.removeAttribute("time");
            Element date = doc.createElement("date");
            date.setTextContent(day.atTime(start).format(FEED_DATE));
            // the date follows the sport, as in the feed
            game.insertBefore(date, game.getElementsByTagName("sport").item(0).getNextSibling());
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(out));
        return StandInServer.Answer.xml(out.toString());
    }
}
