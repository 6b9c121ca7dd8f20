// Stand-in for Google Drive's v3 REST service (www.googleapis.com) for the app's drive/* tasks: a local HTTP
// server, started by the tests, that keeps the Drive as files in a folder. A Drive folder is a directory there,
// and an id is the path under the folder ("root" for the folder itself); an uploaded file's name there is its
// upload id, '_' and its Drive name, so two files of one name stay two. It answers only the calls the app
// makes: the root folder, a list by the app's queries (folders by name and parent; files whose name contains a
// text, in any of the given parents, newest first), a new folder, a resumable upload, a download and a delete.
package localserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveServer extends LocalServer {
    static final String FOLDER = "application/vnd.google-apps.folder";
    /** The metadata of each upload started and not yet sent, by its upload id. */
    final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();

    public DriveServer(File folder) throws IOException {
        super(folder);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
            // a resumable upload: the metadata first, then the content to the address given back
            String id = UUID.randomUUID().toString();
            uploads.put(id, JsonParser.parseString(new String(body(exchange), UTF_8)).getAsJsonObject());
            exchange.getResponseHeaders().set("Location", url() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            send(exchange, 200, null, new byte[0]);
        } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")) {
            JsonObject metadata = uploads.remove(query.get("upload_id"));
            metadata.addProperty("name", query.get("upload_id") + "_" + metadata.get("name").getAsString());
            File file = child(metadata);
            Files.write(file.toPath(), body(exchange));
            sendJson(exchange, 200, describe(file));
        } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
            File folder = child(JsonParser.parseString(new String(body(exchange), UTF_8)).getAsJsonObject());
            folder.mkdir();
            sendJson(exchange, 200, describe(folder));
        } else if (path.equals("/drive/v3/files")) {
            sendJson(exchange, 200, list(query.get("q"), query.get("orderBy")));
        } else {
            File file = file(path.substring("/drive/v3/files/".length()));
            if (!file.exists()) {
                sendJson(exchange, 404, JsonParser.parseString("{\"error\":{\"code\":404,\"message\":\"File not found\"}}"));
            } else if (method.equals("DELETE")) {
                Files.delete(file.toPath());
                send(exchange, 204, null, new byte[0]);
            } else if ("media".equals(query.get("alt"))) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                sendJson(exchange, 200, describe(file));
            }
        }
    }

    File file(String id) {
        return id.equals("root") ? folder : new File(folder, id);
    }

    String id(File file) {
        return file.equals(folder) ? "root" : folder.toPath().relativize(file.toPath()).toString();
    }

    /** The file or folder that new metadata names: its name in its first parent. */
    File child(JsonObject metadata) {
        return new File(file(metadata.getAsJsonArray("parents").get(0).getAsString()), metadata.get("name").getAsString());
    }

    /** The Drive name: a folder's own, an uploaded file's after its upload id. */
    static String name(File file) {
        return file.isDirectory() ? file.getName() : file.getName().substring(file.getName().indexOf('_') + 1);
    }

    JsonObject describe(File file) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id(file));
        json.addProperty("name", name(file));
        if (file.isDirectory()) {
            json.addProperty("mimeType", FOLDER);
        } else {
            json.addProperty("size", String.valueOf(file.length()));
        }
        json.addProperty("createdTime", Instant.ofEpochMilli(file.lastModified()).toString());
        JsonArray parents = new JsonArray();
        if (!file.equals(folder)) {
            parents.add(id(file.getParentFile()));
        }
        json.add("parents", parents);
        return json;
    }

    /** The app's queries: "mimeType (=|!=) '<folder type>' and name (=|contains) '<text>' and ... '<id>' in parents [or ...]". */
    JsonObject list(String q, String orderBy) {
        boolean folders = q.contains("mimeType = '" + FOLDER + "'");
        Matcher name = Pattern.compile("name (=|contains) '([^']*)'").matcher(q);
        name.find();
        List<File> found = new ArrayList<>();
        Matcher parent = Pattern.compile("'([^']*)' in parents").matcher(q);
        while (parent.find()) {
            File[] children = file(parent.group(1)).listFiles();
            for (File child : children == null ? new File[0] : children) {
                String text = name(child);
                if (child.isDirectory() == folders
                        && (name.group(1).equals("=") ? text.equals(name.group(2)) : text.contains(name.group(2)))) {
                    found.add(child);
                }
            }
        }
        if ("createdTime desc".equals(orderBy)) {
            found.sort(Comparator.comparingLong(File::lastModified).reversed());
        }
        JsonArray files = new JsonArray();
        for (File file : found) {
            files.add(describe(file));
        }
        JsonObject json = new JsonObject();
        json.add("files", files);
        return json;
    }
}
