// A stand-in for the app's PHP web services (the server named in ConstantUrl, which can't be had
// here): a small in-memory server that stores and answers what the app sends, for tests and trials.
// Usage: java stubs/OrchidStub.java [port]   (default 18765, on 127.0.0.1 only). Its reference data
// (schools, occasions, events, leads, terms) is read from orchid-data.txt beside it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrchidStub {
    static final List<Map<String, String>> schools = new ArrayList<>(), occasions = new ArrayList<>(),
            events = new ArrayList<>(), leads = new ArrayList<>(), parents = new ArrayList<>(), kids = new ArrayList<>();
    static String terms = "";
    static int lastId = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        Path data = Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/OrchidStub.java"))
                .resolveSibling("orchid-data.txt");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("school")) schools.add(map("school_id", f[1], "school_name", f[2]));
            if (f[0].equals("occasion")) occasions.add(map("id", "" + (occasions.size() + 1), "name", f[1], "type", f[2]));
            if (f[0].equals("event")) events.add(map("id", f[1], "occasion", f[2], "event_name", f[3], "event_data", f[4]));
            if (f[0].equals("lead")) leads.add(map("id", "" + (leads.size() + 1), "name", f[1]));
            if (f[0].equals("terms")) terms = f[1];
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/orchids/webservices/", OrchidStub::handle);
        server.start();
        System.out.println("OrchidStub listening on http://127.0.0.1:" + port + "/orchids/webservices/");
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> in = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) in.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = ex.getRequestURI().getPath();
        String answer;
        synchronized (OrchidStub.class) {
            answer = json(answer(path.substring(path.lastIndexOf('/') + 1), in));
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, Object> reply(String code, String message, Object... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        for (int i = 0; i < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return m;
    }

    static Map<String, Object> answer(String endpoint, Map<String, String> in) {
        String user = in.getOrDefault("user_id", "");
        Map<String, String> parent = find(parents, in.get("parent_id"));
        switch (endpoint) {
            case "schools.php": return reply("1", "Schools", "list", schools);
            case "occasions.php": return reply("1", "Occasions", "list", project(occasions, "id", "name"));
            case "leads.php": return reply("1", "Leads", "list", leads);
            case "terms_conditions.php": return reply("1", "Terms", "list", List.of(map("term", terms)));
            case "events1.php": {
                Map<String, String> occasion = find(occasions, in.get("occasion_id"));
                if (occasion == null) return reply("0", "No such occasion", "type", "0");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> e : events) if (e.get("occasion").equals(occasion.get("id"))) list.add(e);
                list = project(list, "id", "event_name", "event_data");
                return reply(list.isEmpty() ? "0" : "1", list.isEmpty() ? "No events" : "Events", "type", occasion.get("type"), "list", list);
            }
            case "update.php":
                if (user.isEmpty()) return reply("0", "User not found");
                return reply("1", "Profile updated");
            case "viewparents.php": {
                if (user.isEmpty()) return reply("0", "User not found");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> p : parents) {
                    if (!p.get("user_id").equals(user)) continue;
                    Map<String, String> row = project(List.of(p), "id", "name", "relation", "city", "mobile", "email",
                            "occasion", "lead", "event_date", "remark", "event").get(0);
                    Map<String, String> event = find(events, p.get("event"));
                    row.put("event_name", event != null ? event.get("event_name") : p.get("event"));
                    row.put("school_name", p.get("p_school_name"));
                    row.put("no_of_kids", "" + kidsOf(p.get("id")).size());
                    list.add(row);
                }
                return reply("1", list.isEmpty() ? "No parents yet" : "Parents", "list", list);
            }
            case "addparents1.php":
            case "duplicateaddparent.php":
            case "updateparent.php": {
                if (endpoint.equals("updateparent.php") && parent == null) return reply("0", "No such parent");
                if (user.isEmpty()) return reply("0", "User not found");
                if (!endpoint.startsWith("duplicate"))
                    for (Map<String, String> p : parents)
                        if (p != parent && p.get("user_id").equals(user) && p.get("mobile").equals(in.getOrDefault("mobile", ""))) return reply("3", "Mobile number already exist");
                if (parent == null) {
                    parent = map("id", "" + ++lastId, "user_id", user);
                    parents.add(parent);
                }
                for (String k : new String[]{"name", "relation", "city", "mobile", "email", "event_date", "event", "p_school_name", "remarks"}) {
                    String key = k.equals("remarks") ? "remark" : k;
                    parent.put(key, in.getOrDefault(k, parent.getOrDefault(key, "")));
                }
                parent.put("occasion", number(in.get("occasion"), parent.get("occasion")));
                parent.put("lead", number(in.get("lead"), parent.get("lead")));
                storeKids(parent.get("id"), in);
                return reply("1", endpoint.startsWith("update") ? "Parent updated" : "Parent added");
            }
            case "deleteparent.php":
                if (parent == null) return reply("0", "No such parent");
                parents.remove(parent);
                kids.removeAll(kidsOf(parent.get("id")));
                return reply("1", "Parent deleted");
            case "viewkids1.php": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> k : kidsOf(in.get("parent_id"))) {
                    Map<String, String> row = new LinkedHashMap<>(k);
                    Map<String, String> school = null;
                    for (Map<String, String> s : schools) if (s.get("school_id").equals(k.get("school"))) school = s;
                    row.put("school_name", school != null ? school.get("school_name") : k.get("school"));
                    list.add(row);
                }
                return reply(list.isEmpty() ? "0" : "1", list.isEmpty() ? "No children" : "Children", "list", list);
            }
            case "deletekid.php": {
                Map<String, String> kid = find(kidsOf(in.get("parent_id")), in.get("kid_id"));
                if (kid == null) return reply("0", "No such child");
                kids.remove(kid);
                return reply("1", "Child deleted");
            }
            default: return reply("0", "Unknown service " + endpoint);
        }
    }

    static String number(String value, String old) {
        try {
            return "" + Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return value == null && old != null ? old : "0";
        }
    }

    /**
     * The kid fields come "$"-joined with kid_id (AddParent: "A" for a new kid, else its id) or
     * ","-joined with no_of_kids and no names (AddParentActivity). When they are sent, the
     * parent's kids become those sent; when not, they stay as they are.
     */
    static void storeKids(String parentId, Map<String, String> in) {
        if (!in.containsKey("age_of_kids")) return;
        String sep = in.containsKey("kids_name") ? "\\$" : ",";
        String[] names = in.getOrDefault("kids_name", "").split(sep, -1), ages = in.get("age_of_kids").split(sep, -1),
                schoolsSent = in.getOrDefault("school_name", "").split(sep, -1),
                standards = in.getOrDefault("standard", "").split(sep, -1), ids = in.getOrDefault("kid_id", "").split(sep, -1);
        int count = in.get("age_of_kids").isEmpty() ? 0 : ages.length;
        List<Map<String, String>> old = kidsOf(parentId);
        kids.removeAll(old);
        for (int i = 0; i < count; i++) {
            Map<String, String> kid = find(old, i < ids.length ? ids[i] : null);
            kids.add(map("id", kid != null ? kid.get("id") : "" + ++lastId, "name", at(names, i), "age", ages[i],
                    "school", at(schoolsSent, i), "standard", at(standards, i), "parents_id", parentId));
        }
    }

    static String at(String[] values, int i) {
        return i < values.length ? values[i] : "";
    }

    static List<Map<String, String>> kidsOf(String parentId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> k : kids) if (k.get("parents_id").equals(parentId)) list.add(k);
        return list;
    }

    static Map<String, String> find(List<Map<String, String>> list, String id) {
        for (Map<String, String> m : list) if (m.getOrDefault("id", "").equals(id)) return m;
        return null;
    }

    static List<Map<String, String>> project(List<Map<String, String>> list, String... keys) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String k : keys) row.put(k, m.getOrDefault(k, ""));
            out.add(row);
        }
        return out;
    }

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) sb.append(sb.length() > 0 ? "," : "").append(json(item));
            return "[" + sb + "]";
        }
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return "\"" + sb + "\"";
    }
}
