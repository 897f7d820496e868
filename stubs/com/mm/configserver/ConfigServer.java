/*
 * Working replacement for the config server, which can't be had: on 127.0.0.1 it answers
 * /config with the file <appid>.json of its folder (the app id comes as the form or query field
 * "appid"), and an unknown app id with 404.
 * Run: java -cp target/classes com.mm.configserver.ConfigServer <port> <folder>
 */
package com.mm.configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public final class ConfigServer {
    private final HttpServer server;

    public ConfigServer(int port, final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
            String appId = field(form.isEmpty() ? exchange.getRequestURI().getRawQuery() : form, "appid");
            File file = appId != null && appId.matches("[A-Za-z0-9_-]+") ? new File(folder, appId + ".json") : null;
            byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
    }

    /**
     * Starts serving and returns the port (useful when 0 asked for any free one).
     */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String field(String form, String name) throws IOException {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = new ConfigServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("config server on http://127.0.0.1:" + port + "/config");
    }
}
