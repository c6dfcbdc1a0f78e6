package stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the second checkout's backend: the images (/images/, the files of
 * stubs/data/images) and the analytics crash-report endpoint (POST /analytics/crash), which takes
 * a report only under an app key seeded from stubs/data/cashfree.json and with its exceptions,
 * severity and culprit, and answers its id. routeOn() puts each endpoint on a StubServer; further
 * endpoints are added there the same way.
 */
public final class CashfreeBackend {
    public final List<JSONObject> crashReports = new CopyOnWriteArrayList<>();
    private final Set<String> appKeys = new HashSet<>();

    public CashfreeBackend() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/cashfree.json")), StandardCharsets.UTF_8));
        JSONArray keys = seed.getJSONArray("appKeys");
        for (int n = 0; n < keys.length(); n++) {
            appKeys.add(keys.getString(n));
        }
    }

    public StubServer routeOn(StubServer server) {
        return server.route("/images/", new ImageHost()).route("/analytics/crash", this::crashReport);
    }

    public void crashReport(HttpExchange exchange) throws IOException {
        int code;
        String answer;
        try {
            JSONObject report = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                answer = "{\"error\":\"POST only\"}";
            } else if (!appKeys.contains(report.optString("app_key"))) {
                code = 401;
                answer = "{\"error\":\"unknown app key\"}";
            } else if (report.getJSONArray("exceptions").length() == 0
                    || report.getString("severity").isEmpty() || report.getString("culprit").isEmpty()) {
                code = 400;
                answer = "{\"error\":\"incomplete report\"}";
            } else {
                crashReports.add(report);
                code = 200;
                answer = "{\"id\":" + crashReports.size() + "}";
            }
        } catch (Exception e) {
            code = 400;
            answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        StubServer.reply(exchange, code, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }
}
