/*
 * A blocking HTTP client for the app's server and the map API, meant to run off the main thread.
 * sendRequest builds the request, reads the reply whatever its status, and parses it into a tree
 * of BaseInfo, lists and strings. It wraps the result in a TaskInfo. Server commands can fall back
 * to a reply cached in TB_TEMP, keyed by command plus encoded form body. Cache reads and writes
 * lock the DatabaseManager instance.
 */
package com.online.kcb.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.config.AppSettings;
import com.online.kcb.database.BaseInfo;
import com.online.kcb.database.DatabaseManager;
import com.online.kcb.net.TaskInfo;

import org.common.util.AppInfoUtil;
import org.common.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Talks to the app's server: a command is a form POST to <serverUrl>/<cmd>, a full URL (the map
 * API's) a GET to <mapApiUrl> with the URL's path and query. The JSON reply becomes a TaskInfo.
 */
public class HttpManager
{
    private static final String tag = "HttpManager";
    /**
     * The singleton holds no state; all helpers below are static.
     */
    private static HttpManager instance;

    private HttpManager()
    {
    }

    public static synchronized HttpManager getInstance()
    {
        if (instance == null)
        {
            instance = new HttpManager();
        }
        return instance;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sent with every command and upload: the logged-in user's id and the app's version name.
     */
    public BaseInfo getCommonParams()
    {
        MyApplication app = MyApplication.getInstance();
        BaseInfo params = new BaseInfo();
        BaseInfo user = app.getUserInfo();
        // Logged out, or a user row without an id, means no user_id field is sent at all.
        if (user != null && user.getValue("id") != null)
        {
            params.put("user_id", user.getValue("id"));
        }
        params.put("app_version", AppInfoUtil.getVersionName(app));
        return params;
    }

    /**
     * name = cmd, priority = the reply's code (-1 when the server cannot be reached or answers no
     * JSON), url = the reply's msg, tag = the reply, result = params. With useCache a reply with
     * code 0 is kept in TB_TEMP and given back when the server cannot be reached.
     */
    public TaskInfo sendRequest(Context context, String cmd, BaseInfo params, boolean useCache)
    {
        String body = null;
        String reply;
        try
        {
            // Only the path and query of the full URL are used; the map API base replaces its
            // scheme and host. For example, path "/geo" with query "q=a b" is sent to mapApiUrl +
            // "/geo?q=a%20b". body stays null on this branch, so the cache is never used here.
            if (cmd.startsWith("http://") || cmd.startsWith("https://"))
            {
                URL full = new URL(cmd);
                String address = AppSettings.mapApiUrl
                        + new URI(null, null, full.getPath(), full.getQuery(), null).toASCIIString();
                reply = read(open(address));
            } else
            {
                // Fields start from the common params, so putIfAbsent below also keeps app_version
                // over a caller's value.
                BaseInfo fields = getCommonParams();
                if (params != null)
                {
                    // the logged-in user's user_id wins over a record's
                    params.getInfoMap().forEach(fields.getInfoMap()::putIfAbsent);
                }
                // The encoded body is both the POST payload and, with the command, the cache key.
                // The same fields in the same iteration order give the same key.
                body = encode(fields);
                HttpURLConnection connection = open(AppSettings.serverUrl + "/" + cmd);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // Written as UTF-8 to match the charset declared in the Content-Type header.
                out.write(body.getBytes("UTF-8"));
                out.close();
                reply = read(connection);
            }
        } catch (IOException e)
        {
            LogUtil.log(Log.ERROR, tag, cmd + ": " + e);
            // The cache is only tried when the failure came after the body was built; a key looks
            // like "list?page=1&app_version=…".
            String cached = useCache && body != null ? readCache(cmd + "?" + body) : null;
            if (cached == null)
            {
                return failure(cmd, params, context.getString(R.string.net_connect_error));
            }
            reply = cached;
        } catch (URISyntaxException e)
        {
            // Only the full-URL branch builds a URI, so only map API calls end up here.
            return failure(cmd, params, context.getString(R.string.http_error));
        }

        try
        {
            JSONObject json = new JSONObject(reply);
            // A reply without "code" is treated as a failure (-1). The whole reply, converted,
            // becomes the tag.
            TaskInfo result = new TaskInfo(cmd, json.optInt("code", -1), json.optString("msg", ""), toBaseInfo(json));
            // The caller's own params are stored, not the merged fields that were actually sent.
            result.setResult(params);
            // Only successful replies are cached. A reply with code 3 is returned but not stored.
            if (useCache && body != null && result.getPriority() == 0)
            {
                writeCache(cmd + "?" + body, reply);
            }
            return result;
        } catch (JSONException e)
        {
            LogUtil.log(Log.ERROR, tag, cmd + ": " + e);
            return failure(cmd, params, context.getString(R.string.json_error));
        }
    }

    /**
     * Asks the server for the address at a position; null when it gives none.
     */
    public String reverseGeocode(String lat, String lng)
    {
        BaseInfo params = new BaseInfo();
        params.put("latitude", lat);
        params.put("longitude", lng);
        TaskInfo result = sendRequest(MyApplication.getInstance(), "reverse_geocode", params, false);
        if (result.getPriority() != 0)
        {
            return null;
        }
        // Reached only on code 0. convert turned the address into a String, or into null when the
        // reply lacked it or held JSON null.
        return (String) ((BaseInfo) result.getTag()).getValue("address");
    }

    private static TaskInfo failure(String cmd, BaseInfo params, String message)
    {
        TaskInfo result = new TaskInfo(cmd, -1, message, null);
        result.setResult(params);
        return result;
    }

    private static HttpURLConnection open(String address) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // At most 15 seconds to connect and 30 seconds between reads; hitting either throws an
        // IOException, which leads to the cache or failure path.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    /**
     * The reply body whatever the HTTP status, so the server's code and msg reach the screen.
     */
    private static String read(HttpURLConnection connection) throws IOException
    {
        try
        {
            // Status 400 and above is read from the error stream so the server's code and msg
            // still arrive.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            if (in == null)
            {
                // An error status with no body becomes an IOException, so it takes the same route
                // as a lost connection.
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which stops the loop.
            while ((n = in.read(buffer)) > 0)
            {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally
        {
            // Runs on success and on failure, so no connection is left open.
            connection.disconnect();
        }
    }

    private static String encode(BaseInfo fields) throws IOException
    {
        StringBuilder body = new StringBuilder();
        for (Object entry : fields.getInfoMap().entrySet())
        {
            Map.Entry field = (Map.Entry) entry;
            if (body.length() > 0)
            {
                // Pairs are joined with '&'; none precedes the first.
                body.append('&');
            }
            // String.valueOf turns a null value into the text "null". URLEncoder writes a space as
            // '+', so a=x y encodes as a=x+y.
            body.append(URLEncoder.encode(String.valueOf(field.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        return body.toString();
    }

    /**
     * Objects become BaseInfo, arrays List<BaseInfo> (List<String> for arrays of scalars), every
     * scalar a String and null stays null.
     */
    private static Object convert(Object value) throws JSONException
    {
        if (value instanceof JSONObject)
        {
            return toBaseInfo((JSONObject) value);
        }
        if (value instanceof JSONArray)
        {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++)
            {
                // Nested objects and arrays are converted recursively, to any depth.
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // Numbers and booleans become text, so 3 gives "3" and true gives "true"; JSON null
        // becomes a Java null.
        return value == JSONObject.NULL ? null : String.valueOf(value);
    }

    private static BaseInfo toBaseInfo(JSONObject json) throws JSONException
    {
        BaseInfo info = new BaseInfo();
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            info.put(key, convert(json.get(key)));
        }
        return info;
    }

    private static String readCache(String key)
    {
        DatabaseManager manager = DatabaseManager.getInstance();
        // Locks the same DatabaseManager instance as writeCache, so a read never sees a
        // half-finished delete-and-insert.
        synchronized (manager)
        {
            Cursor cursor = DatabaseManager.database.query("TB_TEMP", new String[] { "content" }, "id=?",
                    new String[] { key }, null, null, "_ID desc");
            try
            {
                return cursor.moveToNext() ? cursor.getString(0) : null;
            } finally
            {
                cursor.close();
            }
        }
    }

    private static void writeCache(String key, String reply)
    {
        DatabaseManager manager = DatabaseManager.getInstance();
        synchronized (manager)
        {
            // The old row is deleted first, so each key keeps one row holding the latest reply.
            DatabaseManager.database.delete("TB_TEMP", "id=?", new String[] { key });
            BaseInfo row = new BaseInfo();
            row.put("id", key);
            row.put("content", reply);
            manager.replaceRow("TB_TEMP", row);
        }
    }
}
