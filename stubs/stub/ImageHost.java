package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the image hosts: serves the files of stubs/data/images by name, 404 otherwise.
 */
public final class ImageHost implements HttpHandler {
    private final File folder = new File("stubs/data/images");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(folder, name);
        if (!file.isFile()) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // Any file whose name does not end in .svg is sent as image/png, whatever its real format.
        String type = name.endsWith(".svg") ? "image/svg+xml" : "image/png";
        StubServer.reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }
}
