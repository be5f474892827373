// Stands in for the app's CMS server: answers its REST paths and downloads from the data files under stubs/cms.
package stubs.cms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers GET and POST on http://127.0.0.1:PORT; the app's root URL is that plus /cms/api, which
 * is cut off the path. For a path p (trailing slash dropped) it serves the first found of: the file
 * p as is (images, pages); p.json wrapped in {"status":0,"data":...}; p.raw.json as is (bodies
 * without the envelope, error statuses); p.xml as is. With ids=a,b it serves the list of the files
 * p/a.json and p/b.json that exist; with search=text, the entries of the p.json list whose title
 * contains the text, case ignored. Anything else gets HTTP 404. Other query parameters (lang,
 * platform...) are ignored. Data files name the server http://127.0.0.1:8080; served text gets the
 * real address in its place. POSTed bodies are kept by path (see posted) and answered like a GET,
 * or with {"status":0,"data":null} when no file matches.
 */
public class CmsServer implements HttpHandler {

    private static final String ROOT = "/cms/api";
    private static final String DATA_HOST = "http://127.0.0.1:8080";
    private static final String JSON = "application/json;charset=UTF-8";
    private static final Pattern IDS = Pattern.compile("(?:^|&)ids=([^&]*)");
    private static final Pattern SEARCH = Pattern.compile("(?:^|&)search=([^&]*)");
    private static final Pattern TITLE = Pattern.compile("\"title\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final File data;
    private final Map<String, List<String>> posted = new ConcurrentHashMap<>();

    private CmsServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * @param port 0 for any free port
     * @param data the data folder, normally stubs/cms
     */
    public static CmsServer start(int port, File data) throws IOException {
        return new CmsServer(port, data);
    }

    /**
     * Arguments: port, then optionally the data folder (default stubs/cms).
     */
    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/cms")).rootUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port() + ROOT;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Bodies POSTed to a path such as "/mobileuser/info", oldest first.
     */
    public List<String> posted(String path) {
        List<String> bodies = posted.get(path);
        return bodies == null ? new ArrayList<String>() : bodies;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(ROOT)) {
            path = path.substring(ROOT.length());
        }
        path = path.replaceAll("/+$", "");
        String text = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            posted.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            text = "{\"status\":0,\"data\":null}";
        }
        String type = JSON;
        File file = new File(data, path);
        Matcher ids = IDS.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        Matcher search = SEARCH.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        byte[] body = null;
        if (ids.find()) {
            StringBuilder list = new StringBuilder();
            for (String id : ids.group(1).split(",")) {
                File item = new File(file, id + ".json");
                if (item.isFile()) {
                    list.append(list.length() == 0 ? "" : ",").append(read(item));
                }
            }
            text = "{\"status\":0,\"data\":[" + list + "]}";
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            type = URLConnection.guessContentTypeFromName(file.getName());
        } else if (new File(data, path + ".json").isFile()) {
            String json = read(new File(data, path + ".json"));
            text = "{\"status\":0,\"data\":" + (search.find() ? search(json, search.group(1)) : json) + "}";
        } else if (new File(data, path + ".raw.json").isFile()) {
            text = read(new File(data, path + ".raw.json"));
        } else if (new File(data, path + ".xml").isFile()) {
            text = read(new File(data, path + ".xml"));
            type = "application/xml;charset=UTF-8";
        }
        if (body == null && text != null) {
            body = text.replace(DATA_HOST, "http://127.0.0.1:" + port()).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The entries of the JSON list whose title contains the query, case ignored.
     */
    private static String search(String list, String query) {
        StringBuilder found = new StringBuilder();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < list.length(); i++) {
            if (list.charAt(i) == '{' && depth++ == 0) {
                start = i;
            } else if (list.charAt(i) == '}' && --depth == 0) {
                Matcher title = TITLE.matcher(list.substring(start, i + 1));
                if (title.find() && title.group(1).toLowerCase().contains(query.toLowerCase())) {
                    found.append(found.length() == 0 ? "" : ",").append(list, start, i + 1);
                }
            }
        }
        return "[" + found + "]";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
