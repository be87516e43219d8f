/*
 * Stand-in for the game maker's sign-in service, which is not rebuilt here. Start it with
 *   java -cp SimpleMCLauncher.jar LoginServer <port> <user:password>...
 * It listens on localhost (port 0 picks a free one), prints the port, and answers a form POST of user and
 * password that match one of its accounts (the name in any case) with "<user>:<session id>", a new random
 * id each time; anything else with "Bad login".
 */

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LoginServer {
    public static void main(String[] args) throws IOException {
        final Map<String, String[]> accounts = new HashMap<String, String[]>();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            accounts.put(account[0].toLowerCase(), account);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<String, String>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    form.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }

                String reply = "Bad login";
                String user = form.get("user");
                String[] account = user == null ? null : accounts.get(user.toLowerCase());
                if (exchange.getRequestMethod().equals("POST") && account != null && account[1].equals(form.get("password"))) {
                    reply = account[0] + ":" + UUID.randomUUID().toString().replace("-", "");
                }

                byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        System.out.println("Listening on port " + server.getAddress().getPort());
    }
}
