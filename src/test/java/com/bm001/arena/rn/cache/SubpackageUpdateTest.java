/*
 * Checks the RN bundle update path against the backend, whose PlatformApi.BUNDLES map serves the
 * bundle bytes that tests change between runs. update() runs the settings page's update action and
 * check() the silent download. Each waits for a marker that RnApplication reports to the
 * registered listener and returns time_line_rn_1, the downloaded file names, each a bundle name
 * plus a shared suffix. Tests then inspect files in the app's files directory, the cached versions
 * and config, and what the next preload loads. setUp restarts RN statics before starting the
 * backend, so each test begins as a new process would.
 */
package com.bm001.arena.rn.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.RnProcess;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.ehome.jzy.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.PlatformApi;

@RunWith(RobolectricTestRunner.class)
public class SubpackageUpdateTest {
    private static final String MAIN = "rn_main.android.bundle";
    private BackendServer mServer;
    private RNService mRnService;
    private final List<CustomReactMarkerConstants> mMarkers = new ArrayList<>();
    /**
     * Counted by the update action's callback and never reset, so update() can run once per test:
     * a second call would wait for a count of 1 that has already passed.
     */
    private int mUpdateCallbacks;
    /**
     * Records each marker name in order; the tag is ignored.
     */
    private final RnApplication.CustomMarkerListener mMarkerListener = (name, tag) -> mMarkers.add(name);

    @Before
    public void setUp() throws Exception {
        RnProcess.restart();
        mServer = Backend.start();
        mRnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        RnApplication.addListener(mMarkerListener);
    }

    @After
    public void tearDown() {
        RnApplication.removeListener(mMarkerListener);
        mServer.stop();
    }

    @Test
    public void updateDownloadsBundlesAndRecordsThemAndTheNextStartLoadsThem() throws Exception {
        List<String> timeLine = update();

        // The suffix both downloaded names share, taken from the platform entry. For example,
        // platform+X and main+X give X.
        String baseline = timeLine.get(0).substring(PlatformApi.PLATFORM_BUNDLE.length());
        assertEquals(Arrays.asList(PlatformApi.PLATFORM_BUNDLE + baseline, MAIN + baseline), timeLine);
        for (String name : timeLine) {
            // Strips the suffix to find the served bytes, and each downloaded file must equal
            // them.
            assertArrayEquals(PlatformApi.BUNDLES.get(name.substring(0, name.length() - baseline.length())), Files.readAllBytes(file(name).toPath()));
        }
        assertEquals("2.0.0", CacheApplication.getInstance().readSpCache("downloadRNVersion", String.class, ""));
        assertEquals("1.0.0", CacheApplication.getInstance().readSpCache("downloadRNSubpackageVersion", String.class, ""));
        // One stored subpackage config for each of the two served bundles.
        assertEquals(2, CacheApplication.getInstance().loadSingleDBCache(SubpackageManager.CACHE_KEY_RN_CUSTOM_CONFIG, RNCustomConfig.class).subpackageConfig.size());

        // The user confirms "reopen the app": RN is cleared, and the next start preloads from the downloaded files.
        mMarkers.clear();
        // quickApp clears RN and preInit starts it again. The loaded list must equal the time line
        // and come from disk.
        mRnService.quickApp();
        mRnService.preInit();
        waitFor(() -> mMarkers.contains(CustomReactMarkerConstants.PRE_LOAD_FINISH));
        assertTrue(RnApplication.getInstance().mLoadBundleFileToDisk);
        assertEquals(timeLine, RnApplication.getInstance().mLoadRNBundleFileList);
    }

    @Test
    public void checkDownloadsOnlyTheModuleWhoseMd5Changed() throws Exception {
        List<String> first = update();
        PlatformApi.BUNDLES.put(MAIN, "main module, changed".getBytes(StandardCharsets.UTF_8));

        List<String> second = check(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH);

        // The suffix is taken from the second entry, the newly downloaded main file; the platform
        // entry stays as the first update wrote it.
        String baseline = second.get(1).substring(MAIN.length());
        assertEquals(Arrays.asList(first.get(0), MAIN + baseline), second);
        // The unchanged platform bundle is not downloaded again under the new suffix.
        assertFalse(file(PlatformApi.PLATFORM_BUNDLE + baseline).exists());
        assertEquals("main module, changed", new String(Files.readAllBytes(file(MAIN + baseline).toPath()), StandardCharsets.UTF_8));
        // The replaced file may still be in use: it is only listed, to be deleted at the next update.
        assertTrue(file(first.get(1)).exists());
        assertEquals(Arrays.asList(first.get(1)), JSON.parseArray(CacheApplication.getInstance().readSpCache("time_line_rn_2", String.class, ""), String.class));
    }

    @Test
    public void checkDownloadsAModuleThatReplacesAnotherAndTheNextStartLoadsIt() throws Exception {
        List<String> first = update();
        String order = "rn_order.android.bundle";
        PlatformApi.BUNDLES.put(order, "order module".getBytes(StandardCharsets.UTF_8));
        // The main bundle disappears and an order bundle is served, so the new time line is the
        // platform file plus the order file.
        PlatformApi.BUNDLES.remove(MAIN);

        List<String> second = check(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH);

        String baseline = second.get(1).substring(order.length());
        assertEquals(Arrays.asList(first.get(0), order + baseline), second);
        assertEquals("order module", new String(Files.readAllBytes(file(order + baseline).toPath()), StandardCharsets.UTF_8));
        mMarkers.clear();
        mRnService.quickApp();
        mRnService.preInit();
        waitFor(() -> mMarkers.contains(CustomReactMarkerConstants.PRE_LOAD_FINISH));
        assertEquals(second, RnApplication.getInstance().mLoadRNBundleFileList);
    }

