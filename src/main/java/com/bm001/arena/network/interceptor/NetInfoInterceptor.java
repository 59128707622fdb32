/*
 * Observes each OkHttp exchange after it completes: it logs the URL with the request body and the
 * response text, and passes a DebugNetworkData record to DebugNetworkManager. intercept proceeds
 * first, then reads the request body through getRequestInfo and a buffered copy of the response
 * body through getResponseInfo, so the caller still gets a readable response. Some URL patterns
 * skip recording entirely, and others leave the request or response text out of the log or the
 * record. Any failure while recording is swallowed, and the unchanged response is returned.
 */
package com.bm001.arena.network.interceptor;

import android.util.Log;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.debug.DebugNetworkData;
import com.bm001.arena.debug.DebugNetworkManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class NetInfoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The chain proceeds before any inspection, so recording never alters the request;
        // exceptions from proceed sit outside the try and reach the caller.
        Response response = chain.proceed(request);
        try {
            String url = request.url().toString();
            // Matching URLs, including bundle downloads below, return without being logged or
            // recorded.
            if (url.contains("buildstation/queryHomeAnnotation")){
                return response;
            }
            if (url.endsWith(".bundle")|| url.endsWith(".bundle.rar")){
                return response;
            }
            String requestInfo = getRequestInfo(request);
            DebugNetworkData debugNetworkData = new DebugNetworkData();
            String responseInfo = getResponseInfo(response);
            // For these URLs the request text is blanked in the record and left out of the log;
            // the next branch logs only the request.
            if (url.contains("upload/batchUploadGuard") || url.startsWith("https://at.alicdn.com") || url.endsWith("core/idcard/getIdCardFullInfo") || url.endsWith("core/passport/getPassportInfo")){
                Log.i("okhttp",String.format("...\n请求链接：%s\n请求响应%s",url,responseInfo));
                requestInfo="";
            }else if (url.contains("oss.company.example") || url.endsWith(".json")){
                Log.i("okhttp",String.format("...\n请求链接：%s\n请求参数：%s",url,requestInfo));
            }else {
                Log.i("okhttp",String.format("...\n请求链接：%s\n请求参数：%s\n请求响应%s",url,requestInfo,responseInfo));
            }
            Headers headers = request.headers();
            int size = headers.size();
            Map<String, String> headMap = new HashMap<>(size);
            for (String key : headers.names()) {
                headMap.put(key, headers.get(key));
            }
            debugNetworkData.requestData=requestInfo;
            // Removing the configured server prefix leaves a relative path, e.g. SERVER_URL +
            // "user/info" becomes "user/info".
            debugNetworkData.url=url.replace(ConfigConstant.SERVER_URL,"");
            debugNetworkData.headData=headMap;
            if (url.contains("oss.company.example") || url.contains(".ttf")){
                debugNetworkData.responseData="";
            }else {
                debugNetworkData.responseData=responseInfo;
            }
            debugNetworkData.code=response.code();
            debugNetworkData.sentRequestAtMillis=response.sentRequestAtMillis();
            debugNetworkData.receivedResponseAtMillis=response.receivedResponseAtMillis();
            // Round-trip time in milliseconds, e.g. sent at 1000 and received at 1250 gives 250.
            debugNetworkData.time=debugNetworkData.receivedResponseAtMillis-debugNetworkData.sentRequestAtMillis;
            DebugNetworkManager.getInstance().receiveNetworkData(debugNetworkData);
            return response;
        }catch (Throwable e){
            return response;
        }

    }

    private String getRequestInfo(Request request) {
        if (request==null){
            return "";
        }
        RequestBody requestBody = request.body();
        if (requestBody==null){
            return "";
        }
        String requestParams = "";
        try {
            // writeTo serializes the body into a separate buffer, so the body itself is not
            // consumed; on IOException the empty default is returned.
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            requestParams = requestBuffer.readString(Charset.forName("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    private String getResponseInfo(Response response) {
        // A null response or a status outside 200-299 gives an empty string without touching the
        // body.
        if (response == null || !response.isSuccessful()) {
            return "";
        }
        ResponseBody body = response.body();
        long contentLength = body.contentLength();
        BufferedSource source = body.source();
        try {
            // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer, and reading
            // from a clone of that buffer leaves the body intact for later readers.
            source.request(Long.MAX_VALUE); // Buffer the entire body
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("utf-8");
        String responseParams = "";
        // contentLength is -1 when unknown, so only a body declared as empty is skipped.
        if (contentLength != 0)
            responseParams = buffer.clone().readString(charset);
        return responseParams;
    }
}
