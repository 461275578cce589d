/*
 * Base activity for the app's screens. It hides the soft keyboard when a tap lands outside a
 * focused text field, keeps a static reference to the most recently created or resumed instance,
 * and routes the back key through a finish-once guard. The weather and Volley callbacks are empty
 * here, so a subclass reacts only to the ones it overrides. The guard flag is cleared in onStop,
 * so an activity that was stopped and shown again can be finished by the back key once more.
 */
package com.bralazo.weather.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bralazo.weather.network.WeatherListener;
import com.bralazo.weather.network.WeatherRequestType;

public class BaseActivity extends AppCompatActivity implements Response.ErrorListener, WeatherListener {
    /**
     * Set in both onCreate and onResume and never cleared here, so getInstance returns whichever
     * instance last ran either step, or null before any has.
     */
    private static BaseActivity instance;

    // Hides the soft keyboard when a touch ends outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Focus is read before the touch is dispatched, so the check below applies only when a
        // text field had focus as the touch arrived.
        final View currentFocus = getCurrentFocus();
        final boolean handled = super.dispatchTouchEvent(motionEvent);
        if (currentFocus instanceof EditText) {
            View focusView = getCurrentFocus();
            int scrcoords[] = new int[2];
            focusView.getLocationOnScreen(scrcoords);
            // Turns screen coordinates into the field's parent coordinates so they compare with
            // getLeft and getRight; with left 10, a field on screen at x 10 and a raw x of 300, x
            // is 300, past a right edge of 210, so the keyboard is hidden.
            float x = motionEvent.getRawX() + focusView.getLeft() - scrcoords[0];
            float y = motionEvent.getRawY() + focusView.getTop() - scrcoords[1];
            // Only a finger lift (ACTION_UP) outside the field's bounds hides the keyboard, and
            // any exception while hiding it is swallowed.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    && (x < focusView.getLeft() || x >= focusView.getRight() || y < focusView.getTop() || y > focusView.getBottom()))
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }
        return handled;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        finished = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onError(WeatherRequestType weatherRequestType, int errorCode, String errorMessage) {
    }

    @Override
    public void onSuccess(WeatherRequestType weatherRequestType, String result, String other) {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken over: it finishes through finishOnce and returns false, while
        // every other key gets the default handling.
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return super.onKeyDown(keyCode, event);
        }
        finishOnce();
        return false;
    }

    public Context getActivityContext() {
        return this;
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    /**
     * The synchronized check-and-set means repeated back presses finish the activity just once,
     * until onStop clears the flag.
     */
    protected synchronized void finishOnce() {
        if (!finished) {
            finished = true;
            super.finish();
        }
    }

    private boolean finished = false;

}
