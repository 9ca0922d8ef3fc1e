/*
 * Stand-in for the project's report server, on 127.0.0.1 and a free port. It keeps every request's
 * path, JSON body and answer for its caller. report/request answers with a new action_id each time,
 * is_report 0 when the key the request carries is empty and 1 otherwise, payment_active 1 for a
 * payment; report/result answers {"code":0}; any other path 404.
 */
package com.zenvono.reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportServer {

    public static class Request {
        public final String path;
        public final JSONObject body;
        public final String answer;

        Request(String path, JSONObject body, String answer) {
            this.path = path;
            this.body = body;
            this.answer = answer;
        }

        @Override
        public String toString() {
            return path + " " + body + " -> " + answer;
        }
    }

    /** The key that each action of report/request carries, by action number. */
    private static final String[] ACTION_KEYS = {null, "init_uk", "ucid", "order_sn", "login_uk"};

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private int lastActionId = 0;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        JSONObject body;
        synchronized (this) {
            try {
                body = new JSONObject(text);
            } catch (JSONException e) {
                body = new JSONObject();
            }
            if (path.equals("/api/services/media_report/report/request")) {
                answer = answerRequest(body);
            } else if (path.equals("/api/services/media_report/report/result")) {
                answer = "{\"code\":0}";
            } else {
                status = 404;
                answer = "not found";
            }
            requests.add(new Request(path, body, answer));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answerRequest(JSONObject body) {
        int action = body.optInt("action", 0);
        String key;
        int payment;
        if (action > 0 && action < ACTION_KEYS.length) {
            key = body.optString(ACTION_KEYS[action]);
            payment = action == 3 ? 1 : 0;
        } else {
            // The older protocol: media, event and appid.
            key = body.optString("appid");
            payment = body.optInt("event", 0) == 3 ? 1 : 0;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("is_report", key.isEmpty() ? 0 : 1);
            data.put("action_id", "AID" + (++lastActionId));
            data.put("payment_active", payment);
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
