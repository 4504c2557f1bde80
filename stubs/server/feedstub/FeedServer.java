// Stand-in for the app's feed servers, the hosts its URLs name, which can't be reached from here.
// It answers as their HTTP proxy: the app reaches it through the JVM's http.proxyHost and
// http.proxyPort, with its URLs unchanged. GET http://HOST/PATH serves stubs/feeds/HOST/PATH, and
// HOST/PATH/VALUE where the query names a value (the language); 404 where there is no such file.
// Every POST (the view counts) is counted by its body.
package feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class FeedServer {

    private static FeedServer shared;

    private final Path root;
    private final HttpServer server;
    private final Map<String, String> served = new ConcurrentHashMap<>();
    private final Map<String, Integer> posts = new ConcurrentHashMap<>();

    public FeedServer(Path root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * The server of this JVM on stubs/feeds, started on a free port once, with nothing served
     * over its files and no POST counted; this JVM's HTTP clients then go through it.
     */
    public static synchronized FeedServer start() throws IOException {
        if (shared == null) {
            shared = new FeedServer(Paths.get("stubs/feeds"), 0);
        }
        shared.served.clear();
        shared.posts.clear();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shared.server.getAddress().getPort()));
        return shared;
    }

    /** Serves body for url instead of its file. */
    public void serve(String url, String body) {
        served.put(url, body);
    }

    /** How many POSTs came with this body. */
    public int posts(String body) {
        return posts.getOrDefault(body, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String query = uri.getQuery();
        String url = "http://" + host + uri.getRawPath() + (query == null ? "" : "?" + uri.getRawQuery());
        byte[] body = null;
        if (exchange.getRequestMethod().equals("POST")) {
            posts.merge(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), 1, Integer::sum);
            body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else if (served.containsKey(url)) {
            body = served.get(url).getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = root.resolve(host + uri.getPath() + (query == null ? "" : "/" + query.replaceAll("[^=&]*=", "").replace('&', '_')));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        String path = uri.getPath();
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "text/xml" : path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** Runs the server alone: java feedstub.FeedServer [port], from the project's folder. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new FeedServer(Paths.get("stubs/feeds"), port);
        System.out.println("Feed stand-in: HTTP proxy for the app's feed hosts on 127.0.0.1:" + port);
    }
}
