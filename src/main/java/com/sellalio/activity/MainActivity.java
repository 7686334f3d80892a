/*
 * Hosts the main screen in the flContainer frame. onCreate registers the activity with
 * SellalioApplication and calls resumeBle before inflating the layout. It then checks
 * BleService.isConnected once, showing HomeFragment when connected and MenuFragment otherwise.
 */
package com.sellalio.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sellalio.SellalioApplication;
import com.sellalio.bleUtils.BleService;
import com.sellalio.databinding.ActivityMainBinding;
import com.sellalio.info.HomeFragment;
import com.sellalio.info.MenuFragment;
import com.sellalio.utils.AppLog;
import com.lander.app.R;

public class MainActivity extends BaseActivity {

    private ActivityMainBinding binding;

    /**
     * Replaces whatever fragment is in flContainer. commitAllowingStateLoss does not throw if the
     * activity state has already been saved, though the change may then be lost on restore.
     */
    private void showHome() {
        HomeFragment fragment = HomeFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.flContainer, fragment);
        ft.commitAllowingStateLoss();
    }

    private void showMenu() {
        MenuFragment fragment = MenuFragment.newInstance(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.flContainer, fragment);
        ft.commitAllowingStateLoss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logErrorWithTag("MainActivity", "oncreate");
        ((SellalioApplication) getApplication()).setMainActivity(this);
        resumeBle();
        binding = DataBindingUtil.setContentView(MainActivity.this, R.layout.activity_main);


        if (BleService.isConnected) {
            showHome();
        } else {
            showMenu();
        }
    }


}
