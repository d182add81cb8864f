package com.example.fengqilin.videoconversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * Base screen of the app: makes sure the VideoConversion folder that FFmpeg writes into exists,
 * and shows the interstitial ad.
 */
public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FFmpeg does not create the folder of its output file.
        new File(Environment.getExternalStorageDirectory(), "VideoConversion").mkdirs();
    }

    /**
     * The interstitial ad is the app's own full-screen ad screen.
     */
    public void showInterstitialAd() {
        startActivity(new Intent(this, AeActivity.class));
    }
}
