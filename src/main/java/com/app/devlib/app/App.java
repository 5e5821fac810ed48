/*
 * Sets up process-wide services when the application starts and keeps shared static state for the
 * rest of the app. onCreate records the application instance and device identifiers, installs the
 * crash handler, forwards foreground and background changes as EventBus events, configures the
 * OkGo HTTP client and XLog file logging, then tries to upload stored crash reports on a worker
 * thread. Screen metrics are filled lazily by getScreenSize from the first activity that calls it,
 * and stay zero until then.
 */
package com.app.devlib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.app.devlib.event.StringEvent;
import com.app.devlib.models.RoomBean;
import com.app.devlib.util.AppStateTracker;
import com.app.devlib.util.CrashHandler;
import com.app.devlib.util.CrashUtil;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {
    /**
     * Assigned in onCreate, so it stays null in a ProcessPhoenix restart process, which returns
     * before reaching that assignment.
     */
    public static Application instance;
    public static int screenDensity;
    public static int width;
    public static int height;
    public static int physicalWidth;
    public static int physicalHeight;
    /**
     * Selection state shared between screens; it lives only as long as the process and starts at
     * room 0 with no box and no room list.
     */
    public static int selectRoomNo=0;
    public static String selectBoxDeviceNo;
    public static List<RoomBean> roomBeans = null;
    public static String androidId = null;
    public static String manufacturer=null;
    @Override
    public void onCreate() {
        super.onCreate();
        // The restart process used by ProcessPhoenix skips all setup below, so none of the
        // statics, handlers or clients are initialised there.
        if (ProcessPhoenix.isPhoenixProcess(this.getApplicationContext())) {
            return;
        }
        instance = this;
        manufacturer = Build.MANUFACTURER.toLowerCase();
        // Reads through instance, so instance has to be assigned on the line above first.
        androidId = Settings.System.getString(instance.getContentResolver(), Settings.System.ANDROID_ID);
        CrashHandler.getInstance().init(this);
        // Subscribers receive a StringEvent whose title is FOREGROUND or BACKGROUND on each
        // transition.
        AppStateTracker.track(this, new AppStateTracker.AppStateChangeListener() {
            @Override
            public void appTurnIntoForeground() {
                EventBus.getDefault().post(new StringEvent().setTitle(StringEvent.FOREGROUND));
                System.out.println("app turn into foreground!");
            }
            @Override
            public void appTurnIntoBackGround() {
                EventBus.getDefault().post(new StringEvent().setTitle(StringEvent.BACKGROUND));
                System.out.println("app turn into background!");
            }
        });

        OkGo.init(this);
        try {
            // Timeouts are in milliseconds, so 30 * 1000 gives 30 seconds each; a failed request
            // falls back to a cached response, and cached entries never expire. An exception here
            // is only printed and startup continues.
            OkGo.getInstance().debug("OkGo")
                    .setConnectTimeout(30* 1000)
                    .setReadTimeOut(30 * 1000)
                    .setWriteTimeOut(30 * 1000)
                    .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                    .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
                    .setCookieStore(new PersistentCookieStore());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Logs at every level with the tag applog, thread info, two stack frames and a border,
        // written into a log folder under the external cache directory, one file name per date,
        // with no backup and old files removed by last-modified age.
        XLog.init(
                new LogConfiguration.Builder()
                        .logLevel(LogLevel.ALL)
                        .tag("applog")
                        .enableThreadInfo()
                        .enableStackTrace(2)
                        .enableBorder()
                        .build(),
                new FilePrinter                                                                       // Printer that print the log to the file system.
                        .Builder(new File(getExternalCacheDir().getAbsolutePath(), "log").getPath())         // Specify the path to save log file.
                        .fileNameGenerator(new DateFileNameGenerator())
                        .backupStrategy(new NeverBackupStrategy())
                        .cleanStrategy(new FileLastModifiedCleanStrategy(1296000000))
                        .build()
        );

        // Runs off the main thread so the network check and upload cannot hold up startup; any
        // exception is logged rather than ending the process.
        new Thread(() -> {
            try {
                    if (CrashUtil.isNetworkOnline()) {
                        CrashUtil.uploadCrashToCloud();
                    }
            }catch (Exception e){
                XLog.e("uploadCrashToCloud failured, exception->", e);
            }
        }).start();
    }

    /**
     * Measures once: width doubles as the already-measured flag, so later calls do nothing once it
     * is non-zero.
     */
    public static void getScreenSize(Activity activity) {
        if(width == 0) {
            WindowManager wm = activity.getWindowManager();
            try {
                     DisplayMetrics dm = new DisplayMetrics();
                 wm.getDefaultDisplay().getMetrics(dm);
                 screenDensity = dm.densityDpi;
                // Display.getMode needs API 23; the catch keeps a failure here from skipping the
                // width and height reads below.
                Display.Mode mode = wm.getDefaultDisplay().getMode();
                physicalWidth =  mode.getPhysicalWidth();
                physicalHeight = mode.getPhysicalHeight();
            } catch (Exception e) {
                e.printStackTrace();

            }

            // Logical size in pixels of the default display, read even when the block above
            // failed.
            width = activity.getWindowManager().getDefaultDisplay().getWidth();
            height = activity.getWindowManager().getDefaultDisplay().getHeight();
        }
    }

}
