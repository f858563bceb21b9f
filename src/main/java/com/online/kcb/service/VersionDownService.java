/*
 * Keeps the download link and version of an offered app update in static fields, fetches that APK
 * on a background thread and hands it to the package installer. Commands arrive through
 * onStartCommand and are chosen by the "type" extra. A type 1 command must come first, since types
 * 2 and 3 read the static updateUrl and newVersion it stores, and the APK's file name is built
 * from newVersion. The download thread writes a ".part" file, updates one notification and flags
 * MyApplication as downloading until it ends. Each command stops the service for its own startId
 * once it is handled.
 */
package com.online.kcb.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.online.kcb.MyApplication;
import com.online.kcb.R;
import com.online.kcb.activity.UpdateToastActivity;
import com.online.kcb.manager.NotifyManager;
import com.online.kcb.util.StoragePaths;

import org.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app update. "type" 1 keeps the "updateurl" and "new_version" of an offered update, 2
 * downloads that APK and then opens the installer, 3 opens the installer for the downloaded APK.
 * A failed download shows UpdateToastActivity's failure prompt (taskid 112).
 */
public class VersionDownService extends Service
{
    private static final String tag = "VersionDownService";
    /**
     * Static so they outlive the service instance that the type 1 command stops; both stay null
     * until a type 1 command arrives.
     */
    private static String updateUrl;
    private static String newVersion;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Whether the APK of the offered version is already complete on storage.
     */
    public static boolean isApkDownloaded()
    {
        // False until a type 1 command has set newVersion; after that, true when the file named
        // after that version exists.
        return newVersion != null && apkFile().exists();
    }

    private static File apkFile()
    {
        // For new_version "2.1" the file is update_2.1.apk under StoragePaths.appPath.
        return new File(StoragePaths.appPath, "update_" + newVersion + ".apk");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent or a missing extra gives type 0, which only stops the service.
        int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        if (type == 1)
        {
            updateUrl = intent.getStringExtra("updateurl");
            newVersion = intent.getStringExtra("new_version");
            stopSelf(startId);
        } else if (type == 2)
        {
            // No stopSelf here: the download thread calls it when it ends, so the service stays
            // started while the download runs.
            download(startId);
        } else if (type == 3)
        {
            install();
            stopSelf(startId);
        } else
        {
            stopSelf(startId);
        }
        // Not sticky, so a killed process does not bring the service back to redeliver or replay a
        // command.
        return START_NOT_STICKY;
    }

    private void download(final int startId)
    {
        // Copied into finals before the thread starts, so a later type 1 command changing the
        // static fields cannot change this download's URL or target file.
        final String url = updateUrl;
        final File target = apkFile();
        final NotifyManager notifyManager = NotifyManager.getInstance(this);
        // The id returned here is passed back to show when the download ends.
        final int notifyId = notifyManager.show(0, getString(R.string.app_name),
                getString(R.string.update_version_downloading), null);
        // Set before the thread starts and cleared after the try on both the success and the
        // failure path.
        MyApplication.getInstance().setDownloading(true);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                File part = new File(target.getPath() + ".part");
                boolean done = false;
                try
                {
                    // The result of mkdirs is not checked; if the directory cannot be made,
                    // opening the output stream throws and the catch handles it.
                    target.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(60000);
                    // Any status other than 200 is thrown as an IOException and handled like any
                    // other failed download.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    while ((n = in.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    // Only a finished file gets the APK's name, so isApkDownloaded never sees half a file.
                    done = part.renameTo(target);
                } catch (Exception e)
                {
                    LogUtil.log(Log.ERROR, tag, "download " + url + ": " + e);
                    // The partial file is removed; the rename to the APK name never happens on
                    // this path, so done stays false.
                    part.delete();
                }
                MyApplication.getInstance().setDownloading(false);
                if (done)
                {
                    notifyManager.show(notifyId, getString(R.string.app_name),
                            getString(R.string.update_version_install_apk), installIntent());
                    // The installer opens straight away; the notification built above carries the
                    // same intent so the user can reopen it later.
                    install();
                } else
                {
                    notifyManager.show(notifyId, getString(R.string.app_name),
                            getString(R.string.update_version_fail), null);
                    // Started from a service context, which has no task of its own, so
                    // FLAG_ACTIVITY_NEW_TASK is added.
                    Intent failed = new Intent(VersionDownService.this, UpdateToastActivity.class);
                    failed.putExtra("taskid", 112);
                    failed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(failed);
                }
                // Stops the service only if no newer start command has arrived since this one.
                stopSelf(startId);
            }
        }, tag).start();
    }

    private Intent installIntent()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the APK MIME type, so the VIEW action is handled by the package
        // installer.
        intent.setDataAndType(Uri.fromFile(apkFile()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void install()
    {
        // Does nothing when no APK exists for the offered version, so a type 3 command before a
        // finished download is a no-op.
        if (isApkDownloaded())
        {
            startActivity(installIntent());
        }
    }
}
