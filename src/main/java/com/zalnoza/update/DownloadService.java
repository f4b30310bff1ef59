/*
 * Downloads a file to the app's external files folder on a background thread. onStartCommand takes
 * the url, names the target after the last path segment of the address, or update.apk if there is
 * none, and starts one thread. download writes into a ".part" file and renames it to the final
 * name only when the copy completes. The thread stops the service when it ends, and onDestroy
 * interrupts it.
 */
package com.zalnoza.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包(extra "url")到应用的存储目录,下载完成后停止
 */
public class DownloadService extends Service {

    Thread thread;
    File file;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        // A missing url, or a download already running, means this start is not served.
        if (url == null || url.length() == 0 || thread != null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String name = Uri.parse(url).getLastPathSegment();
        file = new File(getExternalFilesDir(null), name == null ? "update.apk" : name);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                // stopSelf with no id stops the service whether or not later starts arrived.
                stopSelf();
            }
        });
        thread.start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // Example: for a path ending in app.apk the partial file is app.apk.part, so an unfinished
        // file never carries the final name.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("DownloadService", "下载失败: " + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // An interrupt from onDestroy ends the copy between two buffers.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            // If the copy was interrupted or the rename fails, the partial file is deleted.
            if (Thread.currentThread().isInterrupted() || !part.renameTo(file)) {
                part.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thread != null) {
            thread.interrupt();
        }
    }
}
