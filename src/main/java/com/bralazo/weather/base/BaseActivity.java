/*
 * Base activity for the app's screens. In onCreate it builds the loading dialog and registers
 * itself with the temperature and distance notifiers; onDestroy dismisses and clears the dialogs
 * and unregisters both. It hides the soft keyboard when a touch ends outside a focused text field.
 * It also forwards activity results to the attached fragments before the default handling. The
 * loading and prepare hooks are empty here.
 */
package com.bralazo.weather.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.weather.listener.banner.TemperatureUnitListener;
import com.bralazo.weather.weather.listener.dialog.DistanceUnitListener;
import com.bralazo.weather.weather.notifier.DistanceNotifier;
import com.bralazo.weather.weather.notifier.TemperatureNotifier;

import java.util.Iterator;

public abstract class BaseActivity extends AppCompatActivity implements MvpView, TemperatureUnitListener, DistanceUnitListener {

    private ProgressDialog progressDialog;
    /**
     * Built in onCreate, dismissed and set to null in onDestroy.
     */
    private MaterialDialog materialDialog;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before the touch is dispatched, so the keyboard check runs only when a
        // text field held focus as the touch arrived.
        final View currentFocusedView = getCurrentFocus();
        // The touch is delivered normally first, and its result is returned unchanged whatever the
        // keyboard check does.
        boolean b = super.dispatchTouchEvent(ev);
        if (currentFocusedView instanceof EditText) {
            View view = getCurrentFocus();
            int screenCoordinates[] = new int[2];
            view.getLocationOnScreen(screenCoordinates);
            // getRawX is a screen coordinate; adding getLeft and subtracting the view's screen x
            // moves it into the parent's space, where getLeft and getRight live. Example: a view
            // at screen x 100 with left 20, touched at raw x 50, gives x = 50 + 20 - 100 = -30,
            // which is below left, so outside.
            float x = ev.getRawX() + view.getLeft() - screenCoordinates[0];
            float y = ev.getRawY() + view.getTop() - screenCoordinates[1];
            // hide the keyboard when a touch ends outside the focused text field
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom())) {
                // Any failure while hiding the keyboard is swallowed, so the dispatch result is
                // still returned.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }
            }
        }
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLoadingDialog();

        // Each registration here is paired with an unregister in onDestroy, so the activity hears
        // unit changes only while alive.
        TemperatureNotifier.register(this);
        DistanceNotifier.register(this);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every fragment of the support manager gets the result, and null entries are skipped; the
        // superclass handling runs afterwards.
        final Iterator<Fragment> it = getSupportFragmentManager().getFragments().iterator();
        while (it.hasNext()) {
            final Fragment fragment = it.next();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createLoadingDialog() {
        materialDialog = WeatherUtils.buildProgressDialog(this);
    }

    public void onPrepare() {

    }

    public void onShowLoading() {
    }


    public void onHideLoading() {
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            try {
                materialDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        dismissDialog();
        // References are dropped after dismissal so the destroyed activity keeps no dialog
        // objects.
        materialDialog = null;
        progressDialog = null;

        // Unregistering before super.onDestroy mirrors the registration made after super.onCreate.
        TemperatureNotifier.unregister(this);
        DistanceNotifier.unregister(this);

        super.onDestroy();
    }
}
