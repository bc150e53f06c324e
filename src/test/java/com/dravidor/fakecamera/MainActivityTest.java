/*
 * Robolectric tests that drive MainActivity through its camera button, flash switch, share and
 * store buttons, then check its sound players, its torch thread, its no-flash dialog and the
 * intents it starts. Before each test, setUpHost registers camera "0" with the torch off. start
 * then sets the flash feature before it builds the activity, and each test launches its own. Torch
 * threads are found from the live stack traces of the whole JVM, so every test that starts
 * flashing waits for the thread to end and leaves none behind for later tests.
 */
package com.dravidor.fakecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.Switch;

import com.dravidor.fakecameraprank.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String WEB_LINK = "https://play.google.com/store/apps/details?id=";

    private ShadowCameraManager camera;

    @Before
    public void setUpHost() throws Exception {
        // Gives ShadowMediaPlayer empty media info for any data source, so the players the
        // activity builds from its sound resources can be created and started.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CAMERA_SERVICE);
        camera = shadowOf(manager);
        // Registers camera "0" with default characteristics, and setTorchMode below records its
        // torch as off, so each test starts from a known torch state.
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        manager.setTorchMode("0", false);
    }

    private ActivityController<MainActivity> start(boolean flash) {
        // The feature must be set before setup, because the activity reads it while it is created:
        // launch(false) is what gives the disabled switch and the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private MainActivity launch(boolean flash) {
        return start(flash).get();
    }

    /** Polls with a generous bound, then checks the condition. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 polls of 20 ms let a condition take about 10 s before the test gives up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        // Checking once more after the loop makes a timeout fail the test instead of passing
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Counts the flashing threads; those waiting in join only if withWaiting. */
    private static int flashingThreads(boolean withWaiting) {
        int count = 0;
        // Scans every live thread in the JVM, not only the activity's, which is why a flashing
        // thread left running would skew later counts.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean runs = false;
            boolean waits = false;
            for (StackTraceElement frame : stack) {
                // Matches a run frame in any nested or anonymous class of MainActivity, for
                // example MainActivity$1.run.
                runs |= frame.getClassName().startsWith(MainActivity.class.getName() + "$")
                        && frame.getMethodName().equals("run");
                waits |= frame.getClassName().equals(Thread.class.getName())
                        && frame.getMethodName().equals("join");
            }
            // With withWaiting false, a thread that also has a Thread.join frame is left out, so a
            // thread waiting for another to finish is not counted as flashing.
            if (runs && (withWaiting || !waits)) {
                count++;
            }
        }
        return count;
    }

    private static boolean flashingThreadRuns() {
        return flashingThreads(true) > 0;
    }

    @Test
    public void launchBindsTheScreen() {
        MainActivity activity = launch(true);

        // All three shutter players are expected to loop from launch, before any click.
        assertTrue(activity.shutter1Player.isLooping());
        assertTrue(activity.shutter2Player.isLooping());
        assertTrue(activity.shutter3Player.isLooping());
        assertTrue(activity.findViewById(R.id.share).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.playStore).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.button).hasOnClickListeners());
    }

    @Test
    public void noFlashDisablesTheSwitchAndExplains() {
        // The first launch has flash: its switch is enabled and it shows no dialog at all, so the
        // dialog checked next can only come from the second launch.
        MainActivity withFlash = launch(true);
        assertTrue(withFlash.findViewById(R.id.flashSwitch).isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity activity = launch(false);
        assertFalse(activity.findViewById(R.id.flashSwitch).isEnabled());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog must show the no_flash string as its message.
        assertEquals(activity.getString(R.string.no_flash), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog is dismissed through the main looper after the click, so the looper is idled
        // before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cameraButtonStartsThenPausesTheSounds() throws InterruptedException {
        MainActivity activity = launch(true);
        Button button = activity.findViewById(R.id.button);

        // The first click starts all three players, sets flashing and shows button_on; the second
        // click undoes each of these.
        button.performClick();
        assertTrue(activity.shutter1Player.isPlaying());
        assertTrue(activity.shutter2Player.isPlaying());
        assertTrue(activity.shutter3Player.isPlaying());
        assertTrue(activity.flashing);
        assertEquals(activity.getString(R.string.button_on), button.getText().toString());

        button.performClick();
        assertFalse(activity.shutter1Player.isPlaying());
        assertFalse(activity.shutter2Player.isPlaying());
        assertFalse(activity.shutter3Player.isPlaying());
        assertFalse(activity.flashing);
        assertEquals(activity.getString(R.string.button_off), button.getText().toString());
        // Waits for the torch thread to end, so it does not show up in the thread counts of later
        // tests.
        waitFor(() -> !flashingThreadRuns());
    }

    @Test
    public void torchFlashesAndEndsOffAfterStop() throws InterruptedException {
        Button button = launch(true).findViewById(R.id.button);

        button.performClick();
        // Waiting for on and then off shows that the torch really toggles instead of only turning
        // on.
        waitFor(() -> camera.getTorchMode("0"));
        waitFor(() -> !camera.getTorchMode("0"));

        button.performClick();
        waitFor(() -> !flashingThreadRuns());
        // After the thread has ended, the torch must be left off, not stuck in whatever state the
        // last toggle gave it.
        assertFalse(camera.getTorchMode("0"));
    }

    @Test
    public void quickRestartKeepsOneThreadFlashing() throws InterruptedException {
        Button button = launch(true).findViewById(R.id.button);
        button.performClick();
        waitFor(() -> camera.getTorchMode("0"));
        // Stop and start again at once, while the first thread is still inside its cycle.
        button.performClick();
        button.performClick();
        // The first thread ends its 1400 ms cycle before the second one toggles.
        long end = System.currentTimeMillis() + 1600;
        while (System.currentTimeMillis() < end) {
            // At each 10 ms sample, at most one thread may be flashing. A thread still in join is
            // not counted, and at the end exactly one must remain.
            assertTrue(flashingThreads(false) <= 1);
            Thread.sleep(10);
        }
        assertEquals(1, flashingThreads(false));

        button.performClick();
        waitFor(() -> !flashingThreadRuns());
        assertFalse(camera.getTorchMode("0"));
    }

    @Test
    public void destroyEndsTheFlashingAndReleasesThePlayers() throws InterruptedException {
        ActivityController<MainActivity> controller = start(true);
        MainActivity activity = controller.get();
        activity.findViewById(R.id.button).performClick();
        waitFor(() -> camera.getTorchMode("0"));

        // Runs the full pause, stop and destroy sequence while the torch is flashing.
        controller.pause().stop().destroy();
        waitFor(() -> !flashingThreadRuns());
        assertFalse(camera.getTorchMode("0"));
        // State END is what ShadowMediaPlayer reports after release, so each player must have been
        // released on destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.shutter1Player).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.shutter2Player).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.shutter3Player).getState());
    }

    @Test
    public void uncheckedSwitchKeepsTheTorchOff() throws InterruptedException {
        MainActivity activity = launch(true);
        Switch flashSwitch = activity.findViewById(R.id.flashSwitch);
        // The switch starts checked, so one click unchecks it.
        flashSwitch.performClick();
        assertFalse(flashSwitch.isChecked());

        activity.findViewById(R.id.button).performClick();
        // One whole cycle of four toggles takes 1400 ms.
        long end = System.currentTimeMillis() + 1600;
        while (System.currentTimeMillis() < end) {
            assertFalse(camera.getTorchMode("0"));
            Thread.sleep(10);
        }
        // Stops the flashing so that its thread ends before the next test.
        activity.findViewById(R.id.button).performClick();
        waitFor(() -> !flashingThreadRuns());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() {
        MainActivity activity = launch(true);
        activity.findViewById(R.id.share).performClick();

        // The share button must start a chooser titled with the share string that wraps an
        // ACTION_SEND intent; only the prefix of the text is checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(WEB_LINK));
    }

    @Test
    public void storeOpensTheMarketLink() {
        MainActivity activity = launch(true);
        activity.findViewById(R.id.playStore).performClick();

        // Robolectric checks no handlers by default here, so the market intent is simply recorded
        // as started.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeFallsBackToTheWebPage() {
        MainActivity activity = launch(true);
        // With activity checks on, an intent that no activity resolves is not started; only a
        // browser for https VIEW intents is registered below, so the market intent finds no
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        activity.findViewById(R.id.playStore).performClick();

        // The started intent must be the web page link built from the package name, which only a
        // fallback after the market intent fails can give.
        assertEquals(WEB_LINK + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
