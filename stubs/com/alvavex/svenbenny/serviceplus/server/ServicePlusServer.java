// Stand-in for the maker's Service Plus server, which cannot be had: a small HTTP server on this
// machine's loopback address. It serves the app config, the library and the catalog from the data
// files in its folder (default stubs/serviceplus), "{server}" in them standing for its own
// address, and the files under files/; it opens sessions (a token per session id) and records
// download-complete reports, refusing those of an unknown session.
// Start: java -cp target/classes com.alvavex.svenbenny.serviceplus.server.ServicePlusServer PORT [DIR]
package com.alvavex.svenbenny.serviceplus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServicePlusServer implements HttpHandler {
    public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    public final List<String> downloadReports = new CopyOnWriteArrayList<String>();
    private final File dataDirectory;

    public ServicePlusServer(int port, File dataDirectory) throws IOException {
        this.dataDirectory = dataDirectory;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new ServicePlusServer(port, new File(args.length > 1 ? args[1] : "stubs/serviceplus"));
        System.out.println("Service Plus stand-in on http://localhost:" + port + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = exchange.getRequestHeaders().getFirst("X-Session-Token");
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.equals("session")) {
                String sessionToken = sessions.get(query.get("id"));
                if (sessionToken == null) {
                    sessionToken = UUID.randomUUID().toString();
                    sessions.put(query.get("id"), sessionToken);
                }
                send(exchange, 200, "{\"token\":\"" + sessionToken + "\"}");
            } else if (path.equals("downloadcomplete")) {
                if (token == null || !sessions.containsValue(token)) {
                    send(exchange, 403, "{\"error\":\"unknown session\"}");
                } else {
                    downloadReports.add(query.get("issue") + ":" + query.get("mib"));
                    send(exchange, 200, "{\"ok\":true}");
                }
            } else if (path.matches("appconfig|library|catalog")) {
                String json = new String(Files.readAllBytes(new File(dataDirectory, path + ".json")
                        .toPath()), StandardCharsets.UTF_8);
                send(exchange, 200, json.replace("{server}", self));
            } else if (path.startsWith("files/")
                    && new File(dataDirectory, path).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(dataDirectory, path).toPath()));
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
