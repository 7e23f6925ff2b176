// Stand-in for the app's server, which is not in this repo and can't be had: a small working
// replacement on the JDK's HTTP server, keeping its state in memory for the run. Each call is a POST
// of form fields to /unique_wallpaper/service_uniquewallpaper/<name> and answers JSON with a status
// ("0" = refused, with a message). Data files: settings.properties, tasks.tsv, states.tsv, icons/.
//   java stubs/server/stubserver/StubServer.java [port] [data dir]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class StubServer {
    private static final String SERVICE = "/unique_wallpaper/service_uniquewallpaper/";
    private static final String ICONS = "/stateinfoofindia/images/app_icon/";

    private final Path dataDir;
    private final Properties settings = new Properties();
    private final List<String[]> tasks;
    private final List<String[]> states;
    private final List<User> users = new ArrayList<>();

    static class User {
        String id, name, mobile, password, referralKey, uniqueId, token;
        BigDecimal balance = BigDecimal.ZERO;
        final Map<String, String> taskStatus = new HashMap<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
    }

    StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        try (InputStream in = Files.newInputStream(dataDir.resolve("settings.properties"))) {
            settings.load(in);
        }
        tasks = readRows(dataDir.resolve("tasks.tsv"));
        states = readRows(dataDir.resolve("states.tsv"));
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the data files of dataDir. */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        StubServer stub = new StubServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, data);
        System.out.println("Server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Rows of a tab-separated file, '#' lines and blank lines left out. */
    private static List<String[]> readRows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(ICONS) && exchange.getRequestMethod().equals("GET")) {
            Path icon = dataDir.resolve("icons").resolve(path.substring(ICONS.length())).normalize();
            if (icon.startsWith(dataDir.resolve("icons")) && Files.isRegularFile(icon)) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (!path.startsWith(SERVICE) || !exchange.getRequestMethod().equals("POST")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(path.substring(SERVICE.length()), form);
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json; charset=utf-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> answer(String call, Map<String, String> form) {
        if (isEmpty(form.get("key"))) {
            return refuse("Invalid key");
        }
        switch (call) {
            case "check_app_status":
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("ads_status", settings.getProperty("ads_status", "false"));
                status.put("view_point", settings.getProperty("view_point", "0"));
                status.put("install_point", settings.getProperty("install_point", "0"));
                return ok("App status", "data", status);
            case "signup":
                return signup(form);
            case "login":
                for (User user : users) {
                    if (user.mobile.equals(form.get("mobile")) && user.password.equals(form.get("password"))) {
                        user.token = form.get("token");
                        return ok("Login successfully", "user_data", userData(user));
                    }
                }
                return refuse("Invalid mobile number or password");
            case "all_statelist":
                List<Object> stateRows = new ArrayList<>();
                for (String[] row : states) {
                    stateRows.add(row(row, "state_name", "thumb", "description"));
                }
                return ok("State list", "data", stateRows);
            default:
                break;
        }
        User user = findUser(form.get("user_id"), form.get("unique_id"));
        switch (call) {
            case "get_state_task":
            case "work":
            case "getBalance":
            case "withdrowReq":
            case "withdraw_history":
                if (user == null) {
                    return refuse("Invalid user");
                }
                break;
            default:
                return null;
        }
        switch (call) {
            case "get_state_task":
                List<Object> taskRows = new ArrayList<>();
                for (String[] row : tasks) {
                    Map<String, Object> task = row(row, "id", "name", "img", "task");
                    task.put("status", user.taskStatus.getOrDefault(row[0], "0"));
                    taskRows.add(task);
                }
                return ok("Task list", "data", taskRows);
            case "work":
                return work(user, form.get("task_id"), form.get("task_status"));
            case "getBalance":
                Map<String, Object> balance = new LinkedHashMap<>();
                balance.put("balance", user.balance.toPlainString());
                return ok("Balance", "data", balance);
            case "withdrowReq":
                return withdraw(user, form.get("amount"));
            default:
                return ok("Withdraw history", "withdraw", new ArrayList<Object>(user.withdrawals));
        }
    }

    private Map<String, Object> signup(Map<String, String> form) {
        String mobile = form.get("mobile");
        for (User existing : users) {
            if (existing.mobile.equals(mobile)) {
                return refuse("Mobile number already registered");
            }
        }
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.name = form.getOrDefault("username", "");
        user.mobile = mobile == null ? "" : mobile;
        user.password = form.getOrDefault("password", "");
        user.token = form.get("token");
        user.uniqueId = UUID.randomUUID().toString().replace("-", "");
        user.referralKey = "REF" + user.uniqueId.substring(0, 6).toUpperCase() + user.id;
        users.add(user);
        return ok("Registered successfully", "user_data", userData(user));
    }

    private Map<String, Object> work(User user, String taskId, String taskStatus) {
        String[] task = null;
        for (String[] row : tasks) {
            if (row[0].equals(taskId)) {
                task = row;
            }
        }
        if (task == null || !("1".equals(taskStatus) || "2".equals(taskStatus))) {
            return refuse("Invalid task");
        }
        user.taskStatus.put(taskId, taskStatus);
        if (taskStatus.equals("2")) {
            return ok("Task failed", null, null);
        }
        // Column 3 is the task type: "1" an app install, anything else a search.
        boolean install = task.length > 3 && task[3].equals("1");
        String points = settings.getProperty(install ? "install_point" : "view_point", "0");
        user.balance = user.balance.add(new BigDecimal(points));
        return ok("Task completed, " + points + " points added", null, null);
    }

    private Map<String, Object> withdraw(User user, String amountText) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim());
        } catch (RuntimeException e) {
            return refuse("Enter a valid amount");
        }
        if (amount.signum() <= 0) {
            return refuse("Enter a valid amount");
        }
        if (amount.compareTo(user.balance) > 0) {
            return refuse("Insufficient balance");
        }
        user.balance = user.balance.subtract(amount);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("amount", amount.toPlainString());
        record.put("mobile", user.mobile);
        record.put("status", "0");
        record.put("pay_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.withdrawals.add(record);
        return ok("Withdraw request sent", null, null);
    }

    private User findUser(String userId, String uniqueId) {
        for (User user : users) {
            if (user.id.equals(userId) && user.uniqueId.equals(uniqueId)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> userData(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.id);
        data.put("username", user.name);
        data.put("mobile", user.mobile);
        data.put("refferal_key", user.referralKey);
        data.put("unique_id", user.uniqueId);
        data.put("token", user.token == null ? "" : user.token);
        data.put("status", "true");
        return data;
    }

    /** The row's columns under the given names; a short row leaves the last names out. */
    private static Map<String, Object> row(String[] row, String... names) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < names.length && i < row.length; i++) {
            map.put(names[i], row[i]);
        }
        return map;
    }

    private static Map<String, Object> ok(String message, String name, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", "1");
        map.put("message", message);
        if (name != null) {
            map.put(name, value);
        }
        return map;
    }

    private static Map<String, Object> refuse(String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", "0");
        map.put("message", message);
        return map;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(toJson(item));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
