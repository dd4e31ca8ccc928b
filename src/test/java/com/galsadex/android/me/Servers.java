package com.galsadex.android.me;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the server replacements that a test uses (the API replacement in this JVM,
 * prosody as its own process, stopped by its pid at exit) and waits on the app's asynchronous work.
 */
public final class Servers {
    private static boolean api, chat;

    private Servers() {
    }

    /** The API replacement on port 80 (the JVM hosts file points the app's host names here). */
    public static synchronized void api() throws Exception {
        if (!api) {
            ApiServer.start(Integer.getInteger("stubs.port", 80));
            api = true;
        }
    }

    /** The API replacement and the chat server (prosody, with an empty data folder). */
    public static synchronized void chat() throws Exception {
        api();
        if (chat) {
            return;
        }
        final File dir = new File(System.getProperty("java.io.tmpdir"), "me-prosody-" + ProcessHandle.current().pid());
        final ProcessBuilder start = new ProcessBuilder("bash", "stubs/prosody/prosody.sh", "start").inheritIO();
        start.environment().put("ME_PROSODY_DIR", dir.getPath());
        start.environment().put("ME_PROSODY_ADDR", System.getProperty("stubs.addr", "127.0.0.1"));
        if (start.start().waitFor() != 0) {
            throw new IllegalStateException("prosody did not start");
        }
        chat = true;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    ProcessBuilder stop = new ProcessBuilder("bash", "stubs/prosody/prosody.sh", "stop");
                    stop.environment().put("ME_PROSODY_DIR", dir.getPath());
                    stop.start().waitFor();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /** Runs the main looper until the condition holds, or fails after timeoutMs of real time. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
