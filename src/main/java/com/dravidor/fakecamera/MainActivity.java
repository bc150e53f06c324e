/*
 * Runs a prank camera screen: one button starts three looping shutter sounds and a background
 * thread that blinks the first camera's torch, and a second press pauses the sounds and lets that
 * thread stop. onCreate sets up the ads, the sound players, the share and store buttons, the
 * camera button and a switch whose state decides whether toggleFlash blinks the torch or keeps it
 * off. The UI thread and the flashing thread share flashing, flashingThread, torchOn and
 * torchEnabled, and only the first two are volatile. The players and flashAvailable are set in
 * onCreate, before any click can reach playCamera, stopCamera or toggleFlash.
 */
package com.dravidor.fakecamera;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dravidor.fakecameraprank.R;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

    /**
     * Flipped on each press of the camera button; true means the sounds were started and flashing
     * was requested.
     */
    protected boolean cameraOn = false;
    /**
     * Last torch state this class asked for; toggleFlash flips it on the flashing thread.
     */
    protected boolean torchOn = false;
    protected volatile boolean flashing = false;
    /**
     * Newest flashing thread; a running thread keeps looping only while it is this one, so
     * starting a new thread retires the old one after its current cycle.
     */
    protected volatile Thread flashingThread;
    protected MediaPlayer shutter1Player;
    protected MediaPlayer shutter2Player;
    protected MediaPlayer shutter3Player;
    /**
     * Set in onCreate from the package manager's camera-flash feature, and false until then.
     */
    protected boolean flashAvailable;
    /**
     * Mirrors the flash switch and starts true, so blinking is on before the switch is touched;
     * when false, each toggle turns the torch off instead of flipping it.
     */
    protected boolean torchEnabled = true;

    /**
     * Does nothing when a flash exists; otherwise it records an event, disables the switch and
     * shows a one-button dialog whose button only closes it.
     */
    protected void checkFlash() {
        Crashlytics.a("Function: checkFlash()");
        if (!flashAvailable) {

            // Show a message that there is no Flash available
            Answers.getInstance().logCustom(new CustomEvent("No Flash"));
            Switch switchFlash = (Switch) findViewById(R.id.flashSwitch);
            switchFlash.setEnabled(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.no_flash)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {  // Cancel the dialog
                            dialog.cancel();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Each call starts a new thread. It waits for the thread before it to end, then repeats a
     * cycle of four toggles, 500 + 200 + 100 + 600 = 1400 ms, while flashing is true and no newer
     * thread has been started.
     */
    protected void startFlashing() {
        Crashlytics.a("Function: flash()");
        // Read before the field is replaced so the new thread can join the one it replaces;
        // chained threads therefore do not blink the torch at the same time.
        final Thread previousThread = flashingThread;
        flashingThread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (previousThread != null) {
                        previousThread.join();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the stack trace is printed and the loop is
                    // entered anyway.
                    e.printStackTrace();
                }
                // The flag is checked only between cycles, so after stopCamera up to one full
                // cycle still runs. Four toggles per cycle leave the torch as it was before the
                // cycle.
                while (flashing && flashingThread == Thread.currentThread()) {
                    try {
                        toggleFlash();
                        Thread.sleep(500);
                        toggleFlash();
                        Thread.sleep(200);
                        toggleFlash();
                        Thread.sleep(100);
                        toggleFlash();
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        // An interrupt only shortens the current cycle; the loop then checks its
                        // condition again.
                        e.printStackTrace();
                    }
                }
            }
        });
        flashingThread.start();
    }

    /**
     * Runs on the flashing thread, and every torch call uses the first id from getCameraIdList.
     * With the switch off it forces the torch off on each call, so a whole cycle stays dark; with
     * the switch on and a flash present it flips torchOn and sets the torch to match; with no
     * flash and the switch on it does nothing.
     */
    protected void toggleFlash() {
        Crashlytics.a("Function: toggleFlash()");

        CameraManager camManager = (CameraManager) this.getSystemService(this.CAMERA_SERVICE);
        String cameraId = null;

        // Switch between Flash and Torch
        if (torchEnabled == false) {
            try {
                assert camManager != null;
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
                torchOn = false;
            } catch (CameraAccessException e) {
                Log.e("FakeCamera", "exception: " + e);
            }
        } else {
            if (flashAvailable) {
                // We have flash!
                if (!torchOn) {
                    try {
                        // torchOn is flipped before the call, so it stays flipped even if
                        // setTorchMode throws.
                        torchOn = true;
                        assert camManager != null;
                        cameraId = camManager.getCameraIdList()[0];
                        camManager.setTorchMode(cameraId, true);
                    } catch (CameraAccessException e) {
                        Log.e("Fake Camera Prank", e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    try {
                        torchOn = false;
                        assert camManager != null;
                        cameraId = camManager.getCameraIdList()[0];
                        camManager.setTorchMode(cameraId, false);
                    } catch (CameraAccessException e) {
                        Log.e("Fake Camera Prank", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The players resume from where stopCamera paused them. flashing is set before the new thread
     * starts, so its loop condition already holds when it first checks.
     */
    protected void playCamera() {
        Crashlytics.a("Function: playCamera()");

        Answers.getInstance().logCustom(new CustomEvent("Start Camera"));
        // Start the sound
        shutter1Player.start();
        shutter2Player.start();
        shutter3Player.start();

        flashing = true;

        startFlashing();
    }

    /**
     * Neither joins nor interrupts the flashing thread; that thread ends by itself once it sees
     * the cleared flag.
     */
    protected void stopCamera() {
        Crashlytics.a("Function: stopCamera()");

        // Pause the sound
        shutter1Player.pause();
        shutter2Player.pause();
        shutter3Player.pause();

        flashing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set up Fabric, Crashlytics and Google Ads service
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        Crashlytics.a("Fabric, start");

        Crashlytics.a("Ads, start");
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Both ad views come from the layout and load the same request object.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AdView mAdView2 = (AdView) findViewById(R.id.adView2);
        mAdView2.loadAd(adRequest);
        Crashlytics.a("Ads, done");

        // Route the volume keys to the music stream
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Prepare the camera sounds
        shutter1Player = MediaPlayer.create(this, R.raw.shutter1);
        shutter2Player = MediaPlayer.create(this, R.raw.shutter2);
        shutter3Player = MediaPlayer.create(this, R.raw.shutter3);

        // Continue playing the sound once the last frame is reached
        shutter1Player.setLooping(true);
        shutter2Player.setLooping(true);
        shutter3Player.setLooping(true);

        // Setup Share and PlayStore buttons
        ImageView shareButton = (ImageView) findViewById(R.id.share);
        ImageView playStoreButton = (ImageView) findViewById(R.id.playStore);

        // Set onClickListeners
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Share"));
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                String shareBody = "Already checked our this app? https://play.google.com/store/apps/details?id=com.example.fakecameraprank";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getApplicationContext().getString(R.string.share)));
            }
        });

        playStoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("Google Play"));
                final String appPackageName = getPackageName();
                try {
                    // Opens the store app's market scheme first; if no activity handles it, the
                    // ActivityNotFoundException leads to the web page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });

        // Setup the camera button
        final Button button = (Button) findViewById(R.id.button);
        final Switch flashSwitch = (Switch) findViewById(R.id.flashSwitch);

        // OnClick listener for the button
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggle the state of the camera
                cameraOn = !cameraOn;

                if (cameraOn) {
                    playCamera(); // Start

                    // Change style of button
                    button.setText(R.string.button_on);
                    button.setBackgroundTintList(ContextCompat.getColorStateList(MainActivity.this, R.color.colorAccent));

                } else {
                    stopCamera(); // Stop

                    // Change style of button
                    button.setText(R.string.button_off);
                    button.setBackgroundTintList(ContextCompat.getColorStateList(MainActivity.this, R.color.colorPrimaryDark));
                }
            }
        });

        // Switch between Flash and Torch
        flashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read by toggleFlash on the flashing thread at its next toggle.
                torchEnabled = isChecked;

                Answers.getInstance().logCustom(new CustomEvent("Toggle flashSwitch"));
            }
        });

        // flashing is still false here, so this thread fails its loop check at once and ends; its
        // only effect is to fill flashingThread so the first playCamera chains onto it.
        startFlashing();

        // flashAvailable must be set before checkFlash runs below, and it is also read by
        // toggleFlash.
        flashAvailable = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);

        // Check if flash was or is available
        checkFlash();
    }

    @Override
    protected void onDestroy() {
        // Lets the flashing thread end after its current cycle, and frees the sound players.
        flashing = false;
        // The players are not recreated after release, so none of them can be started or paused
        // again.
        shutter1Player.release();
        shutter2Player.release();
        shutter3Player.release();
        super.onDestroy();
    }

}
