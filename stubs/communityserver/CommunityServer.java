// Stand-in for the VAE Jyotish community server (Community.BASE, "https://community.example/api"): a
// plain HTTP server on the loopback address answering the app's community API under /api from its own
// in-memory state (users, tokens, invite links with /l/<id> pages, messages, admin stats). It holds no
// key: it verifies no founder proof, and the VAE4 codes on its link pages carry no signature, so the app
// refuses them. Point the app at it with the setting communityBaseUrl = http://127.0.0.1:<port>/api.
// Usage: java -cp target/classes:<org.json jar> communityserver.CommunityServer <port> [name,phone,token[,admin]]...
package communityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CommunityServer {
    /** Invite links a new member may make before the founder grants more. */
    static final int QUOTA = 3;

    static final class User {
        long id; String name; String phone; String devicePub; String role = "user"; boolean admin;
        LocalDate joined = LocalDate.now(); LocalDate seen = LocalDate.now();
        Long invitedBy; boolean revoked; int quota = QUOTA; boolean askedMore;
    }

    static final class Link {
        String id; long owner; boolean used; String code;
    }

    static final class Message {
        long id; String title; String body; String from; String until;
    }

    final HttpServer http;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new LinkedHashMap<>();
    final Map<String, Link> links = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    private long nextUser = 1, nextMessage = 1;
    private final SecureRandom random = new SecureRandom();

    private CommunityServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on the loopback address; port 0 picks a free port. */
    public static CommunityServer start(int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CommunityServer s = new CommunityServer(h);
        h.createContext("/api", s::handle);
        h.start();
        return s;
    }

    /** The address to store in the app's communityBaseUrl setting. */
    public String base() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    /** A member with a token, as if activated earlier. */
    public synchronized long addUser(String name, String phone, String token, boolean admin) {
        User u = newUser(name, phone);
        u.admin = admin;
        if (admin) u.role = "founder";
        tokens.put(token, u.id);
        return u.id;
    }

    /** A new unused invite link of the member's. */
    public synchronized String addLink(long owner) {
        Link l = new Link();
        l.id = hex(8);
        l.owner = owner;
        // A v4 line with an empty signature field: the app's verification refuses it.
        String line = "v4|" + l.id + "|" + LocalDate.now().plusDays(30).toEpochDay() + "|U|" + System.currentTimeMillis() / 1000 + "|";
        l.code = "VAE4." + Base64.getUrlEncoder().withoutPadding().encodeToString(line.getBytes(StandardCharsets.UTF_8));
        links.put(l.id, l);
        return l.id;
    }

    private long addMessage(String title, String body) {
        Message m = new Message();
        m.id = nextMessage++;
        m.title = title;
        m.body = body;
        messages.add(m);
        return m.id;
    }

    private User newUser(String name, String phone) {
        User u = new User();
        u.id = nextUser++;
        u.name = name;
        u.phone = phone;
        users.put(u.id, u);
        return u;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static final class Fail extends Exception {
        final int status;
        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json";
        String out;
        try {
            synchronized (this) {
                String path = ex.getRequestURI().getPath().substring("/api".length());
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject in = body.isBlank() ? new JSONObject() : new JSONObject(body);
                if (path.startsWith("/l/")) {
                    Link l = links.get(path.substring(3));
                    if (l == null) throw new Fail(404, "No such link.");
                    type = "text/html; charset=utf-8";
                    out = "<html><body><p>You are invited to VAE Jyotish.</p><p>" + l.code + "</p></body></html>";
                } else if (path.equals("/activate")) {
                    out = activate(in).toString();
                } else {
                    out = route(ex.getRequestMethod(), path, ex.getRequestURI().getQuery(), in,
                        caller(ex.getRequestHeaders().getFirst("Authorization"))).toString();
                }
            }
        } catch (Exception e) {
            status = e instanceof Fail ? ((Fail) e).status : 400;
            out = "{\"detail\": " + JSONObject.quote(e instanceof Fail ? e.getMessage() : "Bad request: " + e.getMessage()) + "}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    private User caller(String auth) throws Exception {
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        Long id = tokens.get(token);
        User u = id == null ? null : users.get(id);
        if (u == null || u.revoked) throw new Fail(401, "Not signed in.");
        u.seen = LocalDate.now();
        return u;
    }

    private JSONObject activate(JSONObject in) throws Exception {
        String name = in.optString("name").trim(), phone = in.optString("phone").trim(), code = in.optString("code").trim();
        boolean founder = in.optJSONObject("founder") != null;
        if (name.isEmpty() || phone.isEmpty()) throw new Fail(400, "Name and phone are needed.");
        if (!founder && code.isEmpty()) throw new Fail(400, "An invite code is needed.");
        if (in.optString("device_pubkey").isEmpty()) throw new Fail(400, "A device key is needed.");
        User u = null;
        for (User x : users.values()) if (x.phone.equals(phone)) u = x;
        if (u != null && u.revoked) throw new Fail(403, "This number has been removed from the community.");
        if (u == null) {
            u = newUser(name, phone);
            for (Link l : links.values()) {
                if (!l.used && l.code.equals(code)) { l.used = true; u.invitedBy = l.owner; }
            }
        }
        u.devicePub = in.optString("device_pubkey");
        if (founder) { u.admin = true; u.role = "founder"; }
        String token = hex(16);
        tokens.put(token, u.id);
        return new JSONObject().put("token", token).put("role", u.role).put("admin", u.admin).put("codes", codes(u));
    }

    private JSONArray codes(User u) throws Exception {
        JSONArray a = new JSONArray();
        for (Link l : links.values()) {
            if (l.owner == u.id) a.put(new JSONObject().put("id", l.id)
                .put("url", "https://invites.example/api/get/" + l.id).put("used", l.used));
        }
        return a;
    }

    private int made(User u) {
        int n = 0;
        for (Link l : links.values()) if (l.owner == u.id) n++;
        return n;
    }

    private JSONObject route(String method, String path, String query, JSONObject in, User me) throws Exception {
        switch (method + " " + path) {
            case "POST /invites/refresh": {
                int n = in.optInt("n");
                if (n > 0 && made(me) + n > me.quota) throw new Fail(403, "No invite links left - ask the founder for more.");
                for (int i = 0; i < n; i++) addLink(me.id);
                return new JSONObject().put("codes", codes(me));
            }
            case "POST /invites/request-more":
                me.askedMore = true;
                return new JSONObject();
            case "GET /messages": {
                long since = query != null && query.startsWith("since=") ? Long.parseLong(query.substring(6)) : 0;
                JSONArray a = new JSONArray();
                for (Message m : messages) {
                    if (m.id > since) a.put(new JSONObject().put("id", m.id).put("title", m.title).put("body", m.body)
                        .put("show_from", m.from == null ? JSONObject.NULL : m.from)
                        .put("show_until", m.until == null ? JSONObject.NULL : m.until));
                }
                return new JSONObject().put("messages", a);
            }
            case "POST /me/delete":
                erase(me);
                return new JSONObject();
            default:
                return admin(method + " " + path, in, me);
        }
    }

    private void erase(User u) {
        users.remove(u.id);
        tokens.values().removeIf(id -> id == u.id);
        links.values().removeIf(l -> l.owner == u.id && !l.used);
    }

    private User target(JSONObject in) throws Exception {
        User u = users.get(in.getLong("user_id"));
        if (u == null) throw new Fail(404, "No such user.");
        return u;
    }

    private JSONObject admin(String call, JSONObject in, User me) throws Exception {
        if (!me.admin) throw new Fail(403, "Only the founder can do this.");
        LocalDate today = LocalDate.now();
        switch (call) {
            case "GET /admin/users": {
                JSONArray a = new JSONArray();
                for (User u : users.values()) {
                    int made = made(u), used = 0;
                    for (Link l : links.values()) if (l.owner == u.id && l.used) used++;
                    User by = u.invitedBy == null ? null : users.get(u.invitedBy);
                    a.put(new JSONObject().put("id", u.id).put("name", u.name).put("phone", u.phone)
                        .put("joined", u.joined.toString()).put("invited_by", by == null ? "" : by.name)
                        .put("used", used).put("left", Math.max(0, u.quota - made))
                        .put("revoked", u.revoked).put("asked_more", u.askedMore));
                }
                return new JSONObject().put("users", a);
            }
            case "GET /admin/tree":
                return new JSONObject().put("tree", tree(null));
            case "GET /admin/stats": {
                int active = 0, week = 0, day = 0;
                for (User u : users.values()) {
                    if (!u.seen.isBefore(today.minusDays(6))) active++;
                    if (!u.joined.isBefore(today.minusDays(6))) week++;
                    if (u.joined.equals(today)) day++;
                }
                return new JSONObject().put("total", users.size()).put("active_7d", active)
                    .put("joined_7d", week).put("joined_today", day);
            }
            case "POST /admin/revoke": {
                User u = target(in);
                u.revoked = true;
                tokens.values().removeIf(id -> id == u.id);
                links.values().removeIf(l -> l.owner == u.id && !l.used);
                return new JSONObject();
            }
            case "POST /admin/delete":
                erase(target(in));
                return new JSONObject();
            case "POST /admin/grant": {
                User u = target(in);
                u.quota += in.getInt("n");
                u.askedMore = false;
                return new JSONObject();
            }
            case "POST /admin/message": {
                long id = addMessage(in.getString("title"), in.getString("body"));
                Message m = messages.get(messages.size() - 1);
                m.from = in.has("show_from") ? in.getString("show_from") : null;
                m.until = in.has("show_until") ? in.getString("show_until") : null;
                return new JSONObject().put("id", id);
            }
            default:
                throw new Fail(404, "Not found.");
        }
    }

    /** Members invited by [by] (null: those no present member invited), each with theirs. */
    private JSONArray tree(Long by) throws Exception {
        JSONArray a = new JSONArray();
        for (User u : users.values()) {
            Long inviter = u.invitedBy != null && users.containsKey(u.invitedBy) ? u.invitedBy : null;
            if (inviter == null ? by == null : inviter.equals(by))
                a.put(new JSONObject().put("id", u.id).put("name", u.name).put("children", tree(u.id)));
        }
        return a;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: CommunityServer <port> [name,phone,token[,admin]]...");
            System.exit(2);
        }
        CommunityServer s = start(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] f = args[i].split(",");
            long id = s.addUser(f[0], f[1], f[2], f.length > 3 && f[3].equals("admin"));
            System.out.println("user " + id + " " + f[0] + " token " + f[2]);
        }
        System.out.println("Community stand-in at " + s.base() + " (set communityBaseUrl to this)");
    }
}
