/*
 * Stand-in for the SMS billing SDK's log host (/log-app/sendLog): it records each uploaded form
 * (type, device fields, log text) in received and answers "ok".
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LogHost implements HttpHandler {

    /** The uploaded forms, in the order they came. */
    public static final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        received.add(LocalServer.params(LocalServer.body(exchange)));
        LocalServer.reply(exchange, 200, "text/plain; charset=utf-8", "ok");
    }
}
