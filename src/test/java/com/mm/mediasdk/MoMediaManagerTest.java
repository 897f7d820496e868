/*
 * Checks the static media manager entry points: init stores the app id and the application
 * context, getConfigAsync fetches the app's config from a server whose URL is read from a system
 * property, and the logging switches route MDLog output to files and mute debug lines. The config
 * test starts a local ConfigServer that serves one JSON file per app id from a temporary folder,
 * and always clears the property afterwards.
 */
package com.mm.mediasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cosmos.mdlog.MDLog;
import com.mm.configserver.ConfigServer;
import com.mm.mmutil.app.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MoMediaManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void initKeepsTheAppIdAndTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        MoMediaManager.init(app, "app-1");
        assertEquals("app-1", MoMediaManager.mAppId);
        assertSame(app, AppContext.getContext());
    }

    @Test
    public void getConfigAsyncReturnsTheServersJsonForThisAppOnly() throws Exception {
        // The server maps app ids to files named after them, so only app-1 has a config.
        File folder = tmp.newFolder();
        Files.write(new File(folder, "app-1.json").toPath(), "{\"filter\":[]}".getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick a free port, which start returns for building the URL.
        ConfigServer server = new ConfigServer(0, folder);
        int port = server.start();
        try {
            System.setProperty(ConfigRequester.URL_PROPERTY, "http://127.0.0.1:" + port + "/config");
            MoMediaManager.init(RuntimeEnvironment.getApplication(), "app-1");
            assertEquals("{\"filter\":[]}", MoMediaManager.getConfigAsync("{}"));
            // Switching to app-2, which has no file, must yield null instead of app-1's JSON.
            MoMediaManager.init(RuntimeEnvironment.getApplication(), "app-2");
            assertNull(MoMediaManager.getConfigAsync("{}"));
        } finally {
            server.stop();
            System.clearProperty(ConfigRequester.URL_PROPERTY);
        }
        // After the server stops and the property is cleared, and again with a malformed URL, the
        // request must fail as null rather than throw.
        assertNull(MoMediaManager.getConfigAsync("{}"));
        System.setProperty(ConfigRequester.URL_PROPERTY, "not a url");
        assertNull(MoMediaManager.getConfigAsync("{}"));
        System.clearProperty(ConfigRequester.URL_PROPERTY);
    }

    @Test
    public void openLogWritesLinesToFilesAndCloseLogcatSilencesDebug() throws Exception {
        File dir = tmp.newFolder();
        MoMediaManager.openLog(dir.getPath());
        MDLog.d("test", "first line");
        // The line logged before closeLogcat must reach the file and the one after it must not.
        // The folder must hold exactly one file, whose name starts with mdlog_.
        MoMediaManager.closeLogcat();
        MDLog.d("test", "second line");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("mdlog_"));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("first line"));
        assertFalse(text.contains("second line"));
    }
}
