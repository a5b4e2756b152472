/*
 * Keeps one stub bank server per JVM and gives tests access to its data and to the app's
 * background work. start() must run first in each test: it boots the server or reuses it, restores
 * its data from stubs/bank.json, points the app at it and clears the app's statics. edit and
 * lastCode then read or change the same data through the server's update function, so each of them
 * is serialised with the app's own calls. finish, holdTasks and waitFor coordinate AsyncTask's
 * serial executor with Robolectric's main looper, so that results arrive in the test that caused
 * them.
 */
package testsupport;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import app.net.ServerPrefs;
import bank.BankServer;
import model.PermissionManager;
import util.AppUtils;
import util.Session;

/** The bank's stand-in server, one per JVM (kept in a system property). */
@SuppressWarnings("unchecked")
public final class StubServer {
    /**
     * The running server's update method: takes a change of the data text and returns the new
     * text. It stays null until start() has run.
     */
    private static Function<UnaryOperator<String>, String> server;

    /**
     * Turns any checked exception into an IllegalStateException with the original as its cause, so
     * lambdas can do file and JSON work.
     */
    private static <T> T run(Callable<T> c) {
        try {
            return c.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server once; resets its data and the app statics. */
    public static void start() {
        String fresh = run(() -> Files.readString(Path.of("stubs/bank.json")));
        // The server lives in a system property, so only the first start() in the JVM writes the
        // data to target/bank-test.json and binds the port. Later calls get the same update
        // function back, cast from the stored Object.
        server = (Function) System.getProperties().computeIfAbsent("bank.stub", k -> run(() -> {
            BankServer bank = new BankServer(Files.writeString(Path.of("target/bank-test.json"), fresh).toFile());
            bank.start();
            return (Function<UnaryOperator<String>, String>) bank::update;
        }));
        // Puts the data back to the file's text on every start, so one test's changes never reach
        // the next.
        server.apply(text -> fresh);
        ServerPrefs.setServerUrl("http://localhost:" + BankServer.PORT);
        AppUtils.setContext(RuntimeEnvironment.getApplication());
        // These Session fields are static and outlive a test, so they are set back to a logged-out
        // state, with empty service lists and client id 0.
        Session.branchInfo = null;
        Session.contacts = null;
        Session.isCredentialsVerified = Session.isDebugMode = false;
        Session.userName = Session.password = null;
        Session.shetabServices = new ArrayList<>();
        Session.transferServices = new ArrayList<>();
        Session.setClientId(0);
        run(() -> {
            // Sets PermissionManager's static instance field to null, so no earlier test's
            // instance is seen.
            Field f = PermissionManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
            // FileProvider keeps the roots of the first test's temporary folders.
            f = FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            // removeIf(k -> true) empties the cache map; its boolean result only serves as the
            // Callable's return value.
            return ((Map<?, ?>) f.get(null)).keySet().removeIf(k -> true);
        });
    }

    /** Changes the running server's data. */
    public static void edit(Consumer<JSONObject> change) {
        // Parses the current text, lets change edit the object in place, and writes back its
        // compact toString. All of this runs under the server's lock.
        server.apply(text -> run(() -> {
            JSONObject o = new JSONObject(text);
            change.accept(o);
            return o.toString();
        }));
    }

    /** The one-time code last sent to userName, or null. */
    public static String lastCode(String userName) {
        // The identity change reads the text without writing it. optString's null fallback gives
        // null when no code is stored for userName.
        return run(() -> new JSONObject(server.apply(t -> t)).getJSONObject("codes").optString(userName, null));
    }

    /** Lets the AsyncTasks started so far (and those their results start) end and report, so none reports into the next test. */
    public static void finish() {
        // Each round queues a latch on the one-thread serial executor, so awaiting it means every
        // task queued earlier has finished. Idling the main looper then delivers their results.
        // Five rounds cover tasks started by those results, up to five levels deep. An await that
        // times out after 10 s returns false and is not checked.
        for (int round = 0; round < 5; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            run(() -> done.await(10, TimeUnit.SECONDS));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Holds the AsyncTask queue, so the calls started next wait, until the latch is counted down. */
    public static CountDownLatch holdTasks() {
        CountDownLatch gate = new CountDownLatch(1);
        // This task holds the executor's single thread until the gate is counted down, so every
        // task queued after it waits.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        return gate;
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // Polls against a wall-clock deadline, idling the looper each pass and sleeping 20 ms
        // between checks.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            LockSupport.parkNanos(20_000_000);
        }
        // An AssertionError, so a timeout shows as a test failure.
        throw new AssertionError("timed out");
    }
}
