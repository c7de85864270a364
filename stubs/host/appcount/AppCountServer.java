// Stand-in for the install-count server (an outside server that can't be had here), on the test class
// path only: a small HTTP server on 127.0.0.1 that takes the app's install ping at
// Admin/api/AppDownloadInfo.php, records the form fields it is posted and answers with a JSON status.
package appcount;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppCountServer {
    public static final String[] FIELDS = {"app_name", "app_icon", "package_name", "app_acc_id"};

    private final HttpServer server;
    private final List<Map<String, String>> pings = Collections.synchronizedList(new ArrayList<>());

    /** Starts on a free port of this machine. */
    public AppCountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Admin/api/AppDownloadInfo.php", exchange -> {
            String status;
            int code;
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                status = "method not allowed";
            } else {
                Map<String, String> fields = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                boolean complete = true;
                for (String name : FIELDS) {
                    complete &= fields.get(name) != null && !fields.get(name).isEmpty();
                }
                code = 200;
                status = complete ? "success" : "missing fields";
                if (complete) {
                    pings.add(fields);
                }
            }
            byte[] body = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The base URL the app's ApiClient takes (system property appcount.base_url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The form fields of each accepted ping, in arrival order. */
    public List<Map<String, String>> pings() {
        return new ArrayList<>(pings);
    }

    public void stop() {
        server.stop(0);
    }
}
