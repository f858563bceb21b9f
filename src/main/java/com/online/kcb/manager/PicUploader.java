/*
 * Posts one image to a given URL on a fresh thread per call, then reports the outcome through the
 * Observable. The multipart body is written by hand: one part per field, then the file part, then
 * the closing boundary. The reply's JSON becomes an UploadResult. Every failure, including being
 * offline, ends in a "-1" result rather than an exception, and observers hear on the upload
 * thread.
 */
package com.online.kcb.manager;

import android.content.Context;
import android.util.Log;

import com.online.kcb.database.BaseInfo;
import com.online.kcb.upload.UploadResult;

import org.common.util.LogUtil;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads a picture as multipart/form-data (file field "file" plus the given fields) on a worker
 * thread and tells its observers the UploadResult; code "-1" when the upload failed.
 */
public class PicUploader extends java.util.Observable
{
    private static final String tag = "PicUploader";
    private final Context context;

    public PicUploader(Context context)
    {
        // Keeps the application context, since uploads outlive the screen that starts them.
        this.context = context.getApplicationContext();
    }

    public void upload(final String url, final byte[] data, final String picname, final BaseInfo fields)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Offline, no connection is attempted and observers get "-1" at once.
                report(HttpManager.isNetworkAvailable(context) ? send(url, data, picname, fields)
                        : new UploadResult("-1", null, null));
            }
        }, tag).start();
    }

    /**
     * Synchronized so two uploads ending together cannot share one setChanged.
     */
    private synchronized void report(UploadResult result)
    {
        // Without setChanged, notifyObservers would not notify anyone.
        setChanged();
        notifyObservers(result);
    }

    private UploadResult send(String url, byte[] data, String picname, BaseInfo fields)
    {
        // A time-based boundary; the field values and image bytes must not contain it.
        String boundary = "----kcb" + System.currentTimeMillis();
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            // A longer read timeout than HttpManager's 30 seconds leaves time for the server to
            // answer after a large body.
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            // Each field becomes a text part. Values are written with String.valueOf semantics, so
            // a null becomes "null".
            for (Object entry : fields.getInfoMap().entrySet())
            {
                Map.Entry field = (Map.Entry) entry;
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
            }
            // The image part is always labelled image/jpeg under the field name "file", whatever
            // the bytes are.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + picname
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            // The leading CRLF ends the image data, and the trailing "--" marks the last boundary.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // A missing stream leaves the reply empty. Parsing that empty text then throws, and
            // the catch below reports "-1".
            while (in != null && (n = in.read(buffer)) > 0)
            {
                reply.write(buffer, 0, n);
            }
            connection.disconnect();
            JSONObject json = new JSONObject(reply.toString("UTF-8"));
            // A reply without "code" counts as failure. file_id and file are null when absent.
            return new UploadResult(json.optString("code", "-1"), json.optString("file_id", null),
                    json.optString("file", null));
        } catch (Exception e)
        {
            LogUtil.log(Log.ERROR, tag, "upload " + picname + ": " + e);
            return new UploadResult("-1", null, null);
        }
    }
}
