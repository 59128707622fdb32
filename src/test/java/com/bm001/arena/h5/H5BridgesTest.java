/*
 * Robolectric tests that drive the page bridge from the web side. Each test opens a
 * WebViewActivity and sends named bridge calls with JSON arguments through H5Side. It then feeds
 * in the activity results, permission answers and key events the platform would deliver, and
 * checks the JSON answers H5Side records. A local backend server runs around every test, serving
 * the upload and download calls.
 */
package com.bm001.arena.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.map.MapLocation;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.page.MainPage;
import com.huawei.hms.ml.scan.HmsScan;
import com.luck.picture.lib.PictureSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import server.BackendServer;
import server.UploadApi;

@RunWith(RobolectricTestRunner.class)
public class H5BridgesTest {
    /**
     * Both storage permissions, used for grants and for the permission results the test feeds
     * back.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        // Started before each test so upload and download calls have a server to reach. Its url()
        // is the base the upload and download checks build on.
        mServer = Backend.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** A page as a link opens it: a local page when url has no scheme host (isRemoteUrl false). */
    private static WebViewActivity page(String url, boolean remote) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("isRemoteUrl", remote).putExtra("loadFileUrl", url).putExtra("intentName", "页面");
        // The activity reads the page address, the remote flag and the title from these extras.
        // setup drives it from creation through to resumed and visible before any bridge call is
        // made.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebViewActivityTest.idle();
        return page;
    }

    private static void grant(String... permissions) {
        // Grants on the application shadow, so permission checks from any page in the test see
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Error answers carry result fail, a numeric code and a message. The message is compared
     * exactly, so an empty message and a missing one do not match.
     */
    private static void assertError(JSONObject answer, int code, String msg) {
        assertEquals("fail", answer.getString("result"));
        assertEquals(code, answer.getIntValue("code"));
        assertEquals(msg, answer.getString("msg"));
    }

    @Test
    public void openLinkOpensASecondPageWhoseSetResultAnswersTheOpener() throws Exception {
        grant(STORAGE);
        WebViewActivity first = page("https://h5.example/list", true);
        H5Side h5 = new H5Side(first);
        h5.call("arena.biz.util.openLink", "{\"remoteUrl\":\"https://h5.example/detail\",\"remoteName\":\"详情\",\"openExitBtn\":true}");
        // The second page is the activity the first page started. Its address, title and exit
        // button come from the openLink arguments.
        WebViewActivity second = WebViewActivityTest.open(first);
        WebViewActivityTest.assertPage(second, "https://h5.example/detail", "详情");
        assertTrue(second.findViewById(R.id.button_exit).isShown());

        // the first page waits for what a page it opens for result 1005 hands back
        h5.call("arena.extra.openUri", "{\"key\":\"h5://detail\"}");
        // setResult finishes the second page with RESULT_OK. The test hands that result back to
        // the first page under code 1005, as the platform would, and the waiting openUri call is
        // answered with the data given to setResult.
        new H5Side(second).call("arena.extra.setResult", "{\"id\":7}");
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        first.onActivityResult(1005, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals("{\"id\":7}", h5.last().getString("data"));
    }

    @Test
    public void photoAndUploadAnswersTheUploadedUrls() throws Exception {
        grant(STORAGE);
        WebViewActivity page = page("https://h5.example/form", true);
        H5Side h5 = new H5Side(page);
        // A real temp file gives the upload non-empty content whose bytes can be compared after
        // the round trip.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));

        h5.call("arena.extra.photoAndUpload", "{\"maxSize\":3}");
        // Request code 188 delivers the picker result, carrying one LocalMedia whose paths point
        // to the temp file.
        page.onActivityResult(188, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(photo.getPath(), photo.getPath(), null, 1))));
        // The upload answers asynchronously, so the test waits for an answer instead of reading
        // one right away.
        MainPage.waitFor(() -> !h5.answers.isEmpty());

        JSONObject answer = h5.last();
        assertEquals("ok", answer.getString("result"));
        String url = answer.getJSONObject("data").getJSONArray("imageList").getString(0);
        // The first image URL must lie under the server's files path, and the server must hold
        // exactly the uploaded bytes under that path.
        assertTrue(url, url.startsWith(mServer.url() + "/files/"));
        assertEquals("jpeg bytes", new String(UploadApi.FILES.get(url.substring(mServer.url().length())), StandardCharsets.UTF_8));
    }

    @Test
    public void extraBridgeRules() {
        WebViewActivity page = page("index.html", false);
        H5Side h5 = new H5Side(page);
        // no storage permission: the call only asks for it; the answer to the request is an error
        h5.call("arena.extra.version", "{}");
        // Code 116 is the request checked for storage. The denial below answers the held call with
        // code 0 and msg fail, and shows a toast pointing to the settings.
        assertEquals(116, shadowOf(page).getLastRequestedPermission().requestCode);
        assertTrue(h5.answers.isEmpty());
        page.onRequestPermissionsResult(116, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertError(h5.last(), 0, "fail");
        assertEquals("需要使用存储等权限，可以到“设置-应用-权限”重新打开", ShadowToast.getTextOfLatestToast());

        // granted in the dialog (of another page): the waiting call goes on
        WebViewActivity other = page("index.html", false);
        H5Side h5Other = new H5Side(other);
        h5Other.call("arena.extra.version", "{}");
        // The grant is made before the GRANTED result is delivered, so the application state
        // matches what the dialog reports.
        grant(STORAGE);
        other.onRequestPermissionsResult(116, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("ok", h5Other.last().getString("result"));
        // Arguments that are not valid JSON get an answer whose data is fail.
        h5.call("arena.extra.share", "{bad json");
        assertEquals("fail", h5.last().getString("data"));
        // a share's answer comes with the share's result (no share app here: it fails)
        h5.answers.clear();
        h5.call("arena.extra.share", "{\"url\":\"https://h5.example\",\"title\":\"t\",\"needNativeUI\":false,\"platform\":\"WEIXIN\"}");
        assertError(h5.last(), 0, "fail");
        h5.answers.clear();
        h5.call("arena.extra.shareText", "{\"text\":\"t\",\"platform\":\"WEIXIN\"}");
        assertError(h5.last(), 0, "fail");

        // the picker cancelled: an error with no message
        h5.call("arena.extra.photoAndUpload", "{}");
        // A cancelled result with no intent still answers the waiting call.
        page.onActivityResult(188, Activity.RESULT_CANCELED, null);
        assertError(h5.last(), 0, "");

        // back goes to the page once when it consumes the event
        h5.call("arena.extra.setBackAction", "{\"consumeNativeEvent\":true}");
        // Counting answers shows that the first press produced exactly one answer to the page. The
        // second press is handled natively and finishes the activity.
        int answers = h5.answers.size();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(answers + 1, h5.answers.size());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void geolocationAnswersTheDeviceLocationAndItsRules() throws Exception {
        // Clears the MapLocation singleton through reflection so that an instance left over from
        // an earlier test is not reused.
        Field instance = MapLocation.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        WebViewActivity page = page("https://h5.example/map", true);
        H5Side h5 = new H5Side(page);

        // no location permission: asked for, and refused
        h5.call("arena.device.geolocation.get", "{}");
        // The request code is read from the last request, so the test need not know it. Denying
        // both location permissions gives code -103.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertError(h5.last(), -103, "应用权限获取错误");

        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A simulated GPS fix stamped with the current time. With permissions granted and
        // withReGeocode false, the answer carries these coordinates with zero tolerance.
        shadowOf(locationManager).simulateLocation(fix(30.26, 120.13));
        h5.call("arena.device.geolocation.get", "{\"withReGeocode\":false}");
        JSONObject location = h5.last().getJSONObject("data");
        assertEquals(30.26, location.getDoubleValue("latitude"), 0);
        assertEquals(120.13, location.getDoubleValue("longitude"), 0);

        h5.call("arena.device.geolocation.poisearch", "{\"keyword\":\"无此地\",\"city\":\"杭州\"}");
        // A keyword with no match ends in code -121. The search answers asynchronously, so the
        // test polls for it.
        MainPage.waitFor(() -> h5.last().getIntValue("code") == -121);

        // the map picker returns the place the user confirms, also after a photo request
        h5.call("arena.biz.util.photo", "{}");
        h5.call("arena.biz.map.view", "{\"latitude\":30.3,\"longitude\":120.2}");
        // The picker is the activity the page started. Tapping its confirm button sets the result
        // that is then passed back under request code 1006, and the latitude from the map call
        // comes back in the answer.
        Activity picker = WebViewActivityTest.open(page);
        WebViewActivityTest.clickText(picker, "确定");
        page.onActivityResult(1006, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(30.3, h5.last().getJSONObject("data").getDoubleValue("latitude"), 0);

        // location off on the device: no fix
        shadowOf(locationManager).setLocationEnabled(false);
        h5.call("arena.device.geolocation.get", "{}");
        assertError(h5.last(), -120, "定位出错");
        // Stops location updates on the singleton so they do not outlive the test.
        MapLocation.getInstance(page).stopLocation();
    }

    @Test
    public void navigationAndUtilBridgeRules() throws Exception {
        grant(STORAGE);
        WebViewActivity page = page("https://h5.example/a", true);
        H5Side h5 = new H5Side(page);
        TextView title = page.findViewById(R.id.text_title);
        int color = title.getCurrentTextColor();
        h5.call("arena.biz.navigation.setTitle", "{\"title\":\"白色\",\"textColor\":\"#FFFFFF\"}");
        assertEquals("白色", title.getText().toString());
        // The title text changes but its color does not, even though textColor asks for white. The
        // check against white makes sure the test would notice a change.
        assertEquals(color, title.getCurrentTextColor());
        assertTrue(color != Color.WHITE);

        // photo: the first picked file; base64 only when asked for and not the original
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        h5.call("arena.biz.util.photo", "{\"photoType\":1,\"returnType\":1}");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        page.onActivityResult(188, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia("/sdcard/p.jpg", photo.getPath(), null, 1))));
        // The answer's data is a JSON string rather than an object, so it is parsed again.
        // filePath is the second path given to LocalMedia, the file that exists on disk, and the
        // bytes 1, 2, 3 encode to AQID in base64.
        JSONObject photoAnswer = JSONObject.parseObject(h5.last().getString("data"));
        assertEquals(photo.getPath(), photoAnswer.getString("filePath"));
        assertEquals("AQID", photoAnswer.getString("base64"));

        // while a scan waits, another page's result with no data passes; the scan's result answers
        h5.call("arena.biz.util.scan", "{}");
        // A 1006 result with no data arrives first. The waiting scan is still answered afterward
        // by the request code 1 result carrying an HmsScan under SCAN_RESULT.
        page.onActivityResult(1006, Activity.RESULT_OK, null);
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("https://h5.example/qr")));
        assertEquals("https://h5.example/qr", h5.last().getString("data"));

        // an image that cannot be downloaded
        h5.answers.clear();
        // The image names a file never uploaded in this test, and the download answers
        // asynchronously, hence the wait.
        h5.call("arena.biz.util.downloadImg", "{\"image\":\"" + mServer.url() + "/files/none.jpg\"}");
        MainPage.waitFor(() -> !h5.answers.isEmpty());
        assertError(h5.last(), 0, "fail");

        // An unknown bridge method is answered with result fail.
        h5.call("arena.biz.util.none", "{}");
        assertEquals("fail", h5.last().getString("result"));
    }
}
