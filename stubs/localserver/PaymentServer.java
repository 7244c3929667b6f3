/*
 * Stand-in for the payment and ranking SDK's server (com.bridetra.*): the game's and billing server, not
 * rebuilt. It answers the /standalone/* paths the SDK posts its JSON to, in the SDK's own reply format (what
 * net.HttpClient parses for each request id), from what it was sent: it keeps users, orders, scores,
 * nicknames and play-time records. Like every billing stand-in it answers unpaid: an order counts as paid
 * only after a test's own call to setPaid. Its pay-channel table and competition title are plain settings.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request is handled the same way: the last path segment picks the reply in answer(), the
 * body is read as JSON (an empty body counts as an empty object), and the reply is built while
 * holding the class lock, because all users, orders, scores and records live in static fields.
 * That state is shared by every instance, stays for the whole process and is never cleared, so
 * tests see one another's data. An unknown segment gets 404, and any exception gets 500 with its
 * text.
 */
public final class PaymentServer implements HttpHandler {

    private static final Map<String, String> tokens = new LinkedHashMap<String, String>();
    private static final Map<String, String> nicknames = new LinkedHashMap<String, String>();
    private static final Map<String, Integer> bests = new LinkedHashMap<String, Integer>();
    private static final Set<String> joined = new HashSet<String>();
    private static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private static final Set<String> paid = new HashSet<String>();
    private static final List<JSONObject> gameTimes = new ArrayList<JSONObject>();
    private static String competition = "歌曲争霸赛";
    private static JSONArray channels = defaultChannels();

    /** Marks an order paid, as the billing side would on a real payment (tests only). */
    public static synchronized void setPaid(String orderId) {
        paid.add(orderId);
    }

    /** The running competition's title; empty: no competition. */
    public static synchronized void setCompetition(String title) {
        competition = title;
    }

    /** The play-time records received so far. */
    public static synchronized List<JSONObject> gameTimes() {
        return new ArrayList<JSONObject>(gameTimes);
    }

    /** One SMS channel per operator and one for the other channels, each with codes for 2 to 10 yuan. */
    private static JSONArray defaultChannels() {
        JSONArray table = new JSONArray();
        String[][] rows = { { "cm", "sms", "1065800" }, { "cu", "cuhj", "1065500" }, { "ct", "sfdx", "1065900" },
                { "other", "yeepay", "" } };
        try {
            for (String[] row : rows) {
                JSONArray amounts = new JSONArray();
                for (int yuan = 2; yuan <= 10; yuan += 2) {
                    amounts.put(new JSONObject().put("amount", String.valueOf(yuan)).put("code", row[1].toUpperCase() + yuan)
                            .put("dest", row[2].isEmpty() ? "" : row[2] + yuan));
                }
                table.put(new JSONObject().put("channel_name", row[1]).put("operator", row[0])
                        .put("amounts", amounts.toString()).put("isvalid", "1").put("valid_start", "").put("valid_end", ""));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return table;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            String text = LocalServer.body(exchange);
            JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject reply;
            synchronized (PaymentServer.class) {
                reply = answer(name, request);
            }
            if (reply == null) {
                LocalServer.reply(exchange, 404, "text/plain", "unknown path " + path);
            } else {
                LocalServer.reply(exchange, 200, "application/json", reply.toString());
            }
        } catch (Exception e) {
            LocalServer.reply(exchange, 500, "text/plain", e.toString());
        }
    }

    private static JSONObject answer(String name, JSONObject request) throws Exception {
        JSONObject reply = new JSONObject().put("state", 0);
        String userId = request.optString("userid");
        switch (name) {
            case "initEntrance":
            case "joinCompetition":
                if (userId.isEmpty() || !tokens.containsKey(userId)) {
                    userId = userId.isEmpty() ? "u" + (tokens.size() + 1) : userId;
                    tokens.put(userId, UUID.randomUUID().toString());
                }
                if (name.equals("joinCompetition")) {
                    joined.add(userId);
                }
                return reply.put("time", String.valueOf(System.currentTimeMillis())).put("info", standing(userId));
            case "initEntranceNoCompete":
                if (orders.isEmpty()) {
                    return reply.put("state", 1);
                }
                JSONObject last = null;
                for (JSONObject order : orders.values()) {
                    last = order;
                }
                return new JSONObject(last.toString()).put("state", 0).put("amount", 1)
                        .put("time", String.valueOf(System.currentTimeMillis()));
            case "uploadScore":
                Integer best = bests.get(userId);
                if (best == null || request.optInt("score") > best) {
                    bests.put(userId, request.optInt("score"));
                }
                return reply.put("index", rank(userId));
            case "completeNickname":
                String nickname = request.optString("nickname");
                if (nickname.isEmpty()) {
                    return reply.put("state", -10001);
                }
                for (Map.Entry<String, String> entry : nicknames.entrySet()) {
                    if (entry.getValue().equals(nickname) && !entry.getKey().equals(userId)) {
                        return reply.put("state", -10002);
                    }
                }
                nicknames.put(userId, nickname);
                return reply.put("count", rank(userId));
            case "makeOrder":
                String orderId = request.optString("orderid");
                if (orders.containsKey(orderId)) {
                    return reply.put("amount", 4);
                }
                orders.put(orderId, request.put("ordertime", String.valueOf(System.currentTimeMillis())));
                return reply.put("amount", 1);
            case "queryOrderById":
                return reply.put("code", paid.contains(request.optString("orderid")) ? 3 : 1);
            case "queryNonconsumerEquipment":
                JSONArray items = new JSONArray();
                for (String id : paid) {
                    JSONObject order = orders.get(id);
                    items.put(new JSONObject().put("orderid", id).put("itemid", order == null ? "" : order.optString("itemid"))
                            .put("ordertime", order == null ? "" : order.optString("ordertime")));
                }
                return reply.put("items", items);
            case "queryPayChannel":
                return reply.put("paychannels", channels);
            case "recordGameTimes":
                JSONArray records = request.optJSONArray("records");
                for (int i = 0; records != null && i < records.length(); i++) {
                    gameTimes.add(records.getJSONObject(i));
                }
                return reply;
            default:
                return null;
        }
    }

    /** The user's rank: 1 + the users with a higher best score; 0 while the user has none. */
    private static int rank(String userId) {
        Integer best = bests.get(userId);
        if (best == null) {
            return 0;
        }
        int rank = 1;
        for (int other : bests.values()) {
            if (other > best) {
                rank++;
            }
        }
        return rank;
    }

    /** The competition entrance for the user: standing, rules and the order that carries the user. */
    private static JSONObject standing(String userId) throws Exception {
        Integer best = bests.get(userId);
        JSONObject rankInfo = new JSONObject().put("rank_level", joined.contains(userId) ? 1 : 3)
                .put("rank_title", competition).put("best_desc", competition.isEmpty() ? "" : "最高分")
                .put("game_id", "guesssongs")
                .put("roles", new JSONArray().put(new JSONObject().put("server_id", "s1").put("role_id", userId)));
        return new JSONObject().put("rank_info", rankInfo).put("rank_rule", "score")
                .put("rank_number", String.valueOf(rank(userId))).put("best_value", best == null ? "0" : String.valueOf(best))
                .put("rank_type", 1).put("rank_name", competition)
                .put("order", new JSONObject().put("orderid", "E" + userId).put("itemid", "entrance").put("channel", "dk")
                        .put("userid", userId).put("token", tokens.get(userId)));
    }
}
