// Stand-in for the arena platform API that publishes the RN bundles (a remote service that cannot be had here):
// the update info in the customConfig format SubpackageManager parses, and the bundle files, both computed from
// the published files (seeded from data/bundles).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.rn.cache.DownloadRNBundleTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class PlatformApi {
    public static final String PLATFORM_BUNDLE = "platform.android.bundle";
    /** Published files by name: platform.android.bundle and rn_<module>.android.bundle. */
    public static final Map<String, byte[]> BUNDLES = new TreeMap<>();

    public static void install(BackendServer server) throws IOException {
        BUNDLES.clear();
        for (File file : new File("stubs/server/data/bundles").listFiles()) {
            BUNDLES.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
        server.api(DownloadRNBundleTask.UPDATE_INFO_PATH, request -> updateInfo(server.url(), request.body.getIntValue("projectId")));
        server.raw("/rn/", PlatformApi::bundle);
    }

    /**
     * u: base url "<host>/rn/jzHomeland_<version>_<projectId>_<time line>", the time line changes with the content;
     * b.m: md5 of the base bundle; v: the files of subpackage version 1.0.0, by module name ("main" for rn_main).
     */
    private static Map<String, Object> updateInfo(String url, int projectId) throws NoSuchAlgorithmException {
        StringBuilder allMd5 = new StringBuilder();
        JSONObject config = new JSONObject();
        JSONArray files = new JSONArray();
        for (Map.Entry<String, byte[]> entry : BUNDLES.entrySet()) {
            String md5 = md5(entry.getValue());
            allMd5.append(md5);
            if (PLATFORM_BUNDLE.equals(entry.getKey())) {
                config.put("b", new JSONObject().fluentPut("m", md5));
            } else {
                String module = entry.getKey().substring("rn_".length(), entry.getKey().indexOf(".android.bundle"));
                files.add(new JSONObject().fluentPut("n", module).fluentPut("m", md5));
            }
        }
        String timeLine = md5(allMd5.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 12);
        config.put("u", url + "/rn/jzHomeland_2.0.0_" + projectId + "_" + timeLine);
        config.put("v", new JSONArray().fluentAdd(new JSONObject().fluentPut("n", "1.0.0").fluentPut("f", files)));
        return new JSONObject().fluentPut("customConfig", config.toJSONString());
    }

    /** <u>.platform.android.bundle.rar or <u>_subpackage_rn_<module>_<version>.android.bundle.rar; unknown: 404. */
    private static byte[] bundle(String path) {
        String name = path.endsWith("." + PLATFORM_BUNDLE + ".rar") ? PLATFORM_BUNDLE
                : path.substring(path.indexOf("_subpackage_") + "_subpackage_".length(), path.lastIndexOf('_')) + ".android.bundle";
        return BUNDLES.get(name);
    }

    private static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            md5.append(String.format("%02x", b));
        }
        return md5.toString();
    }
}
