/*
 * Stand-in for the music service the download SDK (com.baidu.*) calls: its OAuth token endpoint, its song
 * info API, the song files that API names, and the download statistics beacon.
 * - /oauth/2.0/token: client-credentials grant for a registered client; issues a random access token
 *   (JSON with expires_in, access_token, refresh_token, session_secret, session_key, scope), or answers 400
 *   with {"error", "error_description"}.
 * - /rest/2.0/music/song/{info,highInfo,higherInfo}?songid=&access_token=: checks the token and answers the
 *   song from the catalogue in the shape ApiResult reads (resourceType, songId, title, artist, album,
 *   singerImage, songFiles[{url, bitrate, flag, fileSize, format}]); errors carry "errorCode".
 * - /file/<songId>-<bitrate>.mp3: the file's bytes, with Range (206, or 416 past the end) for resumed
 *   downloads.
 * - /v.gif: records each beacon's parameters.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MusicApi implements HttpHandler {

    /** The client the server knows, as the game's code names it. */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final long TOKEN_SECONDS = 30L * 24 * 60 * 60;

    /** The catalogue: song id to title, artist, album, and the bitrates of its mp3 files. */
    private static final Map<Long, String[]> SONGS = new LinkedHashMap<Long, String[]>();
    static {
        SONGS.put(1001L, new String[] {"Harbour Lights", "Mei Lan", "Evening Tides", "128", "320"});
        SONGS.put(1002L, new String[] {"Paper Kites", "The Lanterns", "North Road", "64", "128", "320"});
        SONGS.put(1003L, new String[] {"Rain on Tin", "Jun Hao", "Monsoon", "192"});
    }

    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<String, Long>();
    private static final List<Map<String, String>> BEACONS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    /** The parameters of each beacon received, in order. */
    public static List<Map<String, String>> beacons() {
        return BEACONS;
    }

    /** The path of each request received, in order, with its Range header if any. */
    public static List<String> requests() {
        return REQUESTS;
    }

    /** The bytes of a catalogue file: about 1 KB per kbps, the same on every call. */
    public static byte[] fileBytes(long songId, int bitrate) {
        byte[] bytes = new byte[bitrate * 1000 + (int) (songId % 97)];
        new Random(songId * 1000 + bitrate).nextBytes(bytes);
        return bytes;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = LocalServer.query(exchange);
        String range = exchange.getRequestHeaders().getFirst("Range");
        REQUESTS.add(range == null ? path : path + " " + range);
        if (path.startsWith("/oauth/2.0/token")) {
            token(exchange, query);
        } else if (path.startsWith("/rest/2.0/music/song/")) {
            songInfo(exchange, query);
        } else if (path.startsWith("/file/")) {
            file(exchange, path.substring("/file/".length()), range);
        } else if (path.startsWith("/v.gif")) {
            BEACONS.add(query);
            exchange.getResponseHeaders().set("Content-Type", "image/gif");
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        } else {
            LocalServer.reply(exchange, 404, "text/plain", "not found");
        }
    }

    private static void token(HttpExchange exchange, Map<String, String> q) throws IOException {
        if (!"client_credentials".equals(q.get("grant_type"))) {
            error(exchange, "unsupported_grant_type", "only client_credentials is supported");
        } else if (!CLIENT_ID.equals(q.get("client_id")) || !CLIENT_SECRET.equals(q.get("client_secret"))) {
            error(exchange, "invalid_client", "unknown client id or wrong secret");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(token, System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
            String scope = q.containsKey("scope") ? q.get("scope") : "basic";
            LocalServer.reply(exchange, 200, "application/json", "{\"expires_in\":" + TOKEN_SECONDS
                    + ",\"access_token\":\"" + token + "\",\"refresh_token\":\"" + UUID.randomUUID()
                    + "\",\"session_secret\":\"" + UUID.randomUUID() + "\",\"session_key\":\"" + UUID.randomUUID()
                    + "\",\"scope\":\"" + json(scope) + "\"}");
        }
    }

    private static void error(HttpExchange exchange, String error, String description) throws IOException {
        LocalServer.reply(exchange, 400, "application/json",
                "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}");
    }

    private static void songInfo(HttpExchange exchange, Map<String, String> q) throws IOException {
        Long expires = q.get("access_token") == null ? null : TOKENS.get(q.get("access_token"));
        if (expires == null || expires < System.currentTimeMillis() / 1000) {
            LocalServer.reply(exchange, 401, "application/json", "{\"errorCode\":110,\"error\":\"invalid access token\"}");
            return;
        }
        long id;
        try {
            id = Long.parseLong(q.get("songid"));
        } catch (NumberFormatException e) {
            id = -1;
        }
        String[] song = SONGS.get(id);
        if (song == null) {
            LocalServer.reply(exchange, 404, "application/json", "{\"errorCode\":22000,\"error\":\"no such song\"}");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder files = new StringBuilder();
        for (int i = 3; i < song.length; i++) {
            int bitrate = Integer.parseInt(song[i]);
            files.append(i > 3 ? "," : "").append("{\"url\":\"").append(base).append("/file/").append(id).append('-')
                    .append(bitrate).append(".mp3\",\"bitrate\":\"").append(bitrate).append("\",\"flag\":\"")
                    .append(i == 3 ? 1 : 0).append("\",\"fileSize\":\"").append(fileBytes(id, bitrate).length)
                    .append("\",\"format\":\"mp3\"}");
        }
        LocalServer.reply(exchange, 200, "application/json", "{\"errorCode\":0,\"resourceType\":\"0\",\"songId\":\"" + id
                + "\",\"title\":\"" + json(song[0]) + "\",\"artist\":\"" + json(song[1]) + "\",\"album\":\""
                + json(song[2]) + "\",\"singerImage\":\"\",\"songFiles\":["
                + files + "]}");
    }

    private static void file(HttpExchange exchange, String name, String range) throws IOException {
        byte[] bytes;
        try {
            int dash = name.indexOf('-');
            long id = Long.parseLong(name.substring(0, dash));
            String bitrate = name.substring(dash + 1, name.indexOf(".mp3"));
            if (!SONGS.containsKey(id) || !java.util.Arrays.asList(SONGS.get(id)).subList(3, SONGS.get(id).length).contains(bitrate)) {
                throw new IllegalArgumentException(name);
            }
            bytes = fileBytes(id, Integer.parseInt(bitrate));
        } catch (RuntimeException e) {
            LocalServer.reply(exchange, 404, "text/plain", "no such file");
            return;
        }
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Integer.parseInt(start);
            if (from >= bytes.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(range != null ? 206 : 200, bytes.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, from, bytes.length - from);
        out.close();
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
