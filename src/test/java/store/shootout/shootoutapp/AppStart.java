package store.shootout.shootoutapp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandInServer;

/**
 * The start: runs the Lobby activity under Robolectric (the host) against the stand-in server,
 * for the number of seconds given as the first argument, then prints what the screen shows and
 * writes a screenshot to target/start-screen.png. Not a test: surefire does not run it.
 */
public class AppStart {
    public static void main(String[] args) {
        System.setProperty("start.seconds", args.length > 0 ? args[0] : "10");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Robolectric ships its native graphics library for x86-64 Linux only; elsewhere the screenshot stays blank.
        if (System.getProperty("os.arch").matches("amd64|x86_64"))
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void Run() throws Exception {
            StandInServer server = StandInServer.Start(0, 0, 0);
            try {
                LobbyDriver driver = new LobbyDriver(server);
                driver.Start(null);
                driver.Run(1000L * Long.parseLong(System.getProperty("start.seconds")));
                System.out.println("== The screen shows:");
                LobbyDriver.VisibleTexts(driver.Root()).forEach(System.out::println);
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("== A dialog shows:");
                    LobbyDriver.VisibleTexts(dialog.getWindow().getDecorView()).forEach(System.out::println);
                }
                new File("target").mkdirs();
                driver.Screenshot("target/start-screen.png");
                System.out.println("== Screenshot: target/start-screen.png");
                driver.Stop();
            } finally {
                server.Stop();
            }
        }
    }
}
