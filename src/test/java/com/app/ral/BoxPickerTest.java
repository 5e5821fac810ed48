/*
 * Robolectric tests for MoreBoxDialogFragment and the box picker. The first test drives the dialog
 * through its LocalBroadcastManager actions. The second loads rooms from the local HTTPS server
 * through MainActivity, recreates the activity and picks a box. Dialog transactions and local
 * broadcasts are delivered on the main looper, so the helpers idle it after each step.
 */
package com.app.ral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.devlib.AppTest;
import com.app.devlib.app.App;
import com.app.devlib.base.BaseActivity;
import com.app.devlib.base.MoreBoxDialogFragment;
import com.app.ral.home.MoreBoxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class BoxPickerTest {
    /**
     * Two rooms of two boxes each, in the JSON form that RoomBean is read from.
     */
    private static final String ROOMS = "[{\"houseName\":\"Hall\",\"devices\":[{\"deviceNo\":\"B1\",\"deviceName\":\"Box 1\"},{\"deviceNo\":\"B2\",\"deviceName\":\"Box 2\"}]},"
            + "{\"houseName\":\"Office\",\"devices\":[{\"deviceNo\":\"B3\",\"deviceName\":\"Box 3\"},{\"deviceNo\":\"B4\",\"deviceName\":\"Box 4\"}]}]";

    private static MoreBoxDialogFragment open(BaseActivity activity, int height, String fragmentPath) {
        MoreBoxDialogFragment dialog = new MoreBoxDialogFragment(height);
        Bundle arguments = new Bundle();
        arguments.putString(MoreBoxDialogFragment.FRAGMENT_PATH, fragmentPath);
        dialog.setArguments(arguments);
        // With a null tag, MainActivity's findFragmentByTag("more_box") does not see dialogs
        // opened here.
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(App.instance).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment content(MoreBoxDialogFragment dialog) {
        // The dialog hosts the fragment named by FRAGMENT_PATH in its child fragment manager,
        // under R.id.content.
        return dialog.getChildFragmentManager().findFragmentById(R.id.content);
    }

    private static String text(ViewGroup group, int index) {
        return ((TextView) group.getChildAt(index)).getText().toString();
    }

    @Test
    public void rightDialogOpensItsFragmentAndFollowsBroadcasts() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MoreBoxDialogFragment dialog = open(activity, 1200, Fragment.class.getName());
        assertEquals(Fragment.class, content(dialog).getClass());
        // Sizes are compared in pixels from BaseActivity's design-unit conversion, cast to int as
        // window sizes are.
        assertEquals((int) activity.getViewHeight(1000), dialog.getDialog().getWindow().getAttributes().height);
        assertEquals((int) activity.getViewWidth(900), dialog.getDialog().getWindow().getAttributes().width);

        Intent action = new Intent(MoreBoxDialogFragment.RIGHTDIALOGFRAGMENT_ACTION);
        // ACTION_NEW together with a FRAGMENT_PATH replaces the content fragment.
        send(new Intent(action).putExtra("action", MoreBoxDialogFragment.ACTION_NEW).putExtra(MoreBoxDialogFragment.FRAGMENT_PATH, ListFragment.class.getName()));
        assertEquals(ListFragment.class, content(dialog).getClass());
        // With no action extra but a FRAGMENT_PATH, the content is still replaced; with neither
        // extra, the send below closes the dialog.
        send(new Intent(action).putExtra(MoreBoxDialogFragment.FRAGMENT_PATH, Fragment.class.getName()));
        assertEquals(Fragment.class, content(dialog).getClass());
        send(new Intent(action));
        assertFalse(dialog.isAdded());

        // The dialog is reopened to check the explicit ACTION_CLOSE.
        dialog = open(activity, 800, Fragment.class.getName());
        send(new Intent(action).putExtra("action", MoreBoxDialogFragment.ACTION_CLOSE));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void startLoadsRoomsAndPickingABoxSelectsItAndCloses() throws Exception {
        // The server answers every request with ROOMS.
        MockWebServer server = AppTest.cloud(request -> new MockResponse().setBody(ROOMS));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waits up to 200 rounds of 50 ms for the background load to post showMoreBox. Each idle
        // runs the posted call and the dialog transaction.
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().getFragments().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/system/home/listEdge?showType=group", AppTest.take(server).getPath());
        // Turning the screen restores the picker as it was, and the reload opens no second one.
        activity = controller.recreate().get();
        // Takes the second load's request and stops the server. The ten idle rounds let that
        // load's showMoreBox run and find the restored "more_box" tag.
        AppTest.take(server);
        server.shutdown();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One fragment at activity level means the restored dialog is the only one and no second
        // dialog was opened.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        MoreBoxDialogFragment dialog = (MoreBoxDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more_box");
        assertEquals(1, dialog.getChildFragmentManager().getFragments().size());
        assertEquals((int) activity.getViewHeight(1000), dialog.getDialog().getWindow().getAttributes().height);
        ViewGroup tabs = dialog.findViewById(R.id.tabs);
        ViewPager viewpager = dialog.findViewById(R.id.viewpager);
        // One tab per room, titled by houseName in list order.
        assertEquals(2, tabs.getChildCount());
        assertEquals("Hall", text(tabs, 0));
        assertEquals("Office", text(tabs, 1));

        // Tapping the second tab moves the pager to page 1 and marks that tab as selected.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewpager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        // ViewPager keeps the pages next to the current one, so both room pages exist, and child 1
        // holds the Office rows.
        ViewGroup boxes = (ViewGroup) viewpager.getChildAt(1);
        assertEquals("Box 3", text(boxes, 0));
        assertEquals("Box 4", text(boxes, 1));

        List<Intent> changes = new ArrayList<>();
        // The receiver is registered before the click, so it catches the CHANGE_BOX_ACTION that
        // the click sends.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent);
            }
        }, new IntentFilter(MoreBoxFragment.CHANGE_BOX_ACTION));
        // Box 4 is the second row of the Office page, with deviceNo B4.
        boxes.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B4", App.selectBoxDeviceNo);
        assertEquals(1, changes.size());
        assertFalse(dialog.isAdded());

        // Opened on MoreBoxFragment, the dialog shows close_btn, whose click dismisses it.
        dialog = open(activity, 1000, MoreBoxFragment.class.getName());
        dialog.findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
