/*
 * Stand-in for the servers the project calls (the music API and its files, the payment and ranking server,
 * the billing log host): one small HTTP server on this machine's loopback, built on the JDK's HttpServer.
 * start() binds a free port and sets the system property SERVER_PROPERTY to its base URL; the project's HTTP
 * clients then send every request there, keeping the URL's path and query. Each area's stand-in is a handler
 * registered below under the paths its code calls.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {

    /** The setting that points the project's server calls at this machine. */
    public static final String SERVER_PROPERTY = "guesssongs.server";

    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once, registers every area's handlers, sets the property and returns the base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            // The music API, its files and the statistics beacon:

            // The payment and ranking server:
            server.createContext("/standalone/", new PaymentServer());

            // The SMS billing log host:

            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SERVER_PROPERTY, base);
        return base;
    }

    /** Decodes a query string or form body into its parameters, in order. */
    public static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The query parameters of a request. */
    public static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    /** The request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Sends a text reply with the given status and content type. */
    public static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
