/*
 * A small stand-in for the app's content server, for tests and trying the app on this machine.
 *
 * It answers the form-encoded POST /funzioni-app/ calls the app makes (the "action" field picks
 * the operation) with JSON built from in-memory state. The state starts from seed.json on the
 * classpath and lives as long as the instance.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

    /** The shape of seed.json; fields missing there keep these defaults. */
    static class Seed {
        List<Dest> destinations = new ArrayList<Dest>();
        List<User> users = new ArrayList<User>();
        List<Guide> guides = new ArrayList<Guide>();
        List<Article> articles = new ArrayList<Article>();
        List<Event> events = new ArrayList<Event>();
    }

    static class Dest {
        int id;
        String name = "";
    }

    static class User {
        int id;
        String email = "", password = "", name = "", surname = "";
        List<String> agenda = new ArrayList<String>();
    }

    static class Guide {
        int id, user;
        String dest = "", title = "";
        List<Integer> articles = new ArrayList<Integer>();
    }

    static class Article {
        int id, dest = 1;
        String type = "", cat = "", title = "", subtitle = "", image = "", lat = "", lng = "";
        String telephone = "", website = "", mail = "", map = "", overview = "", content = "", contacts = "";
        String facebook = "", instagram = "", tumblr = "";
        List<String> address = new ArrayList<String>();
        List<Tab> submenu = new ArrayList<Tab>();
    }

    static class Tab {
        String title = "", type = "text";
        List<Integer> ids = new ArrayList<Integer>();
    }

    static class Event {
        String code = "", day = "", hour = "", type = "", admission = "", title = "", text = "", where = "";
        int dest = 1, article;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Seed data;
    private final HttpServer server;
    private int nextUserId;
    private int nextGuideId;

    private ContentServer(int port) throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json not found on the classpath next to ContentServer");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Seed.class);
        }
        nextUserId = data.users.stream().mapToInt(u -> u.id).max().orElse(0) + 1;
        nextGuideId = data.guides.stream().mapToInt(g -> g.id).max().orElse(0) + 1;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/funzioni-app/", this::handle);
    }

    public static ContentServer start(int port) throws IOException {
        ContentServer cs = new ContentServer(port);
        cs.server.start();
        return cs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        Object answer = answer(parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8)));
        byte[] body = gson.toJson(answer == null ? new ArrayList<Object>() : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /** Returns the JSON answer for one request, or null for an unknown action. */
    private synchronized Object answer(Map<String, String> f) {
        String action = field(f, "action");
        if (action.equals("login")) {
            User u = userByEmail(field(f, "email"));
            if (u == null || !u.password.equals(field(f, "password"))) {
                return one("code", 0, "message", "Wrong email or password");
            }
            return one("ID", String.valueOf(u.id), "guide", guidesOf(u.id), "code", 1, "message", "");
        } else if (action.equals("registrati")) {
            String email = field(f, "email").trim();
            if (userByEmail(email) != null) {
                return one("code", 0, "message", "This email is already registered");
            }
            User u = new User();
            u.id = nextUserId++;
            u.email = email;
            u.password = field(f, "password");
            u.name = field(f, "nome");
            u.surname = field(f, "surname");
            data.users.add(u);
            return one("user_id", String.valueOf(u.id), "code", 1, "message", "");
        } else if (action.equals("createGuideApp")) {
            User u = user(field(f, "iduser"));
            if (u == null) {
                return one("guidaid", 0, "guide", new ArrayList<Object>());
            }
            String dest = field(f, "iddest");
            Guide g = data.guides.stream().filter(x -> x.user == u.id && x.dest.equals(dest)).findFirst().orElse(null);
            if (g == null) {
                g = new Guide();
                g.id = nextGuideId++;
                g.user = u.id;
                g.dest = dest;
                g.title = field(f, "titologuida");
                data.guides.add(g);
            }
            return one("guidaid", g.id, "guide", guidesOf(u.id));
        } else if (action.equals("add") || action.equals("remove")) {
            int guideId = num(field(f, "guida"));
            int userId = num(field(f, "iduser"));
            Article a = article(num(field(f, "idart")));
            for (Guide g : data.guides) {
                if (g.id == guideId && g.user == userId && a != null) {
                    g.articles.remove(Integer.valueOf(a.id));
                    if (action.equals("add")) {
                        g.articles.add(a.id);
                    }
                }
            }
            return one("guidaid", guideId, "guide", guidesOf(userId));
        } else if (action.equals("artspaces")) {
            String categoria = field(f, "categoria");
            boolean any = categoria.isEmpty() || categoria.equalsIgnoreCase("all");
            List<Object> rows = new ArrayList<Object>();
            for (Article a : data.articles) {
                if (String.valueOf(a.dest).equals(field(f, "iddest")) && a.type.equalsIgnoreCase(field(f, "type"))
                        && (any || categoryKey(a).equalsIgnoreCase(categoria))) {
                    rows.add(row(a));
                }
            }
            return rows;
        } else if (action.equals("artspacessecond")) {
            List<Object> rows = new ArrayList<Object>();
            Article parent = article(num(field(f, "idart")));
            for (Tab tab : parent == null ? new ArrayList<Tab>() : parent.submenu) {
                if (tab.type.equals("list") && tab.title.equalsIgnoreCase(field(f, "text"))) {
                    for (int id : tab.ids) {
                        Article a = article(id);
                        if (a != null) {
                            rows.add(row(a));
                        }
                    }
                }
            }
            return rows;
        } else if (action.equals("singleArticle")) {
            Article a = article(num(field(f, "idarticle")));
            return a == null ? new ArrayList<Object>() : Collections.<Object>singletonList(detail(a));
        } else if (action.equals("agenda")) {
            User u = user(field(f, "userid"));
            List<Event> found = new ArrayList<Event>();
            for (Event e : data.events) {
                if (String.valueOf(e.dest).equals(field(f, "iddest")) && e.day.equals(field(f, "start"))) {
                    found.add(e);
                }
            }
            return events(found, u);
        } else if (action.equals("myagenda")) {
            User u = user(field(f, "userid"));
            String from = dayKey(field(f, "start"));
            List<Event> found = new ArrayList<Event>();
            for (Event e : data.events) {
                if (u != null && u.agenda.contains(e.code) && dayKey(e.day).compareTo(from) >= 0) {
                    found.add(e);
                }
            }
            return events(found, u);
        } else if (action.equals("addagenda") || action.equals("removeagenda")) {
            User u = user(field(f, "userid"));
            Event e = event(field(f, "idevent"));
            if (u == null || e == null) {
                return one("code", 0, "message", u == null ? "Unknown user" : "Unknown event");
            }
            u.agenda.remove(e.code);
            if (action.equals("addagenda")) {
                u.agenda.add(e.code);
            }
            return one("code", 1, "message", "");
        }
        return null;
    }

    private List<Object> guidesOf(int userId) {
        List<Object> out = new ArrayList<Object>();
        for (Guide g : data.guides) {
            if (g.user != userId) {
                continue;
            }
            List<Object> arts = new ArrayList<Object>();
            for (int id : g.articles) {
                Article a = article(id);
                if (a != null) {
                    arts.add(map("lat", toDouble(a.lat), "lng", toDouble(a.lng), "id", String.valueOf(a.id),
                            "image_url", a.image, "name", a.title, "subtitle", a.subtitle,
                            "cat", guideCategory(a.type)));
                }
            }
            out.add(map("id_dest", g.dest, "idguida", String.valueOf(g.id), "titolo", g.title, "articoli_full", arts));
        }
        return out;
    }

    private static final String[][] GUIDE_CATEGORIES = {{"Art Spaces", "artspace"}, {"Leisure", "leisure"},
        {"Exhibitions", "exhibitions"}, {"Events", "events"}, {"Main Fairs", "fair"}};

    static String guideCategory(String type) {
        for (String[] pair : GUIDE_CATEGORIES) {
            if (pair[0].equals(type)) {
                return pair[1];
            }
        }
        return type.toLowerCase();
    }

    private static String categoryKey(Article a) {
        return a.cat.trim().split(" ")[0];
    }

    private static Map<String, Object> row(Article a) {
        return map("cat", a.cat, "image_url", a.image, "title", a.title, "category", categoryKey(a), "ID", a.id,
                "lat", a.lat, "lng", a.lng, "map", a.map, "website_link", a.website, "mail", a.mail,
                "telephone", a.telephone);
    }

    private static Map<String, Object> detail(Article a) {
        List<Object> submenu = new ArrayList<Object>();
        for (Tab tab : a.submenu) {
            submenu.add(map("title", tab.title, "type", tab.type));
        }
        Map<String, Object> m = map("ID", a.id, "type", a.type, "type_name", a.type, "image_url", a.image,
                "title", a.title, "sottotitolo", a.subtitle, "Overview", a.overview, "submenu", submenu,
                "website_link", a.website, "mail", a.mail, "telephone", a.telephone);
        for (int i = 0; i < 3; i++) {
            m.put(i == 0 ? "categoryart" : "categoryart" + i, i < a.address.size() ? a.address.get(i) : "");
        }
        m.putAll(map("map", a.map, "content", a.content, "contacts_details", a.contacts,
                "facebook", a.facebook, "instagram", a.instagram, "tumblr", a.tumblr));
        return m;
    }

    private List<Object> events(List<Event> found, User u) {
        found.sort((x, y) -> (dayKey(x.day) + x.hour).compareTo(dayKey(y.day) + y.hour));
        List<Object> out = new ArrayList<Object>();
        for (Event e : found) {
            Article a = article(e.article);
            out.add(map("presente", u != null && u.agenda.contains(e.code), "data_agenda", e.hour,
                    "text_agenda", e.text, "where", e.where, "type", e.type, "admission", e.admission,
                    "titolo", e.title, "code", e.code, "destination", destName(e.dest),
                    "type_art", a == null ? "" : a.type, "dest", e.dest, "idguida", "", "idart", e.article));
        }
        return out;
    }

    /** "dd-MM-yyyy" to "yyyyMMdd" so days compare as text; "" stays "" (before every day). */
    static String dayKey(String day) {
        String[] p = day.trim().split("-");
        return p.length == 3 ? p[2] + p[1] + p[0] : "";
    }

    private String destName(int id) {
        return data.destinations.stream().filter(d -> d.id == id).map(d -> d.name).findFirst().orElse("");
    }

    private User user(String id) {
        return data.users.stream().filter(u -> String.valueOf(u.id).equals(id.trim())).findFirst().orElse(null);
    }

    private User userByEmail(String email) {
        return data.users.stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private Article article(int id) {
        return data.articles.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    private Event event(String code) {
        return data.events.stream().filter(e -> e.code.equals(code.trim())).findFirst().orElse(null);
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** A one-element JSON array holding the object map(keysAndValues) builds. */
    private static List<Object> one(Object... keysAndValues) {
        return Collections.<Object>singletonList(map(keysAndValues));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
