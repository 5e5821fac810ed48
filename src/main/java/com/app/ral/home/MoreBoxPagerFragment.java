/*
 * A page is made either by the no-argument constructor when it is restored, or by the list
 * constructor, which stores the boxes in its arguments. initViews reads them back and adds one
 * TextView per box to box_list. A click sets App.selectBoxDeviceNo before sending either
 * broadcast, so receivers of CHANGE_BOX_ACTION already see the new number.
 */
package com.app.ral.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.devlib.app.App;
import com.app.devlib.base.BaseCompatFragment;
import com.app.devlib.base.MoreBoxDialogFragment;
import com.app.devlib.models.RoomBean;
import com.app.ral.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One room's page of the box picker: a row per box. Choosing one selects it, tells the app by
 * CHANGE_BOX_ACTION and closes the dialog. The boxes travel in the arguments, so a restored page
 * keeps them.
 */
public class MoreBoxPagerFragment extends BaseCompatFragment {

    /**
     * The fragment manager needs this constructor to re-create the page after a configuration
     * change; the saved arguments come back with it.
     */
    public MoreBoxPagerFragment() {
    }

    public MoreBoxPagerFragment(List<RoomBean.DeviceBean> devices) {
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because Bundle takes a Serializable and List is
        // only an interface. The copy also keeps later changes to the caller's list out of the
        // page.
        arguments.putSerializable("devices", new ArrayList<>(devices));
        setArguments(arguments);
    }

    @Override
    public int getContentView() {
        return R.layout.more_box_pager_layout;
    }

    @Override
    public void initViews() {
        LinearLayout boxList = findViewById(R.id.box_list);
        // This is an unchecked cast: the "devices" key holds only what the list constructor stored
        // there.
        for (RoomBean.DeviceBean device : (List<RoomBean.DeviceBean>) getArguments().getSerializable("devices")) {
            TextView box = new TextView(requireContext());
            box.setText(device.deviceName);
            // The padding is in raw pixels, not converted through the design-unit helpers.
            box.setPadding(24, 24, 24, 24);
            box.setOnClickListener(view -> {
                App.selectBoxDeviceNo = device.deviceNo;
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(requireActivity());
                manager.sendBroadcast(new Intent(MoreBoxFragment.CHANGE_BOX_ACTION));
                // ACTION_CLOSE asks the enclosing MoreBoxDialogFragment to dismiss itself. This
                // broadcast is sent after CHANGE_BOX_ACTION.
                manager.sendBroadcast(new Intent(MoreBoxDialogFragment.RIGHTDIALOGFRAGMENT_ACTION).putExtra("action", MoreBoxDialogFragment.ACTION_CLOSE));
            });
            boxList.addView(box);
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initDatas() {

    }
}
