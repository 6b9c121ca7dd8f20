/*
 * Stand-in for the support upload's servers (Amazon Cognito and S3, not to be had here): a local HTTP
 * server with the calls dbmigration.DbMigrationUploader makes. Cognito's GetId gives an identity in the
 * pool and GetCredentialsForIdentity its session keys; S3's path-style PUT stores the object, its
 * aws-chunked body decoded, as the file root/<bucket>/<key>, and answers with its MD5 as the ETag.
 * Signatures are not checked. The tests start it; the setting DbMigrationUploader.SERVER_KEY points
 * the app at it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportUploadServer {
    private final HttpServer server;
    private final File root;

    public SupportUploadServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What the setting holds: this server's address. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        try {
            if (target != null) {
                identity(exchange, target.substring(target.indexOf('.') + 1), new JSONObject(new String(body, StandardCharsets.UTF_8)));
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                putObject(exchange, "aws-chunked".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")) ? decodeChunks(body) : body);
            } else {
                reply(exchange, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void identity(HttpExchange exchange, String action, JSONObject request) throws Exception {
        JSONObject response = new JSONObject();
        if ("GetId".equals(action)) {
            String pool = request.getString("IdentityPoolId");
            response.put("IdentityId", pool.substring(0, Math.max(0, pool.indexOf(':') + 1)) + UUID.randomUUID());
        } else if ("GetCredentialsForIdentity".equals(action)) {
            JSONObject credentials = new JSONObject();
            credentials.put("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
            credentials.put("SecretKey", UUID.randomUUID().toString());
            credentials.put("SessionToken", UUID.randomUUID().toString());
            credentials.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
            response.put("IdentityId", request.getString("IdentityId"));
            response.put("Credentials", credentials);
        } else {
            throw new JSONException("unknown action " + action);
        }
        reply(exchange, 200, "application/x-amz-json-1.1", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void putObject(HttpExchange exchange, byte[] content) throws Exception {
        File file = new File(root, exchange.getRequestURI().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) md5.append(String.format("%02x", b));
        exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        reply(exchange, 200, "text/plain", new byte[0]);
    }

    /** An aws-chunked body: chunks of "<hex size>;chunk-signature=<sig>\r\n<data>\r\n", the last one empty. */
    static byte[] decodeChunks(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (true) {
            int end = at;
            while (body[end] != '\r') end++;
            String header = new String(body, at, end - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0], 16);
            if (size == 0) return out.toByteArray();
            out.write(body, end + 2, size);
            at = end + 2 + size + 2;
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
