// Stand-in for the company's backend API (and the platform API for RN bundles), which cannot be had here.
// One small HTTP server on loopback: each path computes its answer from the request and the in-memory state
// seeded from the data files beside it, in the app's envelope {result "ok"/"fail", msg, data}.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {
    /**
     * A request as the handlers see it: the JSON body (empty for a multipart form, whose bytes are in raw) and the
     * user behind the token (null when none).
     */
    public static class Request {
        public final String path;
        public final JSONObject body;
        public final String token;
        public final Map<String, Object> user;
        public final String contentType;
        public final byte[] raw;

        Request(String path, JSONObject body, String token, Map<String, Object> user, String contentType, byte[] raw) {
            this.path = path;
            this.body = body;
            this.token = token;
            this.user = user;
            this.contentType = contentType;
            this.raw = raw;
        }
    }

    /** Thrown by a handler to answer {result:"fail", msg}. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    public interface Api {
        Object handle(Request request) throws Exception;
    }

    /** Raw answers (files) for paths that are not JSON endpoints. */
    public interface RawApi {
        byte[] handle(String path) throws Exception;
    }

    private final HttpServer mServer;
    private final Map<String, Api> mApis = new HashMap<>();
    private final Map<String, RawApi> mRawPrefixes = new LinkedHashMap<>();
    /** token -> user */
    public final Map<String, Map<String, Object>> sessions = new HashMap<>();

    private BackendServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::serve);
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        LoginApi.install(server);
        PagesApi.install(server);
        HomeApi.install(server);
        PlatformApi.install(server);
        UploadApi.install(server);
        MakeMoneyApi.install(server);
        SettingsApi.install(server);
        server.mServer.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public void api(String path, Api api) {
        mApis.put(path, api);
    }

    public void raw(String pathPrefix, RawApi api) {
        mRawPrefixes.put(pathPrefix, api);
    }

    /** A data file beside this class, parsed as JSON. */
    public static Object data(String name) {
        try {
            return JSON.parse(new String(Files.readAllBytes(new File("stubs/server/data", name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int code = 200;
        try {
            Api api = mApis.get(path);
            if (api != null) {
                byte[] raw = exchange.getRequestBody().readAllBytes();
                String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                String text = new String(raw, StandardCharsets.UTF_8);
                JSONObject body = text.isEmpty() || contentType.startsWith("multipart/") ? new JSONObject() : JSON.parseObject(text);
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                Map<String, Object> reply = new LinkedHashMap<>();
                try {
                    Object data = api.handle(new Request(path, body, token, token == null ? null : sessions.get(token), contentType, raw));
                    reply.put("result", "ok");
                    reply.put("msg", "");
                    reply.put("data", data);
                } catch (Fail fail) {
                    reply.put("result", "fail");
                    reply.put("msg", fail.getMessage());
                }
                answer = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            } else {
                answer = null;
                for (Map.Entry<String, RawApi> entry : mRawPrefixes.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        answer = entry.getValue().handle(path);
                        break;
                    }
                }
                if (answer == null) {
                    code = 404;
                    answer = new byte[0];
                }
            }
        } catch (Exception e) {
            code = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
