// Stand-in for the modpack's pack source server: serves one pack file at /resource.zip, reached through the JVM's proxy setting.
package packsource;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class PackSourceServer {
    public static volatile Headers lastHeaders;

    public static HttpServer start(Path pack) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/resource.zip", exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            lastHeaders.forEach((name, values) -> {
                if (name.toLowerCase().startsWith("x-minecraft-")) {
                    System.out.println(name + ": " + values.get(0));
                }
            });
            if (Files.exists(pack)) {
                exchange.sendResponseHeaders(200, Files.size(pack));
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(pack, body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
