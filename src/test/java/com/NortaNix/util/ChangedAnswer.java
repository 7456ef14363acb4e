package com.NortaNix.util;

import com.NortaNix.AppHost;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;

/**
 * Runs a step while one plain-HTTP address of the campus servers answers with the test's own text,
 * as that server would once its data changed; every other request reaches the stand-ins as before.
 */
public class ChangedAnswer {
    public static void during(String path, String body, AppHost.Step step) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Proxy changed = new Proxy(Proxy.Type.HTTP, server.getAddress());
        try {
            AppHost.routed(uri -> path.equals(uri.getPath()) ? changed : null, step);
        } finally {
            server.stop(0);
        }
    }
}
