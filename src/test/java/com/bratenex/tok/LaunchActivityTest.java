/*
 * Robolectric tests of LaunchActivity, which installs or updates the game under /sdcard/egretGame
 * before it starts MainActivity. Each test builds the activity from an intent and lets its
 * background work run through TestSupport.waitFor. It then checks the game folder, the saved
 * version and the paths a local ZipServer was asked for. The extras versionUrl and version choose
 * the download, and the path asked is the version plus ".zip", so server.paths shows which
 * versions were fetched.
 */
package com.bratenex.tok;

import static com.bratenex.tok.TestSupport.GAME_DIR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        TestSupport.clearGameFiles();
        // Storage permission is granted up front so the launcher can write the game folder;
        // launcherRetriesUntilStorageAndServerWork imitates a storage failure with a plain file
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void clearGameFiles() {
        TestSupport.clearGameFiles();
    }

    private static Intent update(String versionUrl, String version) {
        return new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("versionUrl", versionUrl).putExtra("version", version);
    }

    /** Waits for the activity to start MainActivity count times, with preloadPath. */
    private static void startsGame(Activity activity, int count) throws Exception {
        // Intents are drained as they appear, so starts spread over several looper idles are all
        // counted; each one must target MainActivity and carry the preload path the game is read
        // from.
        List<Intent> started = new ArrayList<>();
        TestSupport.waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            return started.size() >= count;
        });
        for (Intent next : started) {
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("/sdcard/egretGame/", next.getStringExtra("preloadPath"));
        }
    }

    private static void launch(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume, so any check it begins in
        // those steps is already running when the wait starts.
        startsGame(Robolectric.buildActivity(LaunchActivity.class, intent).setup().get(), 1);
    }

    /** A game folder over nowPatchSize (231 MB), made cheaply as a sparse file. */
    private static void install() throws Exception {
        GAME_DIR.mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(GAME_DIR, "big.bin"), "rw")) {
            // 232 × 1024 × 1024 bytes is one MB over the limit, and setLength grows the file
            // without writing its data.
            big.setLength(232L * 1024 * 1024);
        }
    }

    private static String savedVersion() {
        return CommonUtil.getSettingNote(RuntimeEnvironment.getApplication(), "versionCtrl", "version");
    }

    @Test
    public void firstStartUnpacksScriptDownloadsResourcesAndStartsGame() throws Exception {
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put("resource/config.json", "{}");
        // This entry climbs two folders up, and the test expects unpacking to skip it rather than
        // write outside GAME_DIR.
        entries.put("../../escaped.txt", "outside");
        try (TestSupport.ZipServer server = new TestSupport.ZipServer(entries)) {
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, update(server.url(), "1.2.3")).setup().get();
            // While the start-up check runs, the load button is disabled and the progress text and
            // bar stay hidden.
            assertFalse(activity.findViewById(R.id.btn_load).isEnabled());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.textView4).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar2).getVisibility());
            startsGame(activity, 1);
            assertEquals(Collections.singletonList("/1.2.3.zip"), server.paths);
        }
        // index.html and .nomedia are expected although the zip held neither, so the launcher adds
        // them itself, and no game.zip may be left behind.
        assertTrue(new File(GAME_DIR, "index.html").isFile());
        assertTrue(new File(GAME_DIR, ".nomedia").isFile());
        assertTrue(new File(GAME_DIR, "resource/config.json").isFile());
        assertFalse(new File(GAME_DIR, "game.zip").exists());
        assertFalse("zip entry outside the game folder", new File(GAME_DIR, "../../escaped.txt").exists());
        assertEquals("1.2.3", savedVersion());
    }

    @Test
    public void installedGameStartsAtOnceWithoutDownload() throws Exception {
        // With a folder over the size limit and no update extras, the game must start without
        // unpacking, so index.html never appears.
        install();
        launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        assertFalse(new File(GAME_DIR, "index.html").exists());
        assertFalse(new File(GAME_DIR, "game.zip").exists());
    }

    @Test
    public void gameAskedUpdateDownloadsNewVersion() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        try (TestSupport.ZipServer server = new TestSupport.ZipServer(Collections.singletonMap("v2.txt", "2"))) {
            // The script's update message is "android_update_newversion|<version>|<url>", and the
            // game answers it by starting LaunchActivity and finishing itself.
            TestSupport.engine(game).callFromScript("sendToNative", "android_update_newversion|2.0.0|" + server.url());
            Intent reopen = shadowOf(game).getNextStartedActivity();
            assertEquals(LaunchActivity.class.getName(), reopen.getComponent().getClassName());
            assertTrue(game.isFinishing());

            // The folder is filled first, so the download that follows comes from the update
            // extras and not from a missing game.
            install();
            launch(reopen);
            // The reopening intent carries the version and URL from the message: 2.0.0 gives
            // /2.0.0.zip.
            assertEquals(Collections.singletonList("/2.0.0.zip"), server.paths);
        }
        assertTrue(new File(GAME_DIR, "v2.txt").isFile());
        assertEquals("2.0.0", savedVersion());
    }

    @Test
    public void gameButtonChecksAgainOnceTheRunningCheckFailed() throws Exception {
        File blocked = new File(GAME_DIR, "r.txt");
        blocked.mkdirs(); // a folder where the zip's file goes: unpacking it fails
        try (TestSupport.ZipServer server = new TestSupport.ZipServer(Collections.singletonMap("r.txt", "r"))) {
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, update(server.url(), "1.0.0")).setup().get();
            Button game = activity.findViewById(R.id.btn_game);
            // taps while the start-up check runs are ignored; the first tap after it failed disables the button
            TestSupport.waitFor(() -> {
                game.performClick();
                return !game.isEnabled();
            });
            // There is only one download so far, because taps made during the running check
            // started no other.
            assertEquals(1, server.paths.size());
            // With the blocking folder gone, the check that the disabled button started can
            // unpack, so a second download is made and the game starts.
            blocked.delete();
            startsGame(activity, 1);
            assertEquals(2, server.paths.size());
        }
        assertTrue(new File(GAME_DIR, "r.txt").isFile());
    }

    @Test
    public void launcherRetriesUntilStorageAndServerWork() throws Exception {
        GAME_DIR.getParentFile().mkdirs();
        GAME_DIR.createNewFile(); // the game folder can't be made yet, as when storage isn't granted
        try (TestSupport.ZipServer server = new TestSupport.ZipServer(Collections.singletonMap("r.txt", "r"))) {
            // A 404 answer has an empty body, so every download fails until the status is set back
            // to 200.
            server.status = 404;
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, update(server.url(), "1.0.0")).setup().get();
            Thread.sleep(1500);
            // In 1.5 s at most three unzipCheck log lines may appear, so the tries are spaced out
            // rather than looped.
            assertTrue("unpacking waits between tries", TestSupport.logs("unzipCheck").size() <= 3);
            // Removing the file lets the folder be made, after which the launcher reaches the
            // server.
            GAME_DIR.delete();
            TestSupport.waitFor(() -> !server.paths.isEmpty());
            Thread.sleep(1500);
            assertTrue("retries wait between downloads", server.paths.size() <= 3);
            server.status = 200;
            startsGame(activity, 1);
        }
        assertTrue(new File(GAME_DIR, "r.txt").isFile());
    }

    @Test
    public void leftOverZipReinstallsOnlyWhenMajorVersionDiffers() throws Exception {
        Map<String, String> saved = new LinkedHashMap<>();
        try (TestSupport.ZipServer server = new TestSupport.ZipServer(Collections.singletonMap("r.txt", "r"))) {
            // The loop runs 0.5.0 first, then 1.0.0, each time with a fresh left-over game.zip and
            // an update to 3.0.0 asked.
            for (String version : new String[]{"0.5.0", "1.0.0"}) {
                install();
                new File(GAME_DIR, "game.zip").createNewFile();
                saved.put("version", version);
                // This overwrites the version the previous launch saved, so each round starts from
                // the version chosen here.
                CommonUtil.saveSettingNote(RuntimeEnvironment.getApplication(), "versionCtrl", saved);
                launch(update(server.url(), "3.0.0"));
            }
            // Only one of the two launches downloads.
            assertEquals(Collections.singletonList("/3.0.0.zip"), server.paths);
        }
        assertTrue(new File(GAME_DIR, "r.txt").isFile());
    }
}
