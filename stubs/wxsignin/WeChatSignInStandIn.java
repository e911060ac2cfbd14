// Plain stand-in of WeChat's sign-in service (not rebuilt). GET /sns/userinfo?code=... answers the
// openid, nickname and headimgurl that a test registered for that code (each code works once), and
// WeChat's "invalid code" error for any other code. It listens on the address of the system property
// "sdt.wechat" (default http://127.0.0.1:8090/), which wxapi.WXEntryActivity reads too.
package wxsignin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatSignInStandIn {
    private static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private static HttpServer http;

    /** A test's own call: the code will sign in once as this WeChat user. */
    public static void register(String code, String openid, String nickname, String headimgurl) {
        Map<String, String> user = new HashMap<>();
        user.put("openid", openid);
        user.put("nickname", nickname);
        user.put("headimgurl", headimgurl);
        users.put(code, user);
    }

    /** Starts on "sdt.wechat"; with port 0 it takes a free port and sets the property to it. */
    public static synchronized void start() throws IOException {
        stop();
        String address = System.getProperty("sdt.wechat", "http://127.0.0.1:8090/");
        URI uri = URI.create(address);
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        // In this stub userinfo takes the sign-in code itself, unlike WeChat, where userinfo wants
        // an access_token and openid obtained for the code first.
        http.createContext("/sns/userinfo", exchange -> {
            String code = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("code=")) code = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
            Map<String, ?> answer = users.remove(code);
            if (answer == null) answer = Map.of("errcode", 40029, "errmsg", "invalid code");
            byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        if (uri.getPort() == 0) {
            System.setProperty("sdt.wechat", "http://" + uri.getHost() + ":" + http.getAddress().getPort() + "/");
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }
}
