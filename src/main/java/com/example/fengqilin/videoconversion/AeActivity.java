/*
 * Shows a title-less activity that passes itself to Nl.b while it is created, prints any exception
 * from that, and ignores the back key.
 */
package com.example.fengqilin.videoconversion;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

public class AeActivity extends Activity {
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 去掉标题栏
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //下面是设置AE的代码
            Nl.b(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
