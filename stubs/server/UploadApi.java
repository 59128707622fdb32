// Stand-in for the backend's file upload (a remote service that cannot be had here): /upload/batchUploadGuard takes a
// multipart form, stores each "files" part in memory and answers their URLs, which /files/<n>/<name> then serves.
package server;

import com.bm001.arena.network.v1.BizNetworkHelp;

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
        server.api(BizNetworkHelp.UPLOAD_PATH, request -> upload(server, request));
        server.raw("/files/", FILES::get);
    }

    private static List<String> upload(BackendServer server, BackendServer.Request request) {
        List<String> urls = new ArrayList<>();
        if (request.contentType.startsWith("multipart/form-data") && request.contentType.contains("boundary=")) {
            // bytes as ISO-8859-1 chars, so a part's content keeps its bytes
            String body = new String(request.raw, StandardCharsets.ISO_8859_1);
            String boundary = "--" + request.contentType.substring(request.contentType.indexOf("boundary=") + "boundary=".length());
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
        if (urls.isEmpty()) {
            throw new BackendServer.Fail("没有上传的文件");
        }
        return urls;
    }
}
