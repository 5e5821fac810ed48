/*
 * Shows one tab per room from the shared App.roomBeans list, each page built from that room's
 * devices and titled with its houseName. A close button asks the hosting dialog to close through a
 * local broadcast rather than closing anything itself. initViews sets the pager adapter before
 * linking the tabs.
 */
package com.app.ral.home;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.app.devlib.app.App;
import com.app.devlib.base.BaseCompatFragment;
import com.app.devlib.base.MoreBoxDialogFragment;
import com.app.devlib.models.RoomBean;
import com.app.ral.R;

import java.util.ArrayList;
import java.util.List;

public class MoreBoxFragment extends BaseCompatFragment {

    private List<RoomBean> roomBeans=new ArrayList<>();
    private XTabLayout tabs;
    private ViewPager viewpager;
    public static final String CHANGE_BOX_ACTION="com.app.ral.CHANGE_BOX_ACTION";

    @Override
    public void initViews() {
        // Keeps a reference to the shared list, so the adapter reads its current contents.
        roomBeans=App.roomBeans;
        // The receiver of RIGHTDIALOGFRAGMENT_ACTION handles the close, keyed by the ACTION_CLOSE
        // extra.
        findViewById(R.id.close_btn).setOnClickListener(view-> LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(new Intent(MoreBoxDialogFragment.RIGHTDIALOGFRAGMENT_ACTION).putExtra("action",MoreBoxDialogFragment.ACTION_CLOSE)));
        tabs=findViewById(R.id.tabs);
        viewpager=findViewById(R.id.viewpager);
        // The child fragment manager ties page fragments to this fragment's lifecycle.
        viewpager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        // Runs after setAdapter so the tabs are built from getCount and getPageTitle.
        tabs.setupWithViewPager(viewpager);
    }

    @Override
    public int getContentView() {
        return R.layout.more_box_layout;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initDatas() {

    }

    class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // A fresh page is created per call, so a dropped page is rebuilt from
            // roomBeans.get(i).devices.
            return new MoreBoxPagerFragment(roomBeans.get(i).devices);
        }

        @Override
        public int getCount() {
            return roomBeans.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return roomBeans.get(position).houseName;
        }

        // Forces every page to be recreated when the data set changes
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }


    }
}
