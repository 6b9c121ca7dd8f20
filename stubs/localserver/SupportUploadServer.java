// Stand-in for the support upload's servers (Amazon Cognito and S3, not to be had here): a local HTTP
// server with the calls dbmigration.DbMigrationUploader makes. Cognito's GetId gives an identity in the
// pool and GetCredentialsForIdentity its session keys; S3's path-style PUT stores the object, its
// aws-chunked body decoded, as the file <folder>/<bucket>/<key>, and answers with its MD5 as the ETag.
// Signatures are not checked. The tests start it; the setting DbMigrationUploader.SERVER_KEY points
// the app at it.
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportUploadServer extends LocalServer {

    public SupportUploadServer(File folder) throws IOException {
        super(folder);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        byte[] body = body(exchange);
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (target != null) {
            identity(exchange, target.substring(target.indexOf('.') + 1), new JSONObject(new String(body, StandardCharsets.UTF_8)));
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            String sha256 = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");   // the SDK marks aws-chunked so
            putObject(exchange, sha256 != null && sha256.startsWith("STREAMING-") ? decodeChunks(body) : body);
        } else {
            send(exchange, 405, "text/plain", new byte[0]);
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
        send(exchange, 200, "application/x-amz-json-1.1", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void putObject(HttpExchange exchange, byte[] content) throws Exception {
        File file = new File(folder, exchange.getRequestURI().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) md5.append(String.format("%02x", b));
        exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        send(exchange, 200, "text/plain", new byte[0]);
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
}
