package com.online.kcb.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.online.kcb.R;
import com.online.kcb.config.AppSettings;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.manager.HttpManager;
import com.online.kcb.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

/** HttpManager with useCache: a good reply kept in TB_TEMP answers while the server cannot be reached. */
public class ServerPipelineTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private TaskInfo send(String cmd, BaseInfo params, boolean useCache) {
        return HttpManager.getInstance().sendRequest(context, cmd, params, useCache);
    }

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
    public void cacheServesWhenServerIsDown() throws Exception {
        TaskInfo live = send("citys", info("pageindex", "1"), true);
        assertEquals(0, live.getPriority());

        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        AppSettings.serverUrl = "http://127.0.0.1:" + closed + "/gateway";

        TaskInfo cached = send("citys", info("pageindex", "1"), true);
        assertEquals(0, cached.getPriority());
        assertEquals(rows(live).size(), rows(cached).size());
        assertEquals("北京", rows(cached).get(0).getValue("name"));

        TaskInfo uncached = send("citys", info("pageindex", "1"), false);
        assertEquals(-1, uncached.getPriority());
        assertEquals(context.getString(R.string.net_connect_error), uncached.getUrl());
    }
}
