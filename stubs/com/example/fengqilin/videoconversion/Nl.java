/*
 * Stand-in for the ad SDK's entry point, which is not rebuilt here: b(Activity) puts a plain
 * placeholder ad on the screen, and a tap on it closes the screen as the ad's close button would.
 */
package com.example.fengqilin.videoconversion;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class Nl {

    public static void b(final Activity activity) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        activity.setContentView(ad);
    }
}
