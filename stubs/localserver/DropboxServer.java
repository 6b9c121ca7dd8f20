// Stand-in for Dropbox's API servers (api.dropboxapi.com, content.dropboxapi.com) for the app's app/dropbox/*
// tasks and the SDK's sign-in: a local HTTP server, started by the tests, that keeps the account's files in a
// folder. It answers only the calls the app makes: /oauth2/token (an authorization code with its PKCE verifier,
// or a refresh token), and, with a token it gave out, /2/files/list_folder, upload, download and delete. A path
// names a file at the top of the folder, in any case, as on Dropbox. signIn is what Dropbox's sign-in page does
// when the user allows the app: it hands out a one-time code for the app's PKCE challenge.
package localserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DropboxServer extends LocalServer {
    /** The PKCE challenge of each code handed out and not yet used. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

    public DropboxServer(File folder) throws IOException {
        super(folder);
    }

    public String signIn(String codeChallenge) {
        String code = UUID.randomUUID().toString();
        codes.put(code, codeChallenge);
        return code;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body = body(exchange);
        if (path.equals("/oauth2/token")) {
            token(exchange, params(new String(body, UTF_8)));
            return;
        }
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!accessTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            sendJson(exchange, 401, JsonParser.parseString("{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}"));
            return;
        }
        // the call's argument: a header where the body is the file's content, else the body
        String argument = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        File file = find(JsonParser.parseString(argument != null ? argument : new String(body, UTF_8)).getAsJsonObject().get("path").getAsString());
        if (path.equals("/2/files/list_folder")) {
            JsonArray entries = new JsonArray();
            for (File each : folder.listFiles()) {
                if (each.isFile()) {
                    entries.add(describe(each));
                }
            }
            JsonObject result = new JsonObject();
            result.add("entries", entries);
            result.addProperty("cursor", "end");
            result.addProperty("has_more", false);
            sendJson(exchange, 200, result);
        } else if (path.equals("/2/files/upload")) {
            Files.write(file.toPath(), body);
            sendJson(exchange, 200, describe(file));
        } else if (path.equals("/2/files/download")) {
            exchange.getResponseHeaders().set("Dropbox-API-Result", describe(file).toString());
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (path.equals("/2/files/delete")) {
            JsonObject metadata = describe(file);
            Files.delete(file.toPath());
            sendJson(exchange, 200, metadata);
        } else {
            send(exchange, 404, null, new byte[0]);
        }
    }

    /** A new access token for the code and the verifier that matches its challenge, or for a refresh token. */
    void token(HttpExchange exchange, Map<String, String> form) throws Exception {
        boolean refresh = "refresh_token".equals(form.get("grant_type"));
        String challenge = refresh ? null : codes.remove(String.valueOf(form.get("code")));
        boolean granted = refresh ? refreshTokens.contains(form.get("refresh_token"))
                : challenge != null && challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(
                        MessageDigest.getInstance("SHA-256").digest(String.valueOf(form.get("code_verifier")).getBytes(UTF_8))));
        if (!granted) {
            sendJson(exchange, 400, JsonParser.parseString("{\"error\":\"invalid_grant\"}"));
            return;
        }
        JsonObject token = new JsonObject();
        String accessToken = UUID.randomUUID().toString();
        accessTokens.add(accessToken);
        token.addProperty("access_token", accessToken);
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 14400);
        if (!refresh) {
            String refreshToken = UUID.randomUUID().toString();
            refreshTokens.add(refreshToken);
            token.addProperty("refresh_token", refreshToken);
            token.addProperty("uid", "1");
            token.addProperty("account_id", "dbid:local");
        }
        sendJson(exchange, 200, token);
    }

    /** The file a path names, matched without case; a new file keeps the path's case. */
    File find(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (File each : folder.listFiles()) {
            if (each.getName().equalsIgnoreCase(name)) {
                return each;
            }
        }
        return new File(folder, name);
    }

    /** A file's metadata, as a "file" of Dropbox's metadata union (its ".tag" first). */
    JsonObject describe(File file) {
        JsonObject json = new JsonObject();
        json.addProperty(".tag", "file");
        json.addProperty("name", file.getName());
        json.addProperty("id", "id:" + file.getName().toLowerCase(Locale.ROOT));
        String time = Instant.ofEpochSecond(file.lastModified() / 1000).toString();
        json.addProperty("client_modified", time);
        json.addProperty("server_modified", time);
        json.addProperty("rev", Long.toHexString(file.lastModified()));
        json.addProperty("size", file.length());
        json.addProperty("path_lower", "/" + file.getName().toLowerCase(Locale.ROOT));
        json.addProperty("path_display", "/" + file.getName());
        return json;
    }
}
