// Stand-in for the app's web backend (a server this machine lacks), on loopback only. Serves the files of a
// data folder (config JSON for UrlForSplash, tab pages, login page, splash image, update package) and takes
// image uploads: POST /upload (multipart, field "file") stores the file under uploads/ and answers its address.
// Start: java -cp target/classes backend.WebBackend [port [folder]]  (defaults 18707, stubs/backend/www)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WebBackend {
    public static final int PORT = 18707;

    private final HttpServer server;
    private final File root;

    public WebBackend(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && "/upload".equals(path)) {
                answer(ex, 200, upload(ex.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            File file = new File(root, path);
            if (path.contains("..") || !file.isFile()) {
                answer(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            String type = path.endsWith(".json") ? "application/json" : path.endsWith(".html") ? "text/html; charset=utf-8"
                    : path.endsWith(".png") ? "image/png" : "application/octet-stream";
            answer(ex, 200, Files.readAllBytes(file.toPath()), type);
        } finally {
            ex.close();
        }
    }

    /** Stores the multipart body's first file; returns its address. */
    private String upload(byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int headerEnd = text.indexOf("\r\n\r\n") + 4;
        int nameStart = text.indexOf("filename=\"") + 10;
        String name = new File(text.substring(nameStart, text.indexOf('"', nameStart))).getName();
        int end = text.indexOf("\r\n" + boundary, headerEnd);
        File dir = new File(root, "uploads");
        dir.mkdirs();
        String stored = System.currentTimeMillis() + "_" + name;
        Files.write(new File(dir, stored).toPath(), java.util.Arrays.copyOfRange(body, headerEnd, end));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/uploads/" + stored;
    }

    private static void answer(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File root = new File(args.length > 1 ? args[1] : "stubs/backend/www");
        new WebBackend(port, root);
        System.out.println("web backend on http://127.0.0.1:" + port + "/ serving " + root.getAbsolutePath());
    }
}
