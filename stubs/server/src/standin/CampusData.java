// Stand-in for campus-data.example's table service: the revision list (versions.xml) and the
// tables asked for (table.php?tables=A,B,...), computed from data/campus-data/tables.xml.
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

class CampusData {
    static void register() {
        StandInServer.route("campus-data.example", "/mobile/xml/versions.xml", request -> versions());
        StandInServer.route("campus-data.example", "/mobile/xml/tables/table.php",
                request -> tables(request.param("tables")));
    }

    private static Element tablesRoot() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInServer.data("campus-data/tables.xml").toFile()).getDocumentElement();
    }

    private static StandInServer.Answer versions() throws Exception {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Versions>\n");
        for (Node n = tablesRoot().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element table = (Element) n;
                out.append("  <Version><name>").append(table.getTagName()).append("</name><table_version>")
                        .append(table.getAttribute("revision")).append("</table_version></Version>\n");
            }
        }
        return StandInServer.Answer.xml(out.append("</Versions>\n").toString());
    }

    /** Only the tables named, in the order the data file keeps them. */
    private static StandInServer.Answer tables(String names) throws Exception {
        if (names == null || names.isEmpty()) {
            return new StandInServer.Answer(HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", "tables missing");
        }
        List<String> wanted = Arrays.asList(names.split(","));
        Element root = tablesRoot();
        for (Node n = root.getFirstChild(); n != null; ) {
            Node next = n.getNextSibling();
            if (n instanceof Element && !wanted.contains(((Element) n).getTagName())) {
                root.removeChild(n);
            } else if (n instanceof Element) {
                ((Element) n).removeAttribute("revision");
            }
            n = next;
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(root.getOwnerDocument()), new StreamResult(out));
        return StandInServer.Answer.xml(out.toString());
    }
}
