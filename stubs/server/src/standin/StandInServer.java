// Stand-in for the campus web servers the app reads (campus-data.example and the other hosts the
// code names). It runs as its own process on a loopback address (127.0.0.1 unless the build gives
// another), HTTP on ports 80 and 8888, HTTPS on 443,
// and routes each request by its Host header and path to the parts registered in main().
// Every answer is computed from the data kept under stubs/server/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer {
    /** One request, with its query and form parameters merged. */
    public static class Request {
        public String method, host, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();

        public String param(String name) {
            return params.get(name);
        }
    }

    /** An answer: status, content type and body. */
    public static class Answer {
        final int status;
        final String type;
        final byte[] body;

        public Answer(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer xml(String body) {
            return new Answer(HttpURLConnection.HTTP_OK, "text/xml; charset=UTF-8", body);
        }

        public static Answer json(String body) {
            return new Answer(HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", body);
        }

        public static Answer text(String body) {
            return new Answer(HttpURLConnection.HTTP_OK, "text/plain; charset=UTF-8", body);
        }

        public static Answer notFound() {
            return new Answer(HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found");
        }
    }

    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    private static class Route {
        final String host, path;
        final Handler handler;

        Route(String host, String path, Handler handler) {
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final List<Route> routes = new ArrayList<>();
    private static Path dataDir;

    /** Registers a handler for the requests to host whose path starts with path. */
    public static void route(String host, String path, Handler handler) {
        routes.add(new Route(host, path, handler));
    }

    /** A file of the stand-in's data. */
    public static Path data(String name) {
        return dataDir.resolve(name);
    }

    public static String readData(String name) throws Exception {
        return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
    }

    /** The root element of an XML file of the stand-in's data. */
    public static Element xmlData(String name) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data(name).toFile())
                .getDocumentElement();
    }

    /** The child elements of parent with the tag name given, in document order. */
    public static List<Element> children(Element parent, String tag) {
        List<Element> found = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                found.add((Element) n);
            }
        }
        return found;
    }

    /** text as a quoted JSON string. */
    public static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    /** text with the characters XML gives a meaning to written as references. */
    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Writes an element holding the text value to out, on a line of its own. */
    public static StringBuilder element(StringBuilder out, String name, String value) {
        return out.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append(">\n");
    }

    /** An RSS 2.0 document of one channel holding items, its written item elements. */
    public static String rss(String title, String link, String description, CharSequence items) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
        element(out, "title", title);
        element(out, "link", link);
        element(out, "description", description);
        return out.append(items).append("</channel>\n</rss>\n").toString();
    }

    public static void main(String[] args) throws Exception {
        String ip = args[0];
        dataDir = Paths.get(args[1]);
        if (args.length > 4) {
            PrintStream log = new PrintStream(new FileOutputStream(args[4], true), true, "UTF-8");
            System.setOut(log);
            System.setErr(log);
        }
        CampusData.register();
        Academics.register();
        MapFeeds.register();
        People.register();
        FlexBucks.register();
        Calendar.register();
        News.register();
        Athletics.register();
        Alerts.register();
        GreekLife.register();
        Customs.register();
        Weather.register();
        Pictures.register();

        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        HttpServer bus = HttpServer.create(new InetSocketAddress(ip, 8888), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[2], args[3].toCharArray())));
        for (HttpServer server : new HttpServer[]{http, bus, https}) {
            server.createContext("/", StandInServer::dispatch);
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
        }
        System.out.println("stand-in server ready");
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) {
        Answer answer;
        Request request = new Request();
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            parseParams(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(request.method) && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parseParams(request.body, request.params);
            }
            answer = Answer.notFound();
            for (Route route : routes) {
                if (route.host.equals(request.host) && request.path.startsWith(route.path)) {
                    answer = route.handler.handle(request);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
        System.out.println(request.method + " " + request.host + request.path + " " + request.params + " -> " + answer.status);
        try {
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseParams(String text, Map<String, String> params) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
