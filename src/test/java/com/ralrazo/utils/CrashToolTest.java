/*
 * Saves a crash log for an IllegalStateException and checks that the returned name is a file in
 * FileHelp's "crash" folder whose UTF-8 text holds the exception's class and message.
 */
package com.ralrazo.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nd.calendar.util.FileHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A crash log goes into the "crash" folder with the stack trace in it. */
@RunWith(RobolectricTestRunner.class)
public class CrashToolTest {

    @Test
    public void crashLogIsWrittenIntoTheCrashFolder() throws Exception {
        String name = CrashTool.saveCrashLog(new IllegalStateException("broken state"));
        assertNotNull(name);
        File log = new File(FileHelp.getDirPath("crash"), name);
        // The path is the failure message, so a failing run shows where the log was expected.
        assertTrue(log.getPath(), log.isFile());
        // A stack trace opens with the Throwable's toString, class name, colon and message, so
        // this matches inside the fully qualified name.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: broken state"));
    }
}
