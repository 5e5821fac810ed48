package com.app.ral;

import android.os.Bundle;

import com.app.devlib.app.App;
import com.app.devlib.base.BaseActivity;
import com.app.devlib.base.MoreBoxDialogFragment;
import com.app.devlib.models.RoomBean;
import com.app.devlib.util.Urls;
import com.app.ral.home.MoreBoxFragment;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

/**
 * The launcher: loads the box list into App.roomBeans, then opens the box picker.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Network work cannot run on the main thread; the dialog is opened back on it.
        new Thread(() -> {
            try (Response response = OkGo.get(Urls.box_list).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("box list answered " + response.code());
                }
                App.roomBeans = new Gson().fromJson(response.body().string(), new TypeToken<List<RoomBean>>() {}.getType());
                runOnUiThread(this::showMoreBox);
            } catch (Exception e) {
                XLog.e("load box list failured, exception->", e);
            }
        }).start();
    }

    private void showMoreBox() {
        // A recreated activity gets its picker back from the saved state, and a destroyed one
        // opens none.
        if (isDestroyed() || getSupportFragmentManager().findFragmentByTag("more_box") != null) {
            return;
        }
        MoreBoxDialogFragment dialog = new MoreBoxDialogFragment(1000);
        Bundle arguments = new Bundle();
        arguments.putString(MoreBoxDialogFragment.FRAGMENT_PATH, MoreBoxFragment.class.getName());
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "more_box");
    }
}
