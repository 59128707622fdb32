// Stand-in for the backend's file upload (a remote service that cannot be had here): /upload/batchUploadGuard takes a
// multipart form, stores each "files" part in memory and answers their URLs, which /files/<n>/<name> then serves.
package server;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadApi {
    /** Stored files by URL path, in upload order. */
    public static final Map<String, byte[]> FILES = new LinkedHashMap<>();

    public static void install(BackendServer server) {
        FILES.clear();
        server.mServer.createContext(BizNetworkHelp.UPLOAD_PATH, exchange -> upload(server, exchange));
        server.raw("/files/", FILES::get);
    }

    private static void upload(BackendServer server, HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> reply = new LinkedHashMap<>();
        List<String> urls = new ArrayList<>();
        if (contentType.startsWith("multipart/form-data") && contentType.contains("boundary=")) {
            // bytes as ISO-8859-1 chars, so a part's content keeps its bytes
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
            for (String part : body.split(boundary)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                String headers = headerEnd < 0 ? "" : part.substring(0, headerEnd);
                if (headers.contains("name=\"files\"") && headers.contains("filename=\"")) {
                    int nameStart = headers.indexOf("filename=\"") + "filename=\"".length();
                    String path = "/files/" + FILES.size() + "/" + headers.substring(nameStart, headers.indexOf('"', nameStart));
                    FILES.put(path, part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                    urls.add(server.url() + path);
                }
            }
        }
        reply.put("result", urls.isEmpty() ? "fail" : "ok");
        reply.put("msg", urls.isEmpty() ? "没有上传的文件" : "");
        reply.put("data", urls);
        byte[] answer = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
