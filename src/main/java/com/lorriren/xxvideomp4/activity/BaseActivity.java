/*
 * Hides the soft keyboard when a press lands outside the focused EditText, swallows every touch
 * while the shared App.touchBlocked flag is set, plays a slide-right transition when leaving by
 * back, and reports pause and resume to the MobclickAgent analytics library. Subclasses get this
 * behaviour because it runs in dispatchTouchEvent, before any view sees the event.
 */
package com.lorriren.xxvideomp4.activity;

import android.content.Context;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;

public class BaseActivity extends FragmentActivity {

    /**
     * Outside the currently active editText click, hide the keyboard
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, so a drag that starts inside the field and ends
        // outside it leaves the keyboard open.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutside returns false for a null focus, so v is never null when
            // getWindowToken is called.
            if (isTouchOutside(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // While touches are blocked, consume every event
        if (App.touchBlocked) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    private boolean isTouchOutside(View view, MotionEvent event) {
        // A focused view that is not an EditText also yields false, so the keyboard stays as it
        // is.
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // The bounds are strict, so a press exactly on an edge of the field counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_right_in_ac,
                R.anim.push_right_out_ac);
    }


    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);

    }


}
