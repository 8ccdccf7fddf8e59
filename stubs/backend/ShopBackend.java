// Stand-in for the shop backend, a web app that can't be had here: answers the app's three calls from
// customers.txt (barcode|id|name|address|image name) and custimages/. See README.md
package backend;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class ShopBackend {
    public final Map<String, String> discounts = new java.util.concurrent.ConcurrentHashMap<>();
    private final Path dir;
    private final HttpServer server;

    public ShopBackend(int port, Path dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/test/web/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(uri.getQuery()).split("&"))
            query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
        String route = query.get("r"), id = query.get("customer_id");
        String body = null;
        if ("customers/get-customers".equals(route)) {
            StringJoiner json = new StringJoiner(",", "[", "]");
            for (String line : Files.readAllLines(dir.resolve("customers.txt"))) {
                String[] c = line.split("\\|");
                if (c[0].equals(query.get("code")))
                    json.add(String.format("{\"id\":%s,\"name\":\"%s\",\"address\":\"%s\",\"imgUrl\":\"%s\"}",
                            c[1], c[2], c[3], c[4]));
            }
            body = json.toString();
        } else if ("customer-discount/add-disc".equals(route) && query.get("discountamt").matches("[0-9.]+")) {
            discounts.put(id, query.get("discountamt"));
            System.out.println("Discount " + discounts.get(id) + " added for customer " + id);
            body = "{\"customer_id\":\"" + id + "\"}";
        }
        Path image = dir.resolve("custimages").resolve(Paths.get(uri.getPath()).getFileName());
        byte[] bytes = body != null ? body.getBytes() : uri.getPath().contains("/uploads/custimages/")
                && Files.exists(image) ? Files.readAllBytes(image) : null;
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null)
            exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new ShopBackend(Integer.parseInt(args[0]), Paths.get(args[1]));
    }
}
