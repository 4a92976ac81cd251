/*
 * Stand-in for the push backend (the server behind NetworkRequest's two hosts): an HTTP server on
 * 127.0.0.1 at a free port. POST /devices {"regId","platform"} stores the registration, one per
 * regId, and answers it as JSON (400 when either field is missing); GET /devices answers all
 * stored ones as a JSON array; any other request answers 404.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushBackend {
    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final HttpServer server;

    private PushBackend(HttpServer server) {
        this.server = server;
    }

    public static PushBackend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        PushBackend backend = new PushBackend(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Map<String, String>> devices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 404;
        Object answer = null;
        if ("/devices".equals(exchange.getRequestURI().getPath())) {
            if ("GET".equals(exchange.getRequestMethod())) {
                status = 200;
                answer = devices();
            } else if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> device = readDevice(exchange);
                status = device == null ? 400 : 200;
                answer = device;
            }
        }
        byte[] body = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, String> readDevice(HttpExchange exchange) {
        Map<String, String> sent;
        try {
            sent = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
        } catch (JsonParseException e) {
            return null;
        }
        if (sent == null || sent.get("regId") == null || sent.get("platform") == null) {
            return null;
        }
        Map<String, String> device = new LinkedHashMap<>();
        device.put("regId", sent.get("regId"));
        device.put("platform", sent.get("platform"));
        synchronized (devices) {
            devices.put(device.get("regId"), device);
        }
        return device;
    }
}
