/*
 * Drives HttpManager against the local KcbServer and reads the TaskInfo it returns: getPriority
 * holds the status (0 on success, -1 when the server can't be reached), getUrl or getMessage the
 * server's message, getTag the reply and getResult the sent parameters. One test goes through
 * RequestTask and the EventHub observers; the rest call sendRequest directly and synchronously.
 * The last test points AppSettings.serverUrl at a closed port, which the base class's
 * pointAtServer resets before the next test.
 */
package com.online.kcb.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.online.kcb.R;
import com.online.kcb.config.AppSettings;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.manager.EventHub;
import com.online.kcb.manager.RequestTask;
import com.online.kcb.testing.AppTestBase;

import org.common.util.EncryptUtil;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class ServerPipelineTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Blocks until the reply or the failure is known. When useCache is true, a reply can be served
     * from the cache if the server fails.
     */
    private TaskInfo send(String cmd, BaseInfo params, boolean useCache) {
        return HttpManager.getInstance().sendRequest(context, cmd, params, useCache);
    }

    /**
     * Builds parameters from alternating keys and values, e.g. info("pageindex", "1", "pagesize",
     * "3") gives two entries. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static BaseInfo info(String... kv) {
        BaseInfo b = new BaseInfo();
        for (int i = 0; i < kv.length; i += 2) {
            b.put(kv[i], kv[i + 1]);
        }
        return b;
    }

    @SuppressWarnings("unchecked")
    private static List<BaseInfo> rows(TaskInfo t) {
        return (List<BaseInfo>) ((BaseInfo) t.getTag()).getValue("result");
    }

    @Test
    public void submittedTaskReachesServerAndObservers() {
        // The observer runs on a request thread while until reads the list on the test thread, so
        // both sides lock the list.
        List<TaskInfo> seen = new ArrayList<>();
        EventHub.getInstance().addObserver((o, data) -> {
            synchronized (seen) {
                seen.add((TaskInfo) data);
            }
        });
        BaseInfo params = info("pageindex", "1", "pagesize", "3");
        // submit returns at once; the finished task reaches every EventHub observer.
        new RequestTask("acts", params).submit();
        until("acts reply", () -> {
            synchronized (seen) {
                return !seen.isEmpty();
            }
        });

        TaskInfo t = seen.get(0);
        assertEquals("acts", t.getName());
        assertEquals(0, t.getPriority());
        // The task hands back the very parameter object that was submitted, not a copy.
        assertSame(params, t.getResult());
        assertEquals(3, rows(t).size());
        assertEquals("春季安全驾驶月", rows(t).get(0).getValue("act_name"));
    }

    @Test
    public void accountRules() {
        String phone = "13610000401";
        // Registers the phone first so that the login below has an account to match.
        loggedIn(phone, "secret1");

        // As the login screen sends it: its views' tags, the password through EncryptUtil.
        TaskInfo ok = send("login", info("mobile", phone, "loginpwd", EncryptUtil.encrypt("secret1")), false);
        // The status message is passed as the assertion message, so a failed login shows the
        // server's reason.
        assertEquals(ok.getUrl(), 0, ok.getPriority());
        BaseInfo reply = (BaseInfo) ok.getTag();
        // The reply's user carries the phone under "moblie", spelled as the server sends it.
        assertEquals(phone, ((BaseInfo) reply.getValue("result")).getValue("moblie"));
        assertEquals("1", reply.getValue("package_status"));

        TaskInfo wrong = send("login", info("mobile", phone, "loginpwd", EncryptUtil.encrypt("secret2")), false);
        assertNotEquals(0, wrong.getPriority());
        assertEquals("密码错误", wrong.getUrl());

        // A fresh SMS code is requested so that the register attempt can fail only because the
        // phone is already taken, not for lack of a code.
        send("get_verify_code", info("mobile", phone), false);
        TaskInfo again = send("register", info("mobile", phone, "loginpwd", EncryptUtil.encrypt("other"),
                "code", server.smsCode(phone), "cityid", "110100"), false);
        assertNotEquals(0, again.getPriority());
        assertEquals("该手机号已注册", again.getMessage());
    }

    @Test
    public void pagingHonoured() {
        // Pages count from 1: page 2 of size 5 holds rows 6 to 10, so its first act_id is "6".
        List<BaseInfo> second = rows(send("acts", info("pageindex", "2", "pagesize", "5"), false));
        assertEquals(5, second.size());
        assertEquals("6", second.get(0).getValue("act_id"));
        // 22 acts: the fifth page of five holds the last two.
        assertEquals(2, rows(send("acts", info("pageindex", "5", "pagesize", "5"), false)).size());
    }

    @Test
    public void cacheServesWhenServerIsDown() throws Exception {
        // This first call, with the cache on, reaches the live server and leaves its reply
        // available to the cached call below.
        TaskInfo live = send("citys", info("pageindex", "1"), true);
        assertEquals(0, live.getPriority());

        int closed;
        // Binding to port 0 takes a free port; closing the socket leaves a port nothing listens
        // on, so every connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        AppSettings.serverUrl = "http://127.0.0.1:" + closed + "/gateway";

        // The same command and parameters with the cache on are answered from the cache despite
        // the refused connection, with the same rows as the live reply.
        TaskInfo cached = send("citys", info("pageindex", "1"), true);
        assertEquals(0, cached.getPriority());
        assertEquals(rows(live).size(), rows(cached).size());
        assertEquals("北京", rows(cached).get(0).getValue("name"));

        // Without the cache the same request fails with status -1 and the net_connect_error text.
        TaskInfo uncached = send("citys", info("pageindex", "1"), false);
        assertEquals(-1, uncached.getPriority());
        assertEquals(context.getString(R.string.net_connect_error), uncached.getUrl());
    }
}
