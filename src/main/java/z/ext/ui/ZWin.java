/*
 * Runs a WinController inside an activity: the controller arrives as a Serializable extra named
 * "ctrl_obj" in the launching intent, and the overridden lifecycle, key, touch, result, back and
 * click callbacks are forwarded to it. Lifecycle forwards call super first and then the
 * controller. Int results from key and touch handlers pass through isDefaultResult and isConsumed
 * to choose between the superclass handling and a fixed boolean. Below API 11,
 * setFinishOnTouchOutside only records a flag that onTouchEvent consults.
 */
package z.ext.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.Serializable;

public class ZWin extends Activity
{
    /**
     * Set only in onCreate from the intent extra and cleared in onDestroy.
     */
    private WinController controller = null;
    /**
     * Written by setFinishOnTouchOutside and read by onTouchEvent, and only below API 11.
     */
    protected boolean finishOnTouchOutside = true;

    private void trace(String msg)
    {
    }

    /**
     * A result equal to neither constant makes both helpers false, which the key and touch
     * handlers turn into an unhandled event.
     */
    public static boolean isDefaultResult(int r)
    {
        return r == WinController.RESULT_DEFAULT;
    }

    /**
     * Outside means beyond the decor view's bounds by more than the scaled window touch slop; with
     * a width of 400 and a slop of 16, an x of 416 counts as inside and 417 as outside, and on the
     * left x must be below -16.
     */
    public static boolean isOutsideWindow(Activity a, MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(a).getScaledWindowTouchSlop();
        View decor = a.getWindow().getDecorView();
        return (((x < (-slop)) || (y < (-slop)))
                || ((x > (decor.getWidth() + slop)) || (y > (decor.getHeight() + slop))));
    }

    public static boolean isConsumed(int r)
    {
        return r == WinController.RESULT_CONSUMED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A true from the controller marks the result as handled, so the superclass never sees it.
        if (!controller.onActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (!controller.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        trace("onCreateB");
        super.onCreate(savedInstanceState);
        Serializable c = getIntent().getSerializableExtra("ctrl_obj");

        // A missing extra or an object that is not a WinController finishes the activity without
        // setting a controller.
        if (c != null && c instanceof WinController)
        {
            controller = (WinController) c;
            controller.onCreate(this, savedInstanceState);
            trace("onCreateE");
        } else
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        trace("onDestroyB");
        super.onDestroy();

        // The guard covers an activity that finished in onCreate without a controller.
        if (controller != null)
        {
            controller.onDestroy();
            controller = null;
        }

        trace("onDestroyE");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        int r = controller.onKeyDown(keyCode, keyEvent);
        // RESULT_DEFAULT returns the superclass answer, RESULT_CONSUMED returns true, and any
        // other value such as 2 returns false without running the superclass; the other key
        // handlers map results the same way.
        return isDefaultResult(r) ? super.onKeyDown(keyCode, keyEvent) : isConsumed(r);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        int r = controller.onKeyLongPress(keyCode, event);
        return isDefaultResult(r) ? super.onKeyLongPress(keyCode, event) : isConsumed(r);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        int r = controller.onKeyMultiple(keyCode, repeatCount, event);
        return isDefaultResult(r) ? super.onKeyMultiple(keyCode, repeatCount, event) : isConsumed(r);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event)
    {
        int r = controller.onKeyShortcut(keyCode, event);
        return isDefaultResult(r) ? super.onKeyShortcut(keyCode, event) : isConsumed(r);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        int r = controller.onKeyUp(keyCode, event);
        return isDefaultResult(r) ? super.onKeyUp(keyCode, event) : isConsumed(r);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        controller.onNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
        trace("onPauseB");
        super.onPause();
        controller.onPause();
        trace("onPauseE");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        controller.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        controller.onPostResume();

    }

    @Override
    protected void onRestart()
    {
        trace("onRestartB");
        super.onRestart();
        controller.onRestart();
        trace("onRestartE");
    }

    @Override
    protected void onResume()
    {
        trace("onResumeB");
        super.onResume();
        controller.onResume();
        trace("onResumeE");
    }

    @Override
    protected void onStart()
    {
        trace("onStartB");
        super.onStart();
        controller.onStart();
        trace("onStartE");
    }

    @Override
    protected void onStop()
    {
        trace("onStopB");
        super.onStop();
        controller.onStop();
        trace("onStopE");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int r = controller.onTouchEvent(event);

        if (isDefaultResult(r))
        {
            // Before API 11 a touch-down outside the window is swallowed when finishing on outside touch is off
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && !finishOnTouchOutside && (event.getAction() == MotionEvent.ACTION_DOWN) && isOutsideWindow(this, event))
                    ? true : super.onTouchEvent(event);
        } else
        {
            return isConsumed(r);
        }
    }

    /**
     * Public with a single View parameter, so a layout can name it in an android:onClick
     * attribute; clicks go straight to the controller.
     */
    public void onUIClicked(View view)
    {
        controller.onUIClicked(view);
    }

    @Override
    public void setFinishOnTouchOutside(boolean finish)
    {
        // The platform method exists from API 11; before that the value only feeds the
        // outside-touch check in onTouchEvent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            super.setFinishOnTouchOutside(finish);
        } else
        {
            finishOnTouchOutside = finish;
        }
    }
}
