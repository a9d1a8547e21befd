/*
 * Stand-in for the interactive platform server the game talks to over HTTP.
 * It keeps players, friends, scores, messages, system messages, rooms and
 * achievements in memory (seeded from a data file at start, changed by
 * requests, never written back) and answers the phone's calls from them.
 *
 * Start:  java stubs/PlatformServer.java [port] [datafile]
 *         port defaults to 18080; datafile defaults to stubs/platform-data.txt
 *         (relative to the current directory, else beside this source file).
 *         Icons are served from the icons/ directory beside the data file.
 *
 * Protocol: GET /<cmd>?k=v&... (UTF-8 URL-encoded); answers text/plain UTF-8,
 * lines joined by \n, line 1 = status (0 ok, 1 failure), record fields joined
 * by '|', times in epoch ms. Paged lists add a line "<pageCount>|<page>".
 *
 * Data file: UTF-8, '#' starts a comment line, blank lines ignored, one
 * '|'-separated record per line (minutesAgo is counted back from start-up):
 *   player|id|name|friendId,friendId      (friendship is made mutual)
 *   score|userId|bestScore|minutesAgo
 *   message|id|fromId|toId|title|minutesAgo|content
 *   sys|id|minutesAgo|content
 *   room|id|title|playerCount|iconPath|downloadPath   (paths relative to the data file's directory)
 *   achievement|title|subtitle|points|scoreThreshold
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

public class PlatformServer {

    static class Player {
        String id, name;
        Set<String> friends = new LinkedHashSet<>();
        Long best; // null until a score is recorded
        long bestTime;
    }

    static class Message {
        int id;
        String from, to, title, content;
        long time;
        boolean delivered;
    }

    record Sys(int id, long time, String content) {}
    record Room(String id, String title, int players, String icon, String download) {}
    record Achievement(String title, String subtitle, int points, long threshold) {}

    final Map<String, Player> players = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Sys> sysMessages = new ArrayList<>();
    final List<Room> rooms = new ArrayList<>();
    final List<Achievement> achievements = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();
    final Path baseDir;
    int nextMessageId = 1;

    PlatformServer(Path dataFile) throws IOException {
        baseDir = dataFile.toAbsolutePath().getParent();
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "player" -> {
                    Player p = new Player();
                    p.id = f[1];
                    p.name = f[2];
                    for (String fr : f[3].split(",")) if (!fr.isBlank()) p.friends.add(fr.trim());
                    players.put(p.id, p);
                }
                case "score" -> {
                    Player p = players.get(f[1]);
                    p.best = Long.parseLong(f[2]);
                    p.bestTime = now - Long.parseLong(f[3]) * 60000L;
                }
                case "message" -> {
                    Message m = new Message();
                    m.id = Integer.parseInt(f[1]);
                    m.from = f[2];
                    m.to = f[3];
                    m.title = f[4];
                    m.time = now - Long.parseLong(f[5]) * 60000L;
                    m.content = f[6];
                    messages.add(m);
                    nextMessageId = Math.max(nextMessageId, m.id + 1);
                }
                case "sys" -> sysMessages.add(new Sys(Integer.parseInt(f[1]), now - Long.parseLong(f[2]) * 60000L, f[3]));
                case "room" -> rooms.add(new Room(f[1], f[2], Integer.parseInt(f[3]), f[4], f[5]));
                case "achievement" -> achievements.add(new Achievement(f[1], f[2], Integer.parseInt(f[3]), Long.parseLong(f[4])));
                default -> throw new IOException("unknown record kind: " + line);
            }
        }
        for (Player p : players.values())
            for (String fr : p.friends) players.get(fr).friends.add(p.id);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/platform-data.txt");
        if (args.length < 2 && !Files.exists(data) && System.getProperty("jdk.launcher.sourcefile") != null)
            data = Path.of(System.getProperty("jdk.launcher.sourcefile")).toAbsolutePath().resolveSibling("platform-data.txt");
        PlatformServer state = new PlatformServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", state::handle);
        server.start();
        System.out.println("platform stand-in listening on " + server.getAddress().getPort());
    }

    // ---- HTTP plumbing ----

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/icons/")) {
                Path file = baseDir.resolve("icons").resolve(Path.of(path.substring(7)).getFileName());
                if (!Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                }
                return;
            }
            List<String> out;
            if (path.startsWith("/download/")) {
                out = List.of("0", "download " + path.substring(10));
            } else {
                out = answer(path.substring(1), query(ex.getRequestURI().getRawQuery()), ex);
            }
            sendText(ex, out);
        } catch (RuntimeException e) {
            sendText(ex, List.of("1"));
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) q.put(URLDecoder.decode(pair, StandardCharsets.UTF_8), "");
            else q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void sendText(HttpExchange ex, List<String> lines) throws IOException {
        send(ex, 200, "text/plain; charset=UTF-8", String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static final List<String> FAIL = List.of("1");

    // ---- calls ----

    List<String> answer(String cmd, Map<String, String> q, HttpExchange ex) {
        if (cmd.equals("login")) {
            Player p = players.get(q.get("user"));
            if (p == null) return FAIL;
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, p.id);
            return List.of("0", session, p.id + "|" + p.name);
        }
        Player me = players.get(sessions.get(q.get("session")));
        if (me == null) return FAIL;
        long now = System.currentTimeMillis();
        switch (cmd) {
            case "score": {
                long score = Long.parseLong(q.get("score"));
                if (me.best == null || score > me.best) {
                    me.best = score;
                    me.bestTime = now;
                }
                return List.of("0");
            }
            case "ranks": {
                String type = q.getOrDefault("type", "overall");
                List<Player> list;
                if (type.equals("overall")) {
                    list = players.values().stream().filter(p -> p.best != null).sorted(BY_SCORE).collect(Collectors.toList());
                } else if (type.equals("friends")) {
                    list = players.values().stream().filter(p -> p.best != null && (p == me || me.friends.contains(p.id)))
                            .sorted(BY_SCORE).collect(Collectors.toList());
                } else if (type.equals("achievements")) {
                    list = players.values().stream().filter(p -> achievedCount(p) > 0)
                            .sorted(Comparator.comparingInt((Player p) -> -achievedCount(p)).thenComparing(BY_SCORE))
                            .collect(Collectors.toList());
                } else {
                    return FAIL;
                }
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Player p = list.get(i);
                    rows.add((i + 1) + "|" + p.id + "|" + p.name + "|" + p.best + "|" + p.bestTime + "|" + achievedCount(p));
                }
                return page(rows, q);
            }
            case "messages": {
                List<Message> mine = messages.stream().filter(m -> m.to.equals(me.id))
                        .sorted(Comparator.comparingLong((Message m) -> -m.time).thenComparingInt(m -> -m.id))
                        .collect(Collectors.toList());
                int[] pg = pageBounds(mine.size(), q);
                List<String> out = new ArrayList<>(List.of("0", pg[0] + "|" + pg[1]));
                for (Message m : mine.subList(pg[2], pg[3])) {
                    out.add(m.id + "|" + m.from + "|" + players.get(m.from).name + "|" + m.title + "|" + date(m.time)
                            + "|" + m.time + "|" + (m.delivered ? "0" : "1") + "|" + m.content);
                    m.delivered = true;
                }
                return out;
            }
            case "sysmessages": {
                List<String> rows = sysMessages.stream()
                        .sorted(Comparator.comparingLong((Sys s) -> -s.time()).thenComparingInt(s -> -s.id()))
                        .map(s -> s.id() + "|0|系统|系统消息|" + date(s.time()) + "|" + s.time() + "|0|" + s.content())
                        .collect(Collectors.toList());
                if (!"1".equals(q.get("more"))) {
                    List<String> out = new ArrayList<>(List.of("0", "1|1"));
                    out.addAll(rows.subList(0, Math.min(3, rows.size())));
                    return out;
                }
                return page(rows.subList(Math.min(3, rows.size()), rows.size()), q);
            }
            case "send": {
                Player to = players.get(q.get("to"));
                String text = q.getOrDefault("text", "");
                if (to == null || text.isEmpty()) return FAIL;
                Message m = new Message();
                m.id = nextMessageId++;
                m.from = me.id;
                m.to = to.id;
                m.title = me.name + "的消息";
                m.time = now;
                m.content = text;
                messages.add(m);
                return List.of("0");
            }
            case "delete": {
                int id = Integer.parseInt(q.get("id"));
                return messages.removeIf(m -> m.id == id && m.to.equals(me.id)) ? List.of("0") : FAIL;
            }
            case "rooms": {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
                String base = "http://" + host + "/";
                return page(rooms.stream().map(r -> r.id() + "|" + r.title() + "|" + r.players() + "|"
                        + base + r.icon() + "|" + base + r.download()).collect(Collectors.toList()), q);
            }
            case "achievements": {
                List<String> out = new ArrayList<>(List.of("0"));
                for (Achievement a : achievements) {
                    boolean got = reached(me, a);
                    out.add(a.title() + "|" + a.subtitle() + "|" + a.points() + "|" + (got ? "1" : "0") + "|"
                            + (got ? String.valueOf(me.bestTime) : ""));
                }
                return out;
            }
            default:
                return FAIL;
        }
    }

    // ---- helpers ----

    static final Comparator<Player> BY_SCORE =
            Comparator.comparingLong((Player p) -> -p.best).thenComparingLong(p -> p.bestTime);

    static boolean reached(Player p, Achievement a) {
        return p.best != null && p.best >= a.threshold();
    }

    int achievedCount(Player p) {
        return (int) achievements.stream().filter(a -> reached(p, a)).count();
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** {pageCount, page, fromIndex, toIndex} for n items; the page is clamped into 1..pageCount. */
    static int[] pageBounds(int n, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("size", "10"));
        int count = Math.max(1, (n + size - 1) / size);
        int page = Math.max(1, Math.min(count, Integer.parseInt(q.getOrDefault("page", "1"))));
        int from = (page - 1) * size;
        return new int[] {count, page, from, Math.min(n, from + size)};
    }

    static List<String> page(List<String> rows, Map<String, String> q) {
        int[] pg = pageBounds(rows.size(), q);
        List<String> out = new ArrayList<>(List.of("0", pg[0] + "|" + pg[1]));
        out.addAll(rows.subList(pg[2], pg[3]));
        return out;
    }
}
