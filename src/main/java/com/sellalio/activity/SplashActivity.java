/*
 * Shows the splash layout for 3 seconds and then finishes itself. It opens MainActivity if the
 * tutorial-completed flag is set in Prefs, otherwise HelpActivity.
 */
package com.sellalio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.sellalio.utils.AppUtils;
import com.sellalio.utils.Prefs;
import com.lander.app.R;

public class SplashActivity extends AppCompatActivity {


    private void scheduleMainLaunch() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, getTargetClass());
                // REORDER_TO_FRONT brings an existing instance of the target to the front instead
                // of starting a new one; finish then removes the splash from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchTarget(intent);
                finish();
            }
        }, 3000);
    }

    private Class<?> getTargetClass() {
        if (Prefs.getBoolean(this, AppUtils.tutorialCompletedKey, false))
            return MainActivity.class;

        return HelpActivity.class;
    }

    /**
     * Hides the keyboard, starts the intent and replaces the default transition with a fade in and
     * out.
     */
    public void launchTarget(Intent intent) {
        AppUtils.hideKeyboard(this);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        scheduleMainLaunch();
    }
}
