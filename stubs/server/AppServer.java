// Stand-in for the app server, on the JDK's own HTTP server. Run from the project's root:
//   java stubs/server/AppServer.java [port] [data folder]     (8080 and stubs/server/data by default)
// GET serves the file at the path asked from its data folder (404 when there is none); POST
// app_token prints and keeps the fields it got.
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {

    /** The form fields of each app_token post, oldest first. */
    public static final List<String> tokens = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, data);
        System.out.println("App server on http://localhost:" + port + "/ serving " + data);
    }

    public static HttpServer start(int port, Path data) throws IOException {
        final Path root = data.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            Path file = root.resolve(path).normalize();
            byte[] body = new byte[0];
            int code = 200;
            if (exchange.getRequestMethod().equals("POST") && path.equals("app_token")) {
                String fields = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("app_token: " + fields);
                tokens.add(fields);
            } else if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                code = 404;
            }
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
