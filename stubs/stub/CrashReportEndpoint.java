package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the crash-report endpoint: accepts an event only with the right key in
 * X-Sentry-Auth, a 32-hex event_id and the app, device and os contexts, and answers its id.
 */
public final class CrashReportEndpoint implements HttpHandler {
    private final String key;
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    public CrashReportEndpoint(String key) {
        this.key = key;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("X-Sentry-Auth");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code;
        String answer;
        try {
            JSONObject event = new JSONObject(body);
            JSONObject contexts = event.getJSONObject("contexts");
            if (auth == null || !auth.contains("sentry_key=" + key)) {
                code = 401;
                answer = "{\"error\":\"bad key\"}";
            } else if (!event.getString("event_id").matches("[0-9a-f]{32}")
                    || !contexts.has("app") || !contexts.has("device") || !contexts.has("os")) {
                // Sentry itself treats the app, device and os contexts as optional, but this
                // endpoint refuses an event that lacks any of them with 400.
                code = 400;
                answer = "{\"error\":\"bad event\"}";
            } else {
                code = 200;
                received.add(event);
                answer = new JSONObject().put("id", event.getString("event_id")).toString();
            }
        } catch (Exception e) {
            code = 400;
            answer = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        StubServer.reply(exchange, code, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }
}
