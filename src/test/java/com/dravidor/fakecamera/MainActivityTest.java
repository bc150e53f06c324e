package com.dravidor.fakecamera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.Switch;

import com.dravidor.fakecameraprank.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private CameraManager cameraManager;

    @Before
    public void setUpHost() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo());
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cameraManager).addCamera("0", characteristics);
    }

    private MainActivity launch(boolean flash) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchBindsTheScreen() {
        MainActivity activity = launch(true);

        assertNotNull(activity.shutter1Player);
        assertNotNull(activity.shutter2Player);
        assertNotNull(activity.shutter3Player);
        assertTrue(activity.shutter1Player.isLooping());
        assertTrue(((Switch) activity.findViewById(R.id.flashSwitch)).isEnabled());
        assertTrue(activity.findViewById(R.id.share).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.playStore).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.button).hasOnClickListeners());
    }
}
