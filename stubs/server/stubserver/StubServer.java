// The app's server, a small working replacement (the real one cannot be had here). It answers from
// data.txt beside this folder and from what the app sends, in one envelope {"code","msg","data"},
// serves the files under files/ and the agreement pages, and prints each phone's code to its log in
// place of the SMS gateway. Run: java stubs/server/stubserver/StubServer.java [port, 8360]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubServer {
    private final Path folder;
    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> videos = new ArrayList<>();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private HttpServer http;

    static class User {
        final int id;
        final String phone;
        long vipDueTime;

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    public StubServer(Path folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(folder.resolve("data.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("category")) {
                categories.add(f);
            } else if (f[0].equals("video")) {
                videos.add(f);
            } else if (f[0].equals("setting")) {
                settings.put(f[1], f[2]);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Path.of("stubs/server")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to a phone, as the log shows it. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** A test's own call, not reachable over the API: this phone's user is VIP until then. */
    public synchronized void makeVip(String phone, long dueTimeSeconds) {
        users.get(phone).vipDueTime = dueTimeSeconds;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> in = form(ex.getRequestURI().getRawQuery());
        in.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] body;
        if (path.startsWith("/files/")) {
            Path file = folder.resolve("files").resolve(Path.of(path).getFileName());
            body = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        } else {
            String page = path.startsWith("/agreement/") ? "<html><body><h1>" + path.substring(11) + "</h1></body></html>"
                    : api(path, in, ex.getRequestHeaders().getFirst("token"), base);
            body = page.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", (page.startsWith("{") ? "application/json" : "text/html") + "; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
        }
        ex.getResponseBody().write(body);
        ex.close();
    }

    private String api(String path, Map<String, String> in, String token, String base) {
        String phone = in.getOrDefault("phone", "");
        User user = token == null ? null : tokens.get(token);
        switch (path) {
            case "/api/category": {
                List<String> info = new ArrayList<>();
                for (String[] c : categories) {
                    info.add("{\"id\":" + c[1] + ",\"name\":" + q(c[2]) + "}");
                }
                return ok("{\"info\":" + info + "}");
            }
            case "/api/videos": {
                List<String> all = new ArrayList<>();
                for (String[] v : videos) {
                    if (v[2].equals(in.get("cate_id"))) {
                        all.add("{\"id\":" + v[1] + ",\"title\":" + q(v[3]) + ",\"url\":" + q(base + "files/" + v[4])
                                + ",\"image\":" + q(base + "files/" + v[5]) + "}");
                    }
                }
                if (all.isEmpty()) {
                    return fail(404, "分类不存在");
                }
                int size = Integer.parseInt(settings.get("page_size"));
                int page = Math.max(1, Integer.parseInt(in.getOrDefault("page", "1")));
                List<String> data = all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()));
                return ok("{\"current_page\":" + page + ",\"last_page\":" + ((all.size() + size - 1) / size) + ",\"data\":" + data + "}");
            }
            case "/api/agreement":
                return ok("{\"privacy_policy\":" + q(base + "agreement/privacy") + ",\"user_agreement\":" + q(base + "agreement/user") + "}");
            case "/api/customer_service":
                return ok("{\"info\":" + q(settings.get("customer_service")) + "}");
            case "/api/code":
                if (!phone.matches("1\\d{10}")) {
                    return fail(400, "手机号格式错误");
                }
                codes.put(phone, String.format("%06d", new Random().nextInt(1_000_000)));
                System.out.println("code for " + phone + ": " + codes.get(phone));
                return ok("[]");
            case "/api/login":
                if (codes.get(phone) == null || !codes.get(phone).equals(in.get("code"))) {
                    return fail(400, "验证码错误");
                }
                codes.remove(phone);
                user = users.computeIfAbsent(phone, p -> new User(users.size() + 1, p));
                token = UUID.randomUUID().toString();
                tokens.put(token, user);
                return ok("{\"access_token\":" + q(token) + ",\"client\":{\"id\":" + user.id + ",\"is_vip\":" + isVip(user) + "}}");
            case "/api/user_info":
                if (user == null) {
                    return fail(401, "请先登录");
                }
                return ok("{\"username\":" + q("用户" + user.phone.substring(7)) + ",\"is_vip\":" + isVip(user)
                        + ",\"vip_due_time\":" + user.vipDueTime + ",\"vip_due_time_text\":"
                        + q(isVip(user) == 1 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.vipDueTime * 1000)) : "")
                        + ",\"customer_service\":" + q(settings.get("customer_service")) + ",\"avatar\":" + q(base + "files/avatar.png") + "}");
            default:
                return fail(404, "接口不存在");
        }
    }

    private static int isVip(User user) {
        return user.vipDueTime * 1000 > System.currentTimeMillis() ? 1 : 0;
    }

    private static String ok(String data) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + q(msg) + "}";
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
