// Stand-in for the app-list server: answers GET /app_link/NAME/ with FOLDER/NAME.json, 404 when
// there is none. Run as: java stubs/server/AppListServer.java PORT FOLDER
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppListServer {

    public static void main(String[] args) throws Exception {
        final File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/app_link/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring(10).replace("/", "") + ".json");
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }
}
