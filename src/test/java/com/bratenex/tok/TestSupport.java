/*
 * Test helpers for wiping the game files, waiting on background work by idling the main looper,
 * reading log lines by tag, reaching MainActivity's engine and serving a zip over loopback HTTP.
 * Tests call clearGameFiles before and after each case. They open a ZipServer in
 * try-with-resources so its port is released. They poll with waitFor until the code under test has
 * made the expected request or start.
 */
package com.bratenex.tok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Shared by the tests and the start command: the game folder, a local zip server, waits and logs. */
final class TestSupport {
    /**
     * This is where the tests expect the game files: under the preload path /sdcard/egretGame/
     * that MainActivity is given, in a folder named after the game URL's host and path.
     */
    static final File GAME_DIR = new File("/sdcard/egretGame/http/game.com/game");

    static void clearGameFiles() {
        delete(new File("/sdcard/egretGame"));
    }

    /**
     * Deletion is depth-first, so each folder is emptied before it is deleted; a failed delete is
     * ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the tasks posted to the main thread so far, and the short sleep lets
            // background threads advance between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String lastLog(String tag) {
        List<String> messages = logs(tag);
        // Returns null when the tag has no lines.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    static EgretNativeAndroid engine(Activity activity) {
        // Reads the private field nativeAndroid by reflection and throws if the activity has no
        // such field.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    /**
     * A loopback HTTP server that answers every path with one zip, or with an empty body while status isn't 200,
     * and records the paths asked.
     */
    static final class ZipServer implements AutoCloseable {
        /**
         * The server thread adds to these while the test thread reads them, hence the synchronized
         * list and the volatile status.
         */
        final List<String> paths = Collections.synchronizedList(new ArrayList<>());
        volatile int status = 200;
        private final HttpServer server;

        ZipServer(Map<String, String> entries) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, String> entry : entries.entrySet()) {
                    zip.putNextEntry(new ZipEntry(entry.getKey()));
                    zip.write(entry.getValue().getBytes("UTF-8"));
                }
            }
            byte[] body = bytes.toByteArray();
            // Port 0 lets the system choose a free port, which url reports.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                paths.add(exchange.getRequestURI().getPath());
                // Any status other than 200 sends an empty body.
                byte[] answer = status == 200 ? body : new byte[0];
                exchange.sendResponseHeaders(status, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
        }

        String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }

        @Override
        public void close() {
            // Stops at once, without waiting for exchanges still in progress.
            server.stop(0);
        }
    }
}
