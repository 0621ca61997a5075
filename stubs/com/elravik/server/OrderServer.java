// Stand-in for the framework's order server, which can't be had here: it serves on localhost and
// gives each POSTed order a new unique order id.
package com.elravik.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class OrderServer {

    /** Starts serving on localhost; port 0 takes a free one, which getAddress() then tells. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> order = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    order.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
            byte[] answer = answer(order).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    private static String answer(Map<String, String> order) {
        String productId = order.get("product_id");
        String productPrice = order.get("product_price");
        if (productId == null || productPrice == null || !productPrice.matches("-?\\d+(\\.\\d+)?")) {
            return "{\"status\":\"fail\"}";
        }
        return "{\"status\":\"ok\",\"data\":{\"order_id\":\"" + UUID.randomUUID()
                + "\",\"channel_product_id\":" + JSONObject.quote(productId) + "}}";
    }
}
