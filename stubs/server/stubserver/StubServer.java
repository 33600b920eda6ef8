// The app's server, a small working replacement (the real one cannot be had here). Its answers come
// from data.txt beside this folder and from what the app sends, in one JSON envelope
// {"code":200,"msg":"ok","data":...}; it serves the video and cover files under files/ and the
// agreement pages. Codes for a phone are kept and printed to the log, standing in for SMS.
// Run: java stubs/server/stubserver/StubServer.java [port] [data folder]  (port 8360, folder stubs/server)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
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
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final Path folder;
    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> videos = new ArrayList<>();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private HttpServer http;

    static class User {
        int id;
        String phone;
        long vipDueTime;
    }

    public StubServer(Path folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(folder.resolve("data.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (line.startsWith("category|")) {
                categories.add(f);
            } else if (line.startsWith("video|")) {
                videos.add(f);
            } else if (line.startsWith("setting|")) {
                settings.put(f[1], f[2]);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        new StubServer(Path.of(args.length > 1 ? args[1] : "stubs/server")).start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to a phone; the log line stands in for the SMS. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** A test's own call, not reachable over the API: the user of this phone becomes VIP until then. */
    public void makeVip(String phone, long dueTimeSeconds) {
        usersByPhone.get(phone).vipDueTime = dueTimeSeconds;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> params = form(ex.getRequestURI().getRawQuery());
        params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (path.startsWith("/files/")) {
                Path file = folder.resolve("files").resolve(Path.of(path.substring(7)).getFileName().toString());
                send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(file));
            } else if (path.startsWith("/agreement/")) {
                String title = path.contains("privacy") ? "隐私政策" : "用户协议";
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, api(path, params, ex.getRequestHeaders().getFirst("token"), base));
            }
        } catch (IOException e) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String api(String path, Map<String, String> params, String token, String base) {
        switch (path) {
            case "/api/category": {
                List<String> info = new ArrayList<>();
                for (String[] c : categories) {
                    info.add("{\"id\":" + c[1] + ",\"name\":" + q(c[2]) + "}");
                }
                return ok("{\"info\":" + info + "}");
            }
            case "/api/videos": {
                String cateId = params.getOrDefault("cate_id", "");
                List<String[]> inCategory = new ArrayList<>();
                for (String[] v : videos) {
                    if (v[2].equals(cateId)) {
                        inCategory.add(v);
                    }
                }
                if (inCategory.isEmpty()) {
                    return fail(404, "分类不存在");
                }
                int size = Integer.parseInt(settings.get("page_size"));
                int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
                int lastPage = (inCategory.size() + size - 1) / size;
                List<String> data = new ArrayList<>();
                for (String[] v : inCategory.subList(Math.min((page - 1) * size, inCategory.size()),
                        Math.min(page * size, inCategory.size()))) {
                    data.add("{\"id\":" + v[1] + ",\"title\":" + q(v[3]) + ",\"url\":" + q(base + "files/" + v[4])
                            + ",\"image\":" + q(base + "files/" + v[5]) + "}");
                }
                return ok("{\"current_page\":" + page + ",\"last_page\":" + lastPage + ",\"data\":" + data + "}");
            }
            case "/api/agreement":
                return ok("{\"privacy_policy\":" + q(base + "agreement/privacy.html")
                        + ",\"user_agreement\":" + q(base + "agreement/user.html") + "}");
            case "/api/customer_service":
                return ok("{\"info\":" + q(settings.get("customer_service")) + "}");
            case "/api/code": {
                String phone = params.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) {
                    return fail(400, "手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(phone, code);
                System.out.println("code for " + phone + ": " + code);
                return ok("[]");
            }
            case "/api/login": {
                String phone = params.getOrDefault("phone", "");
                String code = codes.get(phone);
                if (code == null || !code.equals(params.get("code"))) {
                    return fail(400, "验证码错误");
                }
                codes.remove(phone);
                User user = usersByPhone.computeIfAbsent(phone, p -> {
                    User u = new User();
                    u.id = usersByPhone.size() + 1;
                    u.phone = p;
                    return u;
                });
                String newToken = UUID.randomUUID().toString();
                usersByToken.put(newToken, user);
                return ok("{\"access_token\":" + q(newToken) + ",\"client\":{\"id\":" + user.id
                        + ",\"is_vip\":" + isVip(user) + "}}");
            }
            case "/api/user_info": {
                User user = token == null ? null : usersByToken.get(token);
                if (user == null) {
                    return fail(401, "请先登录");
                }
                String dueText = isVip(user) == 1
                        ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.vipDueTime * 1000)) : "";
                return ok("{\"username\":" + q("用户" + user.phone.substring(7)) + ",\"is_vip\":" + isVip(user)
                        + ",\"vip_due_time\":" + user.vipDueTime + ",\"vip_due_time_text\":" + q(dueText)
                        + ",\"customer_service\":" + q(settings.get("customer_service"))
                        + ",\"avatar\":" + q(base + "files/avatar.png") + "}");
            }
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
        return "{\"code\":" + code + ",\"msg\":" + q(msg) + ",\"data\":null}";
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
