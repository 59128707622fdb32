/*
 * Each test points the static server URL at its own loopback server and restores it afterwards. A
 * single background thread serves connections one at a time. The request and reply lists are
 * synchronized because that thread and the test thread both use them. The first test checks the
 * body and headers of a body-less POST and how reply fields are typed. The second counts requests
 * to show which failures are retried and how often.
 */
package com.bm001.arena.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.bm001.ehome.jzy.http.api.IUserApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.observers.TestObserver;

/**
 * The request and retry rules every API call rests on, against a loopback socket that records each
 * request and answers with the next scripted reply ("garbage" is no HTTP at all: an IO error).
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceManagerTest {
    /**
     * Saved because SERVER_URL is a static shared by every test in this JVM, and tearDown must put
     * it back.
     */
    private final String mServerUrl = BasisConfigConstant.SERVER_URL;
    private final List<String> mReplies = Collections.synchronizedList(new ArrayList<>());
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());
    private ServerSocket mSocket;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port. The socket listens only on loopback, with a
        // backlog of 50.
        mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // The loop ends once tearDown closes the socket: accept throws, the catch swallows it,
            // and isClosed is then true.
            while (!mSocket.isClosed()) {
                try (Socket socket = mSocket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    StringBuilder request = new StringBuilder();
                    int length = 0;
                    // Reads header lines up to the blank line. Content-Length is taken after its
                    // 15-character prefix, so "Content-Length: 2" gives 2.
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        request.append(line).append('\n');
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    char[] body = new char[length];
                    // Loops because a single read may return fewer chars than asked.
                    for (int read = 0; read < length; ) {
                        read += in.read(body, read, length - read);
                    }
                    // Stored as headers, a blank line and the body, so a request whose body is
                    // "{}" ends with "\n\n{}".
                    mRequests.add(request.append('\n').append(body).toString());
                    // With no reply scripted, the server answers 200 with an empty body.
                    String reply = mReplies.isEmpty() ? "" : mReplies.remove(0);
                    // "garbage" gives a line that is not HTTP, so the client fails with an IO
                    // error. "500" gives a bodiless server error. Any other text is sent as a 200
                    // JSON body with its UTF-8 byte length.
                    String answer = reply.equals("garbage") ? "garbage\r\n\r\n" : reply.equals("500")
                            ? "HTTP/1.1 500 Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            : "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + reply.getBytes(StandardCharsets.UTF_8).length
                            + "\r\nConnection: close\r\n\r\n" + reply;
                    OutputStream out = socket.getOutputStream();
                    out.write(answer.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    // closed at the end of the test
                }
            }
        }).start();
        BasisConfigConstant.SERVER_URL = "http://127.0.0.1:" + mSocket.getLocalPort();
        // Without this reset, the manager would keep building calls on the old base URL.
        RetrofitServiceManager.getInstance().resetBaseUrl();
    }

    @After
    public void tearDown() throws IOException {
        mSocket.close();
        BasisConfigConstant.SERVER_URL = mServerUrl;
        RetrofitServiceManager.getInstance().resetBaseUrl();
    }

    @Test
    public void bodilessPostGoesOutAsJsonObjectAndReplyNumbersReadAsTheDefaultsType() {
        mReplies.add("{\"result\":\"ok\",\"data\":{\"bindFlag\":1,\"amount\":2.5}}");
        NetBaseResponse response = RetrofitServiceManager.getInstance().create(IBizApiService.class).queryWechatBindInfo().blockingFirst();

        String request = mRequests.get(0);
        assertTrue(request, request.startsWith("POST /my/queryWechatBind "));
        assertTrue(request, request.toLowerCase().contains("content-type: application/json; charset=utf-8"));
        // A POST declared without a body still sends an empty JSON object.
        assertTrue(request, request.endsWith("\n\n{}"));
        // getParamValue takes its type from the default: an int default reads 1 as int, a float
        // default reads 2.5 as float, and a missing key returns the default itself.
        assertEquals(1, (int) response.getParamValue("bindFlag", 0));
        assertEquals(2.5f, (float) response.getParamValue("amount", 0f), 0f);
        assertEquals("none", response.getParamValue("missing", "none"));
    }

    @Test
    public void annotatedCallsRetryIoErrorsOnlyAndUpToTheirCount() {
        IUserApiService api = RetrofitServiceManager.getInstance().create(IUserApiService.class);
        // Three IO errors and then success make four requests, the first try plus three retries.
        mReplies.addAll(Arrays.asList("garbage", "garbage", "garbage", "{\"result\":\"ok\"}"));
        assertTrue(api.sendCode(RetrofitServiceManager.getInstance().getRequestBody(new HashMap<>())).blockingFirst().isSuccess());
        assertEquals(4, mRequests.size());

        mRequests.clear();
        // Four IO errors exhaust the retries: the call fails with IOException after four requests.
        mReplies.addAll(Arrays.asList("garbage", "garbage", "garbage", "garbage"));
        TestObserver<NetBaseResponse> gaveUp = api.sendCode(RetrofitServiceManager.getInstance().getRequestBody(null)).test();
        gaveUp.awaitTerminalEvent();
        gaveUp.assertError(IOException.class);
        assertEquals(4, mRequests.size());

        mRequests.clear();
        // A 500 is an HTTP answer, not an IO error, so it is not retried and only one request goes
        // out.
        mReplies.add("500");
        api.sendCode(RetrofitServiceManager.getInstance().getRequestBody(null)).test().awaitTerminalEvent();
        assertEquals(1, mRequests.size());

        mRequests.clear();
        mReplies.add("garbage");
        // loginByCode gets a single request after an IO error, unlike sendCode, which was retried.
        api.loginByCode(RetrofitServiceManager.getInstance().getRequestBody(null)).test().awaitTerminalEvent();
        assertEquals(1, mRequests.size());
    }
}
