/*
 * Drives the get-code button's countdown and sends the code request. endTime is static, shared by
 * every instance and measured on the monotonic elapsed clock, so wall-clock changes do not affect
 * it. run redraws the button once a second on the main thread until endTime passes. update listens
 * on EventHub for the request's reply; only a failure cuts the countdown short.
 */
package com.online.kcb.manager;

import android.content.Context;
import android.os.SystemClock;
import android.widget.TextView;

import com.online.kcb.HBaseApp;
import com.online.kcb.R;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.TaskInfo;

import org.common.util.StringUtil;
import org.common.util.ToastUtil;

import java.util.Observable;
import java.util.Observer;

import z.ext.handler.MainHandler;

/**
 * The countdown on the register screen's get-code button, and the SMS code request that starts
 * it. The end time is shared, so a new screen's button resumes a countdown already running.
 */
public class RegisterCodeTimer implements Runnable, Observer
{
    /**
     * 60 seconds before another code may be requested.
     */
    private static final long countdownMillis = 60000L;
    /**
     * 0 means no countdown is running; otherwise it is an elapsedRealtime value.
     */
    private static long endTime = 0;

    private TextView button;
    private final Context context;

    RegisterCodeTimer(TextView button, Context context)
    {
        this.button = button;
        this.context = context;
    }

    public static RegisterCodeTimer bind(TextView button, Context context)
    {
        return new RegisterCodeTimer(button, context);
    }

    /**
     * Shows the countdown left on the button; with none left the button is enabled.
     */
    public void resumeCountdown()
    {
        // The button is a view, so the tick always runs on the main thread.
        HBaseApp.runOnUiThread(this);
    }

    /**
     * Sends get_verify_code with the phone as "mobile" and starts the countdown on button. A
     * failed request shows the server's message and ends the countdown.
     */
    public void requestCode(String phone, TextView button)
    {
        // The latest button wins; an earlier screen's button stops being updated.
        this.button = button;
        BaseInfo params = new BaseInfo();
        params.put("mobile", phone);
        // Registered before submitting, so a fast reply cannot arrive before the observer.
        EventHub.getInstance().addObserver(this);
        new RequestTask("get_verify_code", params).submit();
        // Set before the first tick, so the button shows "60s" at once.
        endTime = SystemClock.elapsedRealtime() + countdownMillis;
        resumeCountdown();
    }

    @Override
    public void run()
    {
        // One pending tick per timer, however often it is resumed.
        MainHandler.getInstance().removeCallbacks(this);
        long left = endTime - SystemClock.elapsedRealtime();
        if (left > 0)
        {
            button.setEnabled(false);
            // Rounds up: 59001 ms left gives (59001+999)/1000 = 60, shown as "60s"; 1 ms left
            // gives "1s".
            button.setText((left + 999) / 1000 + "s");
            // The next tick comes after at most one second, or exactly when the countdown ends, so
            // the button is re-enabled on time.
            HBaseApp.postDelayed(this, Math.min(left, 1000L));
        } else
        {
            button.setEnabled(true);
            button.setText(R.string.login_get_captcha);
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {
        if (data instanceof TaskInfo && "get_verify_code".equals(((TaskInfo) data).getName()))
        {
            // Unregisters on the first matching reply, so each request is handled once.
            observable.deleteObserver(this);
            final TaskInfo result = (TaskInfo) data;
            // update runs on the thread that sent the event, so the button work is moved to the
            // main thread.
            HBaseApp.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A successful reply changes nothing; the countdown keeps running.
                    if (result.getPriority() != 0)
                    {
                        // Clearing endTime makes the run below re-enable the button and restore
                        // its label.
                        endTime = 0;
                        ToastUtil.show(context, StringUtil.isEmpty(result.getUrl())
                                ? context.getString(R.string.get_cerificationcode_faile) : result.getUrl());
                        RegisterCodeTimer.this.run();
                    }
                }
            });
        }
    }
}
