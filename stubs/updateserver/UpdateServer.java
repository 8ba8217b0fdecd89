// Stand-in for the app's update server (the update address in Settings): a plain HTTP server on
// the loopback address that serves the files of one folder, so a signed release.json (and an APK)
// can be put there. Usage: java -cp target/classes updateserver.UpdateServer <folder> <port>
package updateserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class UpdateServer {
    private UpdateServer() {
    }

    /** Serves the files under {@code folder} on the loopback address; port 0 picks a free port. */
    public static HttpServer start(File folder, int port) throws IOException {
        Path root = folder.toPath().toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            Path file = root.resolve(ex.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
            boolean ok = "GET".equals(ex.getRequestMethod()) && file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = ok ? Files.readAllBytes(file) : "not found\n".getBytes();
            String name = file.getFileName() == null ? "" : file.getFileName().toString();
            ex.getResponseHeaders().set("Content-Type", !ok ? "text/plain"
                : name.endsWith(".json") ? "application/json"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
            ex.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: UpdateServer <folder> <port>");
            System.exit(2);
        }
        HttpServer s = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://" + s.getAddress().getHostString() + ":" + s.getAddress().getPort() + "/");
    }
}
