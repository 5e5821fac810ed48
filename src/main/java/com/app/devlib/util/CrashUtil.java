package com.app.devlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.devlib.app.App;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class CrashUtil {

    public static File getCrashDir(Context context) {
        return new File(context.getFilesDir(), "crash");
    }

    public static boolean isNetworkOnline() {
        ConnectivityManager manager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Posts each saved crash log to Urls.upload_crash and deletes it once the server took it; a log
     * whose upload failed stays for the next launch. One call at a time, so no log goes twice.
     */
    public static synchronized void uploadCrashToCloud() throws IOException {
        File[] logs = getCrashDir(App.instance).listFiles();
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            try (Response response = OkGo.post(Urls.upload_crash).params("file", log).execute()) {
                if (response.isSuccessful()) {
                    log.delete();
                }
            }
        }
    }
}
