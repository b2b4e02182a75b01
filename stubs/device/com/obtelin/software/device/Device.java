// Device stand-in: runs the app on Robolectric and takes typed commands.
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.obtelin.software.device.Device
// It runs DeviceSession (a Robolectric-run class) through JUnit, which starts the backend stand-in on
// 127.0.0.1 and points the app at it: the app opens on the manifest's launcher activity, each line
// of standard input is a command (screen, tap, type, item, longtap, back, pull, more, result, start,
// quit, help), and after each one the screen is printed.
package com.obtelin.software.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

public final class Device {
    private Device() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false"); // as the surefire argLine
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        // the app may end the process itself (System.exit)
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (System.getProperty("obtelin.device.ended") == null) {
                System.out.println("== the app ended");
            }
        }));
        Result r = new JUnitCore().run(DeviceSession.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.setProperty("obtelin.device.ended", "true");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
