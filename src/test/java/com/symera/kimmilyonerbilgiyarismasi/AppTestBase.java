/*
 * Gives each Robolectric test a known starting point. Before every test it resets the app's static
 * game data, clears static singleton fields so they are rebuilt for the new application, and
 * starts a game server on the port the app's connection check is pointed at. After the test it
 * stops that server. Subclasses use idleUntil for work that finishes on other threads and advance
 * for timers; both work by running the main looper.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import objects.AppLifecycleObserver;
import objects.Datas;
import objects.Methods;
import objects.SoundEffects;
import objects.VolleySingleton;

/**
 * Robolectric keeps the app's static state from test to test: each test starts from a fresh
 * install here, on a Turkish device, with the server stand-in running on its port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr")
public abstract class AppTestBase {
    /**
     * Questions are served from the same asset file the app bundles, so served and bundled
     * questions match.
     */
    static final Path QUESTIONS = Paths.get("src/main/assets/data.json"), APPS = Paths.get("stubs/server/apps.json");
    protected GameServer server;

    @Before
    public void freshInstall() throws Exception {
        Locale.setDefault(new Locale("tr"));
        Datas.hasRated = false;
        Datas.soundOn = true;
        Datas.askToRate = false;
        Datas.hasDailyReward = false;
        Datas.removedAds = false;
        Datas.language = "";
        Datas.level = 1;
        Datas.levelXP = 10;
        Datas.coin = 750;
        Datas.xp = 0;
        Datas.lastTimeInMilis = 0;
        Datas.currentTimeInMilis = 0;
        Datas.questionIndexes.clear();
        Datas.questionsListTR.clear();
        Datas.questionsListEN.clear();
        Datas.questionsListAZ.clear();
        // VolleySingleton.getInstance rebuilds when its field is null; the other fields are
        // cleared the same way so that no object made for the previous test's application carries
        // over.
        setStatic(Methods.class, "sharedPrefs", null);
        setStatic(Methods.class, "editor", null);
        setStatic(SoundEffects.class, "mInstance", null);
        setStatic(VolleySingleton.class, "mInstance", null);
        setStatic(GameActivity.class, "gameOverOnBackground", false);
        GameActivity.gameCount = 0;
        GameActivity.openDialog = null;
        AppLifecycleObserver.onForeground = true;
        BillingClient.setPaidForTest(false);
        // With this property, a running server also means the connection check finds a network;
        // tests that want no network point the property at closedPort() instead.
        System.setProperty("internet_check_port", String.valueOf(GameServer.PORT));
        server = new GameServer(QUESTIONS, APPS, GameServer.PORT).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A port that nothing listens on: the connection check finds no network there. */
    static int closedPort() throws Exception {
        // Port 0 lets the OS pick a free port, and leaving the try block closes the socket, so
        // nothing listens on the port that is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getField(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the main looper, where AsyncTask and Volley deliver, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        // Fails after 10 seconds; sleeping 20 ms between rounds gives the server and background
        // threads time to post their results to the looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in time");
    }

    /** Lets the app's timers and delayed posts run as that much time passes, in small steps. */
    static void advance(long millis) {
        // Steps of 50 ms let each delayed post fire close to its own time; for 120 ms the steps
        // are 50, 50 and 20, since Math.min trims the last step so the total is exact.
        for (long step = 0; step < millis; step += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - step)));
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        // Opens preferences under the name the app takes from its string resource, so tests read
        // what the app saved.
        return context.getSharedPreferences(context.getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);
    }
}
