/*
 * Stand-in for the game's report and log servers (report.gamehub.example, log.gamehub.example),
 * which are not rebuilt: a small HTTPS server on port 443 of this machine. stubs/hosts points both
 * names at it, and its key is the keystore that javax.net.ssl.trustStore names. It prints each request.
 */
package example.gamehub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReportServer {

    /** The users that game_reg registered. */
    private static final Set<String> registered = new HashSet<>();

    public static HttpsServer start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("ReportServer: " + exchange.getRequestHeaders().getFirst("Host") + path + " " + body);
                Map<String, String> form = new HashMap<>();
                for (String pair : body.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
                }
                Map<String, Object> answer = new HashMap<>();
                answer.put("ret", 0);
                answer.put("msg", "ok");
                if (path.equals("/api/sdk_up_data.php")) {
                    String ext = form.getOrDefault("ext", "");
                    if (ext.isEmpty()) {
                        answer.put("ret", 1);
                        answer.put("msg", "ext is empty");
                    } else if ("game_reg".equals(form.get("do"))) {
                        registered.add(ext);
                    } else if ("getRegPayMon".equals(form.get("do"))) {
                        if (registered.contains(form.get("uname"))) {
                            answer.put("data", Map.of("money", form.getOrDefault("money", "")));
                        } else {
                            answer.put("ret", -1);
                            answer.put("msg", "user not registered");
                        }
                    }
                } else if (!path.equals("/log/sdkErrorLog.php")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] json = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, json.length);
                exchange.getResponseBody().write(json);
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
