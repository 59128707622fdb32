/*
 * Singleton helper that calls the business server through the shared OkHttpClient. postHttp and
 * downloadHttp block the calling thread; downloadAsyncHttp runs downloadHttp on a pool thread, and
 * uploadAsync builds a multipart form and lets OkHttp run it. Server calls carry the Authorization
 * header from getToken, build their URL with getServerUrl, and judge the reply with isOk.
 */
package com.bm001.arena.network.v1;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.network.task.IHTTPDownloadTaskCallback;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.GsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 业务服务器（BasisConfigConstant.SERVER_URL）的直接请求：JSON 查询、文件上传和下载。
 * 回复格式为 {result: "ok"/"fail", msg, data}
 */
public class BizNetworkHelp {
    public static final MediaType JSONTYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * 批量上传文件，multipart 表单：每个文件一个 files 部分，另有 watermark、needOSSUpload 字段；data 为文件地址数组
     */
    public static final String UPLOAD_PATH = "/upload/batchUploadGuard";

    private static final BizNetworkHelp instance = new BizNetworkHelp();

    public static BizNetworkHelp getInstance() {
        return instance;
    }

    /**
     * 当前登录用户的 token，未登录或没有用户服务时为空串
     */
    public static String getToken() {
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // A missing USER service and a null token both end as an empty string, so callers never
        // get null.
        String token = userInfoService == null ? null : userInfoService.getToken();
        return token == null ? "" : token;
    }

    /**
     * 同步 POST JSON，不能在主线程调用。data.dataList 的每一项转为 itemClass；
     * 网络失败或 result 不是 ok 时返回 null
     *
     * @param path 接口路径，如 /prod/queryPageList
     */
    public SimpleResponseData postHttp(String path, Map<String, Object> params, Class<?> itemClass) {
        // The Authorization header is always sent; without a login its value is an empty string.
        Request request = new Request.Builder()
                .url(getServerUrl(path))
                .header("Authorization", getToken())
                .post(RequestBody.Companion.create(GsonHelper.getInstance().toJson(params), JSONTYPE))
                .build();
        // try-with-resources closes the response, so the body has to be consumed inside this
        // block.
        try (Response response = NetworkHelp.getInstance().mOkHttpClient.newCall(request).execute()) {
            // Malformed JSON or a non-object body throws here and is caught, so the method returns
            // null.
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!isOk(body)) {
                return null;
            }
            SimpleResponseData responseData = new SimpleResponseData();
            responseData.dataList = new ArrayList<>();
            // Each item is turned back into JSON text and parsed as itemClass. A missing data or
            // dataList throws inside the try, so the result is null rather than an empty list.
            for (JsonElement item : body.getAsJsonObject("data").getAsJsonArray("dataList")) {
                responseData.dataList.add(GsonHelper.getInstance().fromJson(item.toString(), itemClass));
            }
            return responseData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 同步 GET，不能在主线程调用；失败时返回 null。读完后由调用方关闭流
     */
    public InputStream downloadHttp(String url) {
        try {
            Response response = NetworkHelp.getInstance().mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful()) {
                // The response stays open while the caller reads; closing the stream releases the
                // connection.
                return response.body().byteStream();
            }
            // Non-2xx responses are closed here and reported as null, the same as a network
            // exception.
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在下载线程池里 GET url，结果在下载线程回调
     */
    public void downloadAsyncHttp(String url, IHTTPDownloadTaskCallback callback) {
        // Runs on the long-running pool, so both callbacks arrive on that thread; UI work needs a
        // switch to the main thread.
        ThreadManager.getLongPool().execute(() -> {
            InputStream in = downloadHttp(url);
            if (in == null) {
                callback.error("下载失败");
            } else {
                callback.finish(in);
            }
        });
    }

    public void uploadAsync(String path, boolean watermark, boolean needOSSUpload, IUploadFileCallback callback) {
        // One path becomes a one-element list, with no extra form fields.
        uploadAsync(Collections.singletonList(path), watermark, needOSSUpload, callback, null);
    }

    /**
     * 异步上传本地文件
     *
     * @param watermark     是否给图片加水印
     * @param needOSSUpload 是否存到对象存储
     * @param params        随文件一起提交的其他表单字段，可为 null
     */
    public void uploadAsync(List<String> paths, boolean watermark, boolean needOSSUpload, IUploadFileCallback callback,
                            Map<String, String> params) {
        // The two flags are sent as the text "true" or "false".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("watermark", String.valueOf(watermark))
                .addFormDataPart("needOSSUpload", String.valueOf(needOSSUpload));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (String path : paths) {
            File file = new File(path);
            // The MIME type comes from the file name; when it is unknown, application/octet-stream
            // is used.
            String mimeType = BasisToolFile.getMimeType(file.getName());
            // Every file uses the same part name, files, so the server receives them as one list
            // in path order.
            builder.addFormDataPart("files", file.getName(),
                    RequestBody.Companion.create(file, MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType)));
        }
        Request request = new Request.Builder()
                .url(getServerUrl(UPLOAD_PATH))
                .header("Authorization", getToken())
                .post(builder.build())
                .build();
        NetworkHelp.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this on its own thread; the IOException detail is not passed to the
                // callback.
                callback.error("上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                List<String> urls = new ArrayList<>();
                // msg starts as the generic failure text. Setting it to null is the only way to
                // mark success, so any exception before that point ends in error.
                String msg = "上传失败";
                try (Response r = response) {
                    JsonObject body = JsonParser.parseString(r.body().string()).getAsJsonObject();
                    if (isOk(body)) {
                        for (JsonElement url : body.getAsJsonArray("data")) {
                            urls.add(url.getAsString());
                        }
                        // Set only after every url has been read, so a bad element partway through
                        // still reports failure and no partial list is delivered.
                        msg = null;
                    } else if (body.has("msg") && !body.get("msg").isJsonNull()) {
                        // On a non-ok reply, the server's msg replaces the generic text when it is
                        // present and not JSON null.
                        msg = body.get("msg").getAsString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback runs after the response has been closed by the try block.
                if (msg == null) {
                    callback.success(urls);
                } else {
                    callback.error(msg);
                }
            }
        });
    }

    private static boolean isOk(JsonObject body) {
        // Example: {"result":"ok"} passes, while {"result":"OK"} or a body without result fails.
        // An object or array value makes getAsString throw, which the callers catch.
        return body.has("result") && "ok".equals(body.get("result").getAsString());
    }

    /**
     * 服务器地址拼上接口路径，服务器地址末尾有没有 / 都可以
     */
    private static HttpUrl getServerUrl(String path) {
        // The leading slash is stripped so the path splits cleanly into names:
        // "/prod/queryPageList" adds prod then queryPageList after the server's own path.
        return HttpUrl.get(BasisConfigConstant.SERVER_URL).newBuilder()
                .addPathSegments(path.startsWith("/") ? path.substring(1) : path)
                .build();
    }
}
