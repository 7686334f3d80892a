/*
 * Base for screens hosted in a BaseActivity. onAttach stores the activity as host, and
 * onViewCreated makes the fragment the host's current fragment before calling the subclass's
 * setupListeners. replaceFragment and popFragment navigate through the host's support fragment
 * manager, inside the flContainer view.
 */
package com.sellalio.info;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sellalio.activity.BaseActivity;
import com.sellalio.utils.AppUtils;
import com.lander.app.R;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach; every helper here dereferences it, so they must only be called while the
     * fragment is attached.
     */
    protected BaseActivity host;

    /**
     * Tags for dialogs shown in the child fragment manager, so a dialog can be found again by tag
     * and dismissed.
     */
    public final String noDeviceTag = "NoDeviceFound";
    public final String bluetoothOffTag = "bluetoothOff";

    /**
     * Runs from onViewCreated, after the view exists, so implementations can attach listeners to
     * their views.
     */
    abstract void setupListeners();

    public BaseFragment() {
    }

    /**
     * Commits with state loss allowed, so this does not throw after the host has saved its state.
     * The back stack entry is named after the class of the host's current fragment, or null when
     * there is none.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
        // No enter animation and a fade on exit, for both the forward and the pop direction.
        fragmentTransaction.setCustomAnimations(R.anim.none, R.anim.fade_out, R.anim.none, R.anim.fade_out);

        String tag = null;
        if (host.getCurrentFragment() != null) {
            tag = host.getCurrentFragment().getClass().getName();
        }
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.replace(R.id.flContainer, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setCurrentFragment(BaseFragment fragment) {
        host.setCurrentFragment(fragment);
    }

    public boolean popFragment() {
        AppUtils.hideKeyboard(host);
        boolean isPop = false;
        // Pops only when an entry exists, so the result tells the caller whether back was handled;
        // popBackStack itself runs asynchronously.
        if (host.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            isPop = true;
            host.getSupportFragmentManager().popBackStack();
        }
        return isPop;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when attached to any other kind of Context.
        host = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before setupListeners, so the host already points at this fragment while
        // listeners are wired.
        setCurrentFragment(this);
        setupListeners();
    }
}