    @Test
    public void secondCheckReportsNoUpdate() throws Exception {
        List<String> first = update();

        // Nothing changed on the server, so the time line is the same and only NO_UPDATE is
        // reported.
        assertEquals(first, check(CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE));
        assertFalse(mMarkers.contains(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH));
        // The settings page's "updated, reopen the app" answers its own update only.
        assertEquals(1, mUpdateCallbacks);
    }

    @Test
    public void brokenDownloadIsDroppedAndBuiltInBundleStaysInUse() throws Exception {
        // Every /rn/ path answers the same short bytes instead of a bundle.
        mServer.raw("/rn/", path -> "cut off".getBytes(StandardCharsets.UTF_8));

        assertTrue(update(CustomReactMarkerConstants.DOWNLOAD_RN_ERROR).isEmpty());

        assertFalse(mMarkers.contains(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH));
        // No bundle file is left, no config is stored, and no downloaded platform bundle is
        // returned, so the built-in one stays in use.
        assertArrayEquals(new String[0], RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.contains(".android.bundle")));
        assertNull(CacheApplication.getInstance().loadSingleDBCache(SubpackageManager.CACHE_KEY_RN_CUSTOM_CONFIG, RNCustomConfig.class));
        assertNull(RnApplication.getInstance().getJSBundleFile(RnApplication.PLATFORM_ANDROID_BUNDLE, null, false));
    }

    @Test
    public void replacedBundleIsDeletedAtTheFollowingUpdate() throws Exception {
        List<String> first = update();
        PlatformApi.BUNDLES.put(MAIN, "main module, second".getBytes(StandardCharsets.UTF_8));
        List<String> second = check(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH);
        PlatformApi.BUNDLES.put(MAIN, "main module, third".getBytes(StandardCharsets.UTF_8));

        List<String> third = check(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH);

        // After the third update, the main file replaced at the second is deleted. The one
        // replaced at the third is only listed, and the platform file is untouched.
        assertFalse(file(first.get(1)).exists());
        assertTrue(file(second.get(1)).exists());
        assertTrue(file(third.get(1)).exists());
        assertTrue(file(first.get(0)).exists());
    }

    @Test
    public void missingDownloadedBundleFallsBackToBuiltInOne() throws Exception {
        List<String> timeLine = update();
        // With the platform file gone, preInit must not load from disk.
        assertTrue(file(timeLine.get(0)).delete());
        mMarkers.clear();

        mRnService.preInit();
        waitFor(() -> mMarkers.contains(CustomReactMarkerConstants.PRE_LOAD_FINISH));
        assertFalse(RnApplication.getInstance().mLoadBundleFileToDisk);
    }

    @Test
    public void resetOfAModuleWhoseConfigIsGoneDownloadsItAgain() throws Exception {
        List<String> timeLine = update();
        mRnService.quickApp();
        mRnService.preInit();
        waitFor(() -> mMarkers.contains(CustomReactMarkerConstants.PRE_LOAD_FINISH));
        // An update starts by removing the stored config.
        CacheApplication.getInstance().removewDBCache(SubpackageManager.CACHE_KEY_RN_CUSTOM_CONFIG);
        // The stored config is removed and the main file damaged, so the reset must download
        // RN_Main again and restore the served bytes.
        Files.write(file(timeLine.get(1)).toPath(), "damaged".getBytes(StandardCharsets.UTF_8));
        mMarkers.clear();

        RnApplication.getInstance().resetAndDownloadRN("RN_Main");

        waitFor(() -> mMarkers.contains(CustomReactMarkerConstants.PRE_LOAD_FINISH));
        assertArrayEquals(PlatformApi.BUNDLES.get(MAIN), Files.readAllBytes(file(timeLine.get(1)).toPath()));
    }

    private List<String> update() throws InterruptedException {
        return update(CustomReactMarkerConstants.DOWNLOAD_RN_FINISH);
    }

    /** The settings page's "restart app": updates bundles and fonts; returns time_line_rn_1 once it has ended. */
    private List<String> update(CustomReactMarkerConstants end) throws InterruptedException {
        mMarkers.clear();
        mRnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, null, null, result -> mUpdateCallbacks++);
        // Waits for both the update callback and the end marker, so that everything the update
        // writes is in place before the time line is read.
        waitFor(() -> mUpdateCallbacks == 1 && mMarkers.contains(end));
        return timeLine();
    }

    /** The silent check the app runs once the first RN page is up; waits for the marker it should end with. */
    private List<String> check(CustomReactMarkerConstants end) throws InterruptedException {
        mMarkers.clear();
        RnApplication.getInstance().downloadBundleAndTtf(1, false, true);
        waitFor(() -> mMarkers.contains(end));
        return timeLine();
    }

    private static List<String> timeLine() {
        String timeLine = CacheApplication.getInstance().readSpCache(SubpackageManager.TIME_LINE_RN_1, String.class, "");
        // An empty stored string gives an empty list, which is what a failed update returns.
        return timeLine.isEmpty() ? new ArrayList<>() : JSON.parseArray(timeLine, String.class);
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, about 10 s in all, idling the main looper each round
        // so posted callbacks run. The final assertion fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
