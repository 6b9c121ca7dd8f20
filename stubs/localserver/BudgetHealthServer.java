// Stand-in for the budget health server (https://budget-health.example, not to be had here), which
// tells devices whether to repair their budgets: a plain local HTTP server whose GET /budgethealth
// answers with the device id it is given. The tests start it; the setting
// BudgetHealthChecker.HEALTH_SERVER_KEY points app.jalrerex.BudgetHealthChecker at it.
package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class BudgetHealthServer {
    private final HttpServer server;

    public BudgetHealthServer(String deviceId) throws IOException {
        byte[] body = deviceId.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/budgethealth", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** What the setting holds: the address of this server's check. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/budgethealth";
    }

    public void stop() {
        server.stop(0);
    }
}
