// Stand-in for the app's own content server (topic sync date, user option, content package, store page), JDK only.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves, on this machine only:
 * <ul>
 * <li>GET any path ending in /topicsyncdate: {"topicSyncDate": "&lt;date&gt;T00:00:00", "updateFull": "true"};</li>
 * <li>any path ending in /setuseroption: stores the option given for the deviceId and answers true;</li>
 * <li>GET /content/MFMMedicalTopics.zip: the content folder, zipped on each request;</li>
 * <li>GET /store: a store page carrying the app version, in the form HomeFragment parses.</li>
 * </ul>
 * Run: java stubs/server/ContentServer.java &lt;port&gt; &lt;contentDir&gt; &lt;topicSyncDate yyyy-MM-dd&gt; &lt;storeAppVersion&gt;
 */
public class ContentServer {
    private final HttpServer server;
    private final File contentDir;
    private final String appVersion;
    private volatile String topicSyncDate;
    private final Map<String, String> userOptions = new ConcurrentHashMap<>();

    private ContentServer(int port, File contentDir, String topicSyncDate, String appVersion) throws IOException {
        this.contentDir = contentDir;
        this.topicSyncDate = topicSyncDate;
        this.appVersion = appVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on localhost:port that serves contentDir, with the topic sync date
     * (yyyy-MM-dd) and the store's app version given.
     */
    public static ContentServer start(int port, File contentDir, String topicSyncDate, String appVersion) throws IOException {
        ContentServer contentServer = new ContentServer(port, contentDir, topicSyncDate, appVersion);
        contentServer.server.start();
        return contentServer;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The date (yyyy-MM-dd) that later topicsyncdate requests answer.
     */
    public void setTopicSyncDate(String topicSyncDate) {
        this.topicSyncDate = topicSyncDate;
    }

    /**
     * The option last stored for the device through setuseroption, or null.
     */
    public String getUserOption(String deviceId) {
        return userOptions.get(deviceId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/topicsyncdate")) {
                send(exchange, 200, "application/json",
                        ("{\"topicSyncDate\": \"" + topicSyncDate + "T00:00:00\", \"updateFull\": \"true\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/setuseroption")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                if (query.get("deviceId") != null && query.get("option") != null) {
                    userOptions.put(query.get("deviceId"), query.get("option"));
                }
                send(exchange, 200, "application/json", "true".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/content/MFMMedicalTopics.zip")) {
                send(exchange, 200, "application/zip", zipContent());
            } else if (path.equals("/store")) {
                send(exchange, 200, "text/html; charset=utf-8", storePage().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A known length makes the server send Content-Length, which the download's progress uses.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /**
     * Every file of the content folder, under its path relative to the folder.
     */
    private byte[] zipContent() throws IOException {
        Path root = contentDir.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The version sits in the "Current Version" row, in the markup HomeFragment's two patterns
     * expect; the rows are on one line without spaces between the tags.
     */
    private String storePage() {
        return "<!DOCTYPE html>\n<html>\n<head><title>Sample app store</title></head>\n<body>\n"
                + "<h1>Obstetrics reference</h1>\n"
                + "<div class=\"row\"><div class=\"label\">Current Version</div><span class=\"value\"><span class=\"htlgb\">"
                + appVersion + "</span></span></div><div class=\"row\"><div class=\"label\">Size</div><span class=\"value\">1 MB</span></div>\n"
                + "</body>\n</html>\n";
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("Usage: java stubs/server/ContentServer.java <port> <contentDir> <topicSyncDate yyyy-MM-dd> <storeAppVersion>");
            System.exit(2);
        }
        File contentDir = new File(args[1]);
        if (!contentDir.isDirectory()) {
            System.err.println("No such folder: " + contentDir);
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), contentDir, args[2], args[3]);
        System.out.println("Content server on http://localhost:" + args[0] + "/ serving " + contentDir.getAbsolutePath());
    }
}
