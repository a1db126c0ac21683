/*
 * Sets up and tears down every web shell test. Before each test it replaces the ConfigSet and
 * AppUserInfo singletons and marks the network as connected. After each test it stops the backend
 * if one was started. Subclasses call installDatabase before they build ActivityMain, startBackend
 * when a test needs HTTP on loopback port 18707, and waitFor to pump the main looper while
 * background work finishes.
 */
package com.zalrivex.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.WebBackend;

import com.zalrivex.app.bean.AppUserInfo;
import com.zalrivex.app.bean.ConfigSet;
import com.zalrivex.app.helper.MyConst;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared set-up of the web shell tests: fresh app state, the backend stand-in, waiting on the main looper. */
public abstract class ShellTest {
    protected Application app;
    /**
     * Null until startBackend runs; stopBackend relies on that.
     */
    protected WebBackend backend;
    /**
     * A fresh temporary folder per startBackend call, so files uploaded in one test never appear
     * in another.
     */
    protected File backendRoot;

    @Before
    public void resetShell() {
        app = RuntimeEnvironment.getApplication();
        // Whole new instances, not cleared ones, so no field set by an earlier test (such as
        // TokenId) carries over.
        ConfigSet.Instance = new ConfigSet();
        AppUserInfo.Instance = new AppUserInfo();
        // A static flag that outlives each activity, so it is reset here.
        ActivityMain.IsConnectToNetwork = true;
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Starts the backend stand-in on a copy of its data; pairs of (text, replacement) edit config.json. */
    protected void startBackend(String... edits) throws Exception {
        backendRoot = Files.createTempDirectory("backend").toFile();
        for (File f : new File("stubs/backend/www").listFiles()) {
            Files.copy(f.toPath(), new File(backendRoot, f.getName()).toPath());
        }
        File config = new File(backendRoot, "config.json");
        String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // The edits are taken in pairs and applied in order, each replacing every occurrence;
        // startBackend("a","b","c","d") turns a into b, then c into d. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < edits.length; i += 2) {
            json = json.replace(edits[i], edits[i + 1]);
        }
        Files.write(config.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The constructor binds and starts the server at once; the port is fixed, so two backends
        // cannot run at the same time.
        backend = new WebBackend(WebBackend.PORT, backendRoot);
    }

    /** Puts the shipped database into app storage, as a past start did, with the given tab links. */
    protected void installDatabase(String... links) throws Exception {
        // Granted before the file is written under the app's local path.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        File db = new File(MyConst.GetLocalPath(app, "database/", "db.sqlite"));
        db.getParentFile().mkdirs();
        MyConst.copyFile(app.getAssets().open("zalrivex/database/db.sqlite"), new FileOutputStream(db));
        ConfigSet set = ConfigSet.Instance;
        // The stored config is read, its six link fields replaced, and the whole set saved back.
        set.ReadConfig(app);
        String[] values = { "", "", "", "", "", "" };
        // Links beyond those given stay empty strings; more than six throws
        // IndexOutOfBoundsException. For example, (TAB1, TAB2) gives link1=TAB1, link2=TAB2 and
        // link3 to link6 empty.
        System.arraycopy(links, 0, values, 0, links.length);
        set.link1 = values[0];
        set.link2 = values[1];
        set.link3 = values[2];
        set.link4 = values[3];
        set.link5 = values[4];
        set.link6 = values[5];
        set.SaveConfig(app);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms sleep, about 10 s plus the time spent idling.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check after the loop, so a condition met on the final round still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }
}
