/*
 * Tests Logger, which writes to CalviLix/log.txt in external storage. Setting up MainActivity runs
 * Logger.init, which must leave the file in place; appendLog then adds entries only when
 * WRITE_EXTERNAL_STORAGE is granted.
 */
package com.calvilix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.calvilix.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File logFile = new File(Environment.getExternalStorageDirectory(), "CalviLix/log.txt");

    private String startAppAndLog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logFile.exists());

        Logger.appendLog(app, "first");
        Logger.appendLog(app, "second");
        return new String(Files.readAllBytes(logFile.toPath()), "UTF-8");
    }

    @Test
    public void appendsTimestampedEntriesWithThePermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String log = startAppAndLog();
        // Each entry is a timestamp line ending in " :", then the message, then three empty lines;
        // the pattern matches exactly two such entries, "first" before "second".
        assertTrue(log, log.matches("[^\n]+ :\nfirst\n\n\n\n[^\n]+ :\nsecond\n\n\n\n"));
    }

    @Test
    public void writesNothingWithoutThePermission() throws Exception {
        // Without the permission the file still exists, but both appends leave it empty.
        assertEquals("", startAppAndLog());
    }
}
