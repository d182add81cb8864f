package com.example.fengqilin.videoconversion;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.example.fengqilin.videoconversion.tools.MyTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The app's start in its host, Robolectric (the README's start command; Surefire does not run it):
 * opens AdavancedActivity on the video given with -Dvideo as the list screen would, taps the
 * finish button, waits for the conversion and prints the toast and the converted file.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        File video = new File(System.getProperty("video"));
        AdavancedActivity activity = open(video, "x86");
        activity.findViewById(R.id.navi_rightBtn).performClick();
        System.out.println("Toast: " + waitForToast());
        File[] outputs = new File(Environment.getExternalStorageDirectory(), "VideoConversion").listFiles();
        for (File output : outputs) {
            System.out.println("Converted: " + output + " (" + MyTools.getAutoFileOrFilesSize(output.getPath()) + ")");
        }
    }

    /**
     * Opens the settings screen on a phone whose CPU is cpuAbi; the FFmpeg library picks the
     * ffmpeg it runs by that.
     */
    static AdavancedActivity open(File video, String cpuAbi) {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", cpuAbi);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdavancedActivity.class)
                .putExtra("videopath", video.getAbsolutePath())
                .putExtra("videotime", "00:00:01");
        return Robolectric.buildActivity(AdavancedActivity.class, intent).setup().get();
    }

    /**
     * Runs the main thread's messages until a toast shows, for two minutes at most.
     */
    static String waitForToast() throws InterruptedException {
        for (int i = 0; i < 1200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
