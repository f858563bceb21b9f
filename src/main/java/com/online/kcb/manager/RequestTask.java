/*
 * One network command run on the ThreadPoolManager pool. submit queues the task. run sends cmd and
 * params through HttpManager and stamps the returned TaskInfo with the command name and the
 * params. It then dispatches the TaskInfo through EventHub and reports the task finished to the
 * pool. cancel only sets a flag, which is checked before sending and again after the reply. So a
 * request cancelled in flight still reaches the server, but its result is never dispatched.
 */
package com.online.kcb.manager;

import android.content.Context;

import com.online.kcb.MyApplication;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.net.BaseTask;
import com.online.kcb.net.TaskInfo;
import com.online.kcb.net.ThreadPoolManager;

public class RequestTask extends BaseTask
{

    public BaseInfo params;
    String cmd;
    boolean cancelled = false;
    private Context context;
    private boolean useCache;


    public RequestTask(String cmd, BaseInfo params)
    {
        this.cmd = cmd;
        this.useCache = true;
        // A null params becomes an empty BaseInfo, so a new task always has parameters to send.
        this.params = (params == null) ? new BaseInfo() : params;
        // Takes the application context rather than a caller's, so the task holds no activity.
        this.context = MyApplication.getInstance().getApplicationContext();
    }

    public RequestTask(String cmd, BaseInfo params, boolean useCache)
    {
        this.cmd = cmd;
        // useCache goes straight to HttpManager; the two-argument constructor always sets it to
        // true.
        this.useCache = useCache;
        this.params = (params == null) ? new BaseInfo() : params;
        this.context = MyApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onComplete()
    {
        // Marking the task cancelled and dropping params and context makes any later run return at
        // once instead of reaching the nulled fields.
        super.onComplete();
        this.cancelled = true;
        params = null;
        context = null;
    }

    public void cancel()
    {
        this.cancelled = true;
    }

    public synchronized void submit()
    {
        ThreadPoolManager.getInstance().submit(this);
    }

    @Override
    public void run()
    {
        if (cancelled)
        {
            return;
        }

        // sendRequest must return a TaskInfo even when the request fails, because the result is
        // used with no null check.
        TaskInfo result = HttpManager.getInstance().sendRequest(context, this.cmd, this.params, this.useCache);
        result.setName(this.cmd);
        // Second check: a cancel during the request discards the result, and finishTask is then
        // not called for this task.
        if (!cancelled)
        {
            result.setResult(this.params);
            EventHub.getInstance().dispatch(result);
            ThreadPoolManager.getInstance().finishTask(this);
        }
    }

}
