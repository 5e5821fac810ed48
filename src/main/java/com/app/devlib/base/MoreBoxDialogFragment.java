/*
 * Shows a dialog pinned to the right edge whose body is a child fragment created by class name and
 * swapped later through local broadcasts. The caller puts the first fragment's class name under
 * FRAGMENT_PATH in the arguments; onCreateDialog sizes and places the window, onViewCreated
 * registers the receiver and adds that fragment into R.id.content, and onDestroy unregisters the
 * receiver. Broadcasts on RIGHTDIALOGFRAGMENT_ACTION carry an action code and optionally another
 * class name, which the receiver turns into a dismiss or a switchContent call. The field fragment
 * tracks the currently shown child so the next switch knows what to hide.
 */
package com.app.devlib.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.devlib.R;
import com.app.devlib.util.Utils;

import java.lang.reflect.Field;

public class MoreBoxDialogFragment extends DialogFragment {
    /**
     * Requested height in the units getViewHeight takes, capped at 1000 when applied; saved and
     * restored so it survives recreation.
     */
    private int height;
    /**
     * Root of the inflated layout, set in onCreateView and used by findViewById.
     */
    public View view;


    public MoreBoxDialogFragment(int height){
        this.height = height;
    }

    /**
     * For the fragment manager when it restores the dialog; height comes back from the saved state.
     */
    public MoreBoxDialogFragment(){
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the no-argument constructor leaves height at 0, so it is read back from
        // the key written in onSaveInstanceState.
        if (savedInstanceState != null) {
            height = savedInstanceState.getInt("height");
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The host activity must be a BaseActivity or the cast throws. Width is scaled from 900
        // and height from the requested height capped at 1000, e.g. 1200 becomes 1000 and 600
        // stays 600; the window then sits at the right edge, centred vertically.
        windowParams.width = (int) ((BaseActivity) getActivity()).getViewWidth(900);
        windowParams.height = (int) ((BaseActivity) getActivity()).getViewHeight(Math.min(height, 1000));
        windowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        window.setAttributes(windowParams);
        // Makes the status bar area transparent; on Android N and later a private DecorView field
        // is also set by reflection, and any failure there is ignored, so the dialog still shows
        // with the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                }
            }
        }
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.MyDialogStyleRight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.right_fragment_dialog_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so broadcasts are handled from view creation
        // until the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(RIGHTDIALOGFRAGMENT_ACTION));
        super.onViewCreated(view, savedInstanceState);
        // Arguments must have been set with FRAGMENT_PATH; a missing bundle throws here.
        String fragmentPath = getArguments().getString(FRAGMENT_PATH);
        // A restored dialog keeps the content that the fragment manager restored with it.
        if (savedInstanceState == null) {
            loadFragment(fragmentPath);
        } else {
            // Re-links fragment to the restored child so the next switch hides that child rather
            // than null.
            fragment = getChildFragmentManager().findFragmentById(R.id.content);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The keyboard is hidden before every action. A missing action extra counts as
            // ACTION_BACK; a back with no class name closes the dialog, otherwise it opens that
            // class with the intent's extras as arguments. Unknown codes do nothing.
            Utils.hideSoftKeyboard(getActivity());
            int action = intent.getIntExtra("action", ACTION_BACK);
            switch (action) {
                case ACTION_BACK:
                    String fragmentPath = intent.getStringExtra(FRAGMENT_PATH);
                    if (TextUtils.isEmpty(fragmentPath)) {
                        dismiss();
                    } else {
                        switchContent(fragmentPath, intent.getExtras());
                    }
                    break;
                case ACTION_CLOSE:
                    dismiss();
                    break;
                case ACTION_NEW:
                    switchContent(intent.getStringExtra(FRAGMENT_PATH), intent.getExtras());
                    break;
            }
        }
    };


    private Fragment fragment;
    /**
     * Instantiates the class by name through its no-argument constructor and passes on the
     * dialog's own arguments; any failure, such as an unknown class, is only printed, leaving the
     * content empty and fragment unset.
     */
    private void loadFragment(String fragmentPath) {
        try {
            Class<Fragment> fragmentClass = (Class<Fragment>) Class.forName(fragmentPath);
            fragment = fragmentClass.newInstance();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh instance, so the target is normally not yet added and is added over
     * the hidden current fragment; the whole intent extras bundle, including action and class
     * name, becomes its arguments.
     */
    public void switchContent(String fragmentPath, Bundle bundle) {
        try {
            Class<Fragment> fragmentClass = (Class<Fragment>) Class.forName(fragmentPath);
            Fragment targetFragment = fragmentClass.newInstance();
            targetFragment.setArguments(bundle);
            switchContent(fragment, targetFragment, R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when from and to are the same object and nothing changes; a switch, or a
     * finishing activity, returns false. Hidden fragments stay in the child manager instead of
     * being removed, and commitAllowingStateLoss lets a switch go through even after state was
     * saved.
     */
    public boolean switchContent(Fragment from, Fragment to, int fragment_holder_res) {
        if (getActivity().isFinishing()) {
            return false;
        }
        if (from != to) {
            fragment = to;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            if (!to.isAdded()) {
                transaction.hide(from).add(fragment_holder_res, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }else {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreateDialog under the same key.
        outState.putInt("height", height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Valid only after onCreateView has set view.
     */
    public <T extends View> T findViewById(int res) {
        return view.findViewById(res);
    }



    /**
     * Senders must use this action for the receiver to get the intent; it goes through
     * LocalBroadcastManager, so only broadcasts from this process arrive.
     */
    public static final String RIGHTDIALOGFRAGMENT_ACTION = "com.app.devlib.base.moreboxdialogfragment_action";
    public static final String FRAGMENT_PATH = "fragment_path";

    /**
     * Values of the action extra read by the receiver; its default when the extra is absent is
     * ACTION_BACK.
     */
    public static final int ACTION_BACK = 0;
    public static final int ACTION_CLOSE = 1;
    public static final int ACTION_NEW = 2;

    public void onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        // getBackStackEntryAt throws on an empty back stack
        if (fm.getBackStackEntryCount() == 0) {
            return;
        }
        // Pops every state above the first back stack entry but keeps that entry itself, because
        // the flags are 0 and not inclusive.
        FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(0);
        if (backStackEntry != null) {
            fm.popBackStack(backStackEntry.getId(), 0);
        }
    }

}
