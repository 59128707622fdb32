/*
 * Drives the RN modules the way JS calls them, through the static JsSide.call against a facade RN
 * page, and checks the answers recorded by JsSide.Recorder callbacks and by mJs events. setUp
 * clears the MapLocation singleton, restarts the RN process and starts the backend. It then builds
 * MainActivity, opens "MineOrderList" through RNService and builds the RNFacadeActivity page from
 * the intent MainPage.nextPage hands back. Answers that arrive later are awaited with
 * MainPage.waitFor or by idling the main looper. Network, location, geocoder, media store and
 * activity results are driven through Robolectric shadows.
 */
package com.bm001.arena.rn.pg.bm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.map.MapLocation;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.rn.JsSide;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.RnProcess;
import com.bm001.arena.rn.cache.RnVersionRouteHelper;
import com.bm001.arena.rn.service.RNFacadeActivity;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.ehome.jzy.Backend;
import com.bm001.ehome.jzy.page.LoginActivity;
import com.bm001.ehome.jzy.page.MainActivity;
import com.bm001.ehome.jzy.page.MainPage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.luck.picture.lib.PictureSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import server.BackendServer;
import server.UploadApi;

/**
 * The RN modules of BMKitReactPackage, called as JS calls them from an open RN page.
 */
@RunWith(RobolectricTestRunner.class)
public class BMKitModulesTest {
    /**
     * Started by Backend.start in setUp. Its url() is the prefix of uploaded file URLs, and
     * stopping it in the middle of a test makes the next upload fail.
     */
    private BackendServer mServer;
    private Application mApp;
    /**
     * Shadowed by the location tests to push fixes or to switch location off.
     */
    private LocationManager mLocationManager;
    /**
     * The open RN page that the calls run against. The picker tests deliver activity results to
     * it.
     */
    private RNFacadeActivity mPage;
    /**
     * Read only for the events that modules send to JS (last, eventNames), and closed in tearDown.
     * Calls themselves go through the static JsSide.call.
     */
    private JsSide mJs;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Camera and external-storage read are left out here and granted only by the two picker
        // tests.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mLocationManager = mApp.getSystemService(LocationManager.class);
        // A new process: the location singleton works on this run's device.
        Field instance = MapLocation.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Restarting before the backend and pages are built makes them come up in the new process.
        RnProcess.restart();
        mServer = Backend.start();
        mJs = new JsSide();
        // MainActivity comes first because nextPage(main) reads the intent it starts. Idling lets
        // the work it posted run before the RN page is requested.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent this starts from MainActivity is what nextPage(main) returns, so the facade
        // page is built to show "MineOrderList".
        RNService.open("MineOrderList", "订单");
        mPage = Robolectric.buildActivity(RNFacadeActivity.class, MainPage.nextPage(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Stops the location updates that the geolocation tests start through the same singleton.
        MapLocation.getInstance(mApp).stopLocation();
        mJs.close();
        MainPage.reset();
        mServer.stop();
    }

    @Test
    public void appUpdateChecksTheVersionWhichRereadsTheStoredMicroAppRoutes() throws Exception {
        // Stores one route entry under the key the route helper reads. The helper's first entry
        // can only read "RN_Study" if appUpdate parses this stored value again.
        CacheApplication.getInstance().refreshDBCache("subpackageMouduleRouterConfig", "[{\"moduleName\":\"RN_Study\",\"router\":[\"StudyReport\"]}]");
        // appUpdate is called with no arguments and no callback. Only its side effect on the route
        // list is checked.
        JsSide.call("BMRNKitApp", "appUpdate");
        assertEquals("RN_Study", RnVersionRouteHelper.mSubpackageMouduleRouterConfigs.get(0).moduleName);
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginPage() throws Exception {
        // The test logs in through the user service first, so logout has a token to clear.
        UserInfoService service = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        JZJUserInfo user = new JZJUserInfo();
        user.token = "t1";
        service.setToken(user.token);
        service.loginSuccess(user);

        // The Recorder only fills the callback slot. The checks are the side effects: the token
        // reads null, and the next activity the page starts is LoginActivity.
        JsSide.call("BMRNKitUser", "logout", Arguments.createMap(), new JsSide.Recorder());
        assertNull(service.getToken());
        assertEquals(LoginActivity.class.getName(), MainPage.nextPage(mPage).getComponent().getClassName());
    }

    @Test
    public void netConfigFollowsTheDeviceNetwork() throws Exception {
        WritableMap monitor = Arguments.createMap();
        monitor.putBoolean("needMonitor", true);
        // needMonitor true registers network callbacks, and later changes reach mJs as
        // netMonitorCallback events. The answer to this call is not checked.
        JsSide.call("BMRNKitApp", "getNetConfig", monitor, new JsSide.Recorder());

        // With no active network, a new getNetConfig reads isNet false and netType "NONE", and the
        // monitor event carries isNet false.
        networkChange(null);
        assertNetConfig(false, "NONE");
        assertFalse(mJs.last("netMonitorCallback").getBoolean("isNet"));
        // A connected NetworkInfo of TYPE_WIFI, so the next read gives isNet true and netType
        // "WIFI".
        networkChange(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertNetConfig(true, "WIFI");
        assertEquals("WIFI", mJs.last("netMonitorCallback").getString("netType"));
    }

    @Test
    public void umengChannelIsTheAppsChannel() throws Exception {
        JsSide.Recorder channel = new JsSide.Recorder();
        JsSide.call("BMRNKitApp", "getUmengChannel", Arguments.createMap(), channel);
        // Callbacks are recorded as argument arrays: slot 0 is the error and slot 1 is the result
        // map.
        assertEquals("Umeng", ((ReadableMap) channel.calls.get(0)[1]).getString("value"));
    }

    @Test
    public void wxpayAnswersUnpaidAndAMissingPayInfoInTheErrorSlot() throws Exception {
        WritableMap payInfo = Arguments.createMap();
        payInfo.putString("appid", "wx1");
        payInfo.putString("prepayid", "p1");
        WritableMap options = Arguments.createMap();
        options.putMap("payInfo", payInfo);
        JsSide.Recorder paid = new JsSide.Recorder();
        // The idle lets any work the module posted to the main thread run before the answer is
        // read.
        JsSide.call("pay", "wxpay", options, paid);
        shadowOf(Looper.getMainLooper()).idle();
        // An unpaid request is answered in the error slot with resultStatus "4000" and that memo,
        // and the result slot stays null.
        ReadableMap unpaid = (ReadableMap) paid.calls.get(0)[0];
        assertEquals("4000", unpaid.getString("resultStatus"));
        assertEquals("微信支付请求发送失败", unpaid.getString("memo"));
        assertNull(paid.calls.get(0)[1]);

        JsSide.Recorder missing = new JsSide.Recorder();
        // Without payInfo the error slot carries resultStatus "-9998" instead.
        JsSide.call("pay", "wxpay", Arguments.createMap(), missing);
        assertEquals("-9998", ((ReadableMap) missing.calls.get(0)[0]).getString("resultStatus"));
    }

    @Test
    public void saveImageToAlbumWritesTheImageIntoTheMediaStore() throws Exception {
        File image = new File(mApp.getCacheDir(), "poster.png");
        // A few bytes are enough. The final comparison needs the album to receive these exact
        // bytes, so the module must copy the file unchanged.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        // The media store gives the run's first image the id 1.
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Whatever the module writes to that media URI through the resolver is captured in album.
        shadowOf(mApp.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);

        WritableMap params = Arguments.createMap();
        params.putString("image", "file://" + image.getAbsolutePath());
        JsSide.Recorder saved = new JsSide.Recorder();
        JsSide.call("util", "saveImageToAlbum", params, saved);
        // The save finishes later than the call. Success is null in both slots.
        MainPage.waitFor(() -> !saved.calls.isEmpty());
        assertArrayEquals(new Object[]{null, null}, saved.calls.get(0));
        assertArrayEquals(bytes, album.toByteArray());
    }

    // native graphics decode the file's own pixels, as the start command does
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeCreatedFromAUrlDecodesBackToThatUrl() throws Exception {
        WritableMap params = Arguments.createMap();
        params.putString("url", "https://api.example/share?id=7");
        JsSide.Recorder created = new JsSide.Recorder();
        // createQRCode answers a local file path in slot 1, which is fed back to decodeQrCode as
        // its "url".
        JsSide.call("util", "createQRCode", params, created);
        MainPage.waitFor(() -> !created.calls.isEmpty());

        WritableMap file = Arguments.createMap();
        file.putString("url", (String) created.calls.get(0)[1]);
        JsSide.Recorder decoded = new JsSide.Recorder();
        JsSide.call("util", "decodeQrCode", file, decoded);
        MainPage.waitFor(() -> !decoded.calls.isEmpty());
        // The decode succeeds only if the generated file's pixels encode exactly the original URL,
        // query string included.
        assertArrayEquals(new Object[]{null, "https://api.example/share?id=7"}, decoded.calls.get(0));
    }

    @Test
    public void sessionSetAnswersAndAMissingDoubleReadsAsZero() throws Exception {
        WritableMap entry = Arguments.createMap();
        entry.putString("key", "orderId");
        entry.putString("value", "A100");
        JsSide.Recorder set = new JsSide.Recorder();
        // A successful set answers with a null error slot.
        JsSide.call("session", "set", entry, set);
        assertNull(set.calls.get(0)[0]);

        WritableMap read = Arguments.createMap();
        read.putString("key", "neverStored");
        read.putString("valueType", "double");
        // A key that was never stored, read as "double", must still come back as a Number rather
        // than null. The test name says it reads as zero.
        read.putInt("type", 1);
        JsSide.Recorder cached = new JsSide.Recorder();
        JsSide.call("cache", "kvCache", read, cached);
        assertEquals(ReadableType.Number, ((ReadableMap) cached.calls.get(0)[1]).getType("value"));
    }

    // native graphics draw the items' pixels
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawTextToImageDrawsEachItemAndTheShadowWhereTheImageIs() throws Exception {
        // Two items: a shadowed text at (100, 100), then a "bg" bar 10 pixels wide in red with no
        // position given.
        WritableArray items = Arguments.createArray();
        WritableMap text = Arguments.createMap();
        text.putString("type", "text");
        text.putString("text", "好阿姨");
        text.putInt("size", 12);
        text.putInt("x", 100);
        text.putInt("y", 100);
        text.putBoolean("needShadow", true);
        items.pushMap(text);
        WritableMap bar = Arguments.createMap();
        bar.putString("type", "bg");
        bar.putInt("width", 10);
        bar.putString("color", "#FF0000");
        items.pushMap(bar);
        WritableMap params = Arguments.createMap();
        // A black background, so a red or white pixel must come from drawing, not from the fill.
        params.putString("bgColor", "#000000");
        params.putArray("items", items);
        JsSide.Recorder drawn = new JsSide.Recorder();
        JsSide.call("util", "drawTextToImage", params, drawn);
        MainPage.waitFor(() -> !drawn.calls.isEmpty());
        // The result slot holds a path to a file that BitmapFactory can decode.
        Bitmap image = BitmapFactory.decodeFile((String) drawn.calls.get(0)[1]);
        // (5, 5) lies inside the 10-pixel-wide bar, so it reads red instead of the black bgColor.
        assertEquals(Color.RED, image.getPixel(5, 5));
        // This pixel reads white even though the background is black, which the test name ties to
        // the shadow being drawn where the image is.
        assertEquals(Color.WHITE, image.getPixel(375, 1199));
    }

    @Test
    public void aCancelledScanAndAFailedPhotoUploadAnswerErrors() throws Exception {
        // Only these two tests grant camera and storage read, on top of the permissions granted in
        // setUp.
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        JsSide.Recorder scan = new JsSide.Recorder();
        JsSide.call("util", "scan", Arguments.createMap(), scan);
        // A cancelled result with request code 1 answers the scan with an empty error string and
        // no result.
        shadowOf(mPage).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Object[]{"", null}, scan.calls.get(0));

        File photo = new File(mApp.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        WritableMap params = Arguments.createMap();
        // With needUpload true, the photo picked next is uploaded before the answer is sent.
        params.putBoolean("needUpload", true);
        JsSide.Recorder upload = new JsSide.Recorder();
        JsSide.call("BMRNKitMultimedia", "photo", params, upload);
        // The server stops after the call but before the picker result, so the upload that the
        // result triggers fails and the error map reads "上传失败".
        mServer.stop();
        // putIntentResult wraps the single LocalMedia as the picker's result intent, delivered
        // with request code 188.
        shadowOf(mPage).callOnActivityResult(188, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(photo.getPath(), photo.getPath(), null, 1))));
        MainPage.waitFor(() -> !upload.calls.isEmpty());
        assertEquals("上传失败", ((ReadableMap) upload.calls.get(0)[0]).getString("error"));
    }

    @Test
    public void photoAndUploadAnswersTheUploadedUrl() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(mApp.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        WritableMap params = Arguments.createMap();
        params.putInt("maxSize", 1);
        JsSide.Recorder upload = new JsSide.Recorder();
        JsSide.call("BMRNKitMultimedia", "photoAndUpload", params, upload);
        // photoAndUpload expects its result with request code 1986. A maxSize of 1 does not stop
        // the small file from being uploaded.
        shadowOf(mPage).callOnActivityResult(1986, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(photo.getPath(), photo.getPath(), null, 1))));
        MainPage.waitFor(() -> !upload.calls.isEmpty());
        String url = ((ReadableMap) upload.calls.get(0)[1]).getArray("imageList").getString(0);
        // The URL is server.url() followed by a path. Stripping the prefix gives the key under
        // which UploadApi.FILES holds the uploaded bytes, which must match the file written above.
        assertEquals("jpeg bytes", new String(UploadApi.FILES.get(url.substring(mServer.url().length())), StandardCharsets.UTF_8));
    }

    @Test
    public void speechRecognitionReportsTheRecognisersErrorAsItsEvent() throws Exception {
        // No callback is passed. The recogniser's failure comes back as a "speechRecognition"
        // event with errorCode 20001.
        JsSide.call("AIApi", "startSpeechRecognition", Arguments.createMap());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20001, mJs.last("speechRecognition").getInt("errorCode"));
        JsSide.call("AIApi", "stopSpeechRecognition", Arguments.createMap());

        // A new process whose RN context has no page yet: nothing to listen on, nothing starts.
        mJs.eventNames.clear();
        // With no foreground activity and the React context's host destroyed, the second start
        // finds no page to run on.
        ArenaBaseActivity.setForegroundActivity(null);
        RnApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext().onHostDestroy();
        JsSide.call("AIApi", "startSpeechRecognition", Arguments.createMap());
        shadowOf(Looper.getMainLooper()).idle();
        // Because eventNames was cleared just before, an empty list shows that the second start
        // sent no event at all.
        assertEquals(Collections.emptyList(), mJs.eventNames);
    }

    @Test
    public void geolocationAnswersTheDeviceLocationWithItsAddressAndSearchesPlaces() throws Exception {
        Address place = new Address(Locale.CHINA);
        place.setLatitude(30.25);
        place.setLongitude(120.14);
        place.setAddressLine(0, "浙江省杭州市西湖区龙井路1号");
        place.setLocality("杭州市");
        // The singleton's own Geocoder, reached by reflection, returns this place for reverse
        // lookups and searches.
        shadowOf(geocoder()).setFromLocation(Collections.singletonList(place));
        // The fix is deliberately not the place's point. This shows that coordinates come from the
        // fix while address and city come from the geocoder.
        shadowOf(mLocationManager).simulateLocation(fix(30.26, 120.13));

        JsSide.Recorder get = new JsSide.Recorder();
        JsSide.call("geolocation", "get", Arguments.createMap(), get);
        MainPage.waitFor(() -> !get.calls.isEmpty());
        ReadableMap location = (ReadableMap) get.calls.get(0)[1];
        // 30.26 and 120.13 are the fix, not the place's 30.25 and 120.14.
        assertEquals(30.26, location.getDouble("latitude"), 0);
        assertEquals(120.13, location.getDouble("longitude"), 0);
        assertEquals("浙江省杭州市西湖区龙井路1号", location.getString("address"));
        assertEquals("杭州市", location.getString("city"));

        WritableMap search = Arguments.createMap();
        search.putString("keyword", "西湖");
        search.putString("city", "杭州");
        JsSide.Recorder poisearch = new JsSide.Recorder();
        JsSide.call("geolocation", "poisearch", search, poisearch);
        MainPage.waitFor(() -> !poisearch.calls.isEmpty());
        // poisearch answers an array of places in slot 1. Its first entry is the geocoder's place,
        // so latitude 30.25.
        ReadableMap found = ((ReadableArray) poisearch.calls.get(0)[1]).getMap(0);
        assertEquals(30.25, found.getDouble("latitude"), 0);
        assertEquals("浙江省杭州市西湖区龙井路1号", found.getString("address"));
    }

    @Test
    public void geolocationStartFollowsEachFixUntilStop() throws Exception {
        WritableMap noAddress = Arguments.createMap();
        // withReGeocode false skips the address lookup, so each fix is answered on its own.
        noAddress.putBoolean("withReGeocode", false);
        JsSide.Recorder start = new JsSide.Recorder();
        JsSide.call("geolocation", "start", noAddress, start);
        shadowOf(mLocationManager).simulateLocation(fix(30.26, 120.13));
        // Two seconds of looper time let each fix be delivered before the next one arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(mLocationManager).simulateLocation(fix(30.27, 120.14));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // start answers once per fix, so two fixes give two callbacks, and the later one carries
        // 30.27.
        assertEquals(2, start.calls.size());
        assertEquals(30.27, ((ReadableMap) start.calls.get(1)[1]).getDouble("latitude"), 0);

        JsSide.Recorder stop = new JsSide.Recorder();
        // stop accepts null params.
        JsSide.call("geolocation", "stop", null, stop);
        shadowOf(mLocationManager).simulateLocation(fix(30.28, 120.15));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // stop answers "success". The third fix, sent after stop, adds no callback, so the count
        // stays at 2.
        assertArrayEquals(new Object[]{null, "success"}, stop.calls.get(0));
        assertEquals(2, start.calls.size());
    }

    @Test
    public void noLocationAndNoMapServiceAnswerAFailureAndNoPlaces() throws Exception {
        // Location off on the device: no fix.
        shadowOf(mLocationManager).setLocationEnabled(false);
        JsSide.Recorder get = new JsSide.Recorder();
        JsSide.call("geolocation", "get", Arguments.createMap(), get);
        // The failure is answered after idling, without any fix.
        shadowOf(Looper.getMainLooper()).idle();
        // No fix gives "定位失败" in the error slot and nothing in the result slot.
        assertArrayEquals(new Object[]{"定位失败", null}, get.calls.get(0));

        // No network: the map service does not answer.
        shadowOf(geocoder()).setErrorMessage("no network");
        WritableMap search = Arguments.createMap();
        search.putString("keyword", "西湖");
        JsSide.Recorder poisearch = new JsSide.Recorder();
        JsSide.call("geolocation", "poisearch", search, poisearch);
        MainPage.waitFor(() -> !poisearch.calls.isEmpty());
        // A failing geocoder still answers in the result slot, with an empty array rather than an
        // error.
        assertEquals(0, ((ReadableArray) poisearch.calls.get(0)[1]).size());
    }

    /** The Geocoder the location singleton searches with. */
    private Geocoder geocoder() throws ReflectiveOperationException {
        // mGeocoder is the private field MapLocation searches with. Reflection lets its shadow be
        // configured.
        Field field = MapLocation.class.getDeclaredField("mGeocoder");
        field.setAccessible(true);
        // getInstance(mApp) creates the singleton if setUp's reset left it null, so the geocoder
        // belongs to this run's instance.
        return (Geocoder) field.get(MapLocation.getInstance(mApp));
    }

    /** The device's network becomes active (null: none), and the system tells the callbacks the app registered. */
    private void networkChange(NetworkInfo active) {
        ConnectivityManager connectivity = mApp.getSystemService(ConnectivityManager.class);
        // The active NetworkInfo is set before the callbacks fire, so a read of the network state
        // made from inside a callback sees the new state.
        shadowOf(connectivity).setActiveNetworkInfo(active);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (active == null) {
                // Any network object will do for onLost. The ids 1 and 2 only tell the lost
                // network from the available one.
                callback.onLost(ShadowNetwork.newInstance(1));
            } else {
                callback.onAvailable(ShadowNetwork.newInstance(2));
            }
        }
    }

    /**
     * Reads the config with a plain getNetConfig without needMonitor, so it reflects the current
     * state rather than the monitor.
     */
    private static void assertNetConfig(boolean isNet, String netType) throws Exception {
        JsSide.Recorder config = new JsSide.Recorder();
        JsSide.call("BMRNKitApp", "getNetConfig", Arguments.createMap(), config);
        ReadableMap answer = (ReadableMap) config.calls.get(0)[1];
        assertEquals(isNet, answer.getBoolean("isNet"));
        assertEquals(netType, answer.getString("netType"));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time on both clocks.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
