/*
 * Connects MainActivity's ViewPager to three battery fragments and keeps the Phone and History
 * labels and their two underline views matching the page on screen. The constructor runs init and
 * then tabAction, in that order, because tabAction attaches listeners to the labels that init
 * looks up. The activity's layout with these ids must already be set, or the lookups return null.
 * Swipes reach onPageSelected, while label taps go through selectPhoneTab or selectHistoryTab.
 * Both paths give the same colours and underline visibility. The getters return the fragment
 * instances created once in init.
 */
package com.valmeren.bluetoothbattery.ui.activities.pagers;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.fragments.bluetooth.BluetoothBatteryFragment;
import com.valmeren.bluetoothbattery.ui.fragments.history.ChargingHistoryFragment;
import com.valmeren.bluetoothbattery.ui.fragments.phone.PhoneBatteryFragment;

import java.util.ArrayList;

/**
 * Builds the three-page pager on the activity's layout and keeps the tab text colours and the
 * view1/view2 indicators in step with the page shown.
 */
public class PagerManager
{
    private static final String TAG = "PagerManager";
    private MainActivity mainActivity;
    /**
     * Titles are indexed by page position and handed to the adapter, so their order must match
     * fragmentArrayList.
     */
    private String[] titleArrayList = { "Phone", "History", "Accessories" };
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Holds only the Phone and History labels, so index i lines up with pages 0 and 1. Page 2 has
     * no label in this list.
     */
    private ArrayList<TextView> tabArrayList;
    ViewPager mViewPager;
    private TextView tvPhone, tvHistory, tvAccessories;
    private PhoneBatteryFragment mPhoneBatteryFragment;
    private ChargingHistoryFragment mChargingHistoryFragment;
    private BluetoothBatteryFragment mBluetoothBatteryFragment;
    View view1, view2;

    public PagerManager(MainActivity context)
    {
        Log.e(TAG, "PagerManager: ");
        this.mainActivity = context;
        init();
        tabAction();
    }

    private void init()
    {
        fragmentArrayList = new ArrayList<>();
        tabArrayList = new ArrayList<>();

        this.tvPhone = mainActivity.findViewById(R.id.tv_tab_phone);
        this.view1 = mainActivity.findViewById(R.id.view1);
        this.view2 = mainActivity.findViewById(R.id.view2);
        this.tvHistory = mainActivity.findViewById(R.id.tv_tab_history);
        tabArrayList.add(tvPhone);
        tabArrayList.add(tvHistory);

        mViewPager = mainActivity.findViewById(R.id.view_pager);
        mPhoneBatteryFragment = PhoneBatteryFragment.newInstance();
        mChargingHistoryFragment  = ChargingHistoryFragment.newInstance();
        mBluetoothBatteryFragment = BluetoothBatteryFragment.newInstance();
        fragmentArrayList.add(mPhoneBatteryFragment);
        fragmentArrayList.add(mChargingHistoryFragment);
        fragmentArrayList.add(mBluetoothBatteryFragment);
        Log.e(TAG, "init: ");
        // The order of fragmentArrayList fixes the page positions: Phone is 0, History is 1 and
        // Bluetooth is 2.
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(mainActivity.getSupportFragmentManager(), fragmentArrayList, titleArrayList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // With three pages the limit is 2, so every fragment stays alive while another page is
        // shown.
        mViewPager.setOffscreenPageLimit(mViewPagerAdapter.getCount() - 1);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // For example, selecting page 2 matches neither index, so both labels turn
                // dis_selected.
                for (int i = 0; i < tabArrayList.size(); i++)
                {
                    if (i == position)
                    {
                        tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.selected));
                    } else
                    {
                        tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.dis_selected));
                    }
                }
                // view1 underlines Phone (page 0), view2 History (page 1); Accessories has none.
                view1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                view2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    private void tabAction()
    {
        // Only two labels get listeners, so the Bluetooth page is reached by swiping.
        tvPhone.setOnClickListener(v -> selectPhoneTab(v));
        tvHistory.setOnClickListener(v -> selectHistoryTab(v));
    }

    public void selectPhoneTab(View view)
    {
        // After moving the pager, the loop applies the page-0 colours and underline visibility
        // that onPageSelected also sets. This leaves the tabs consistent even when the page does
        // not change.
        mViewPager.setCurrentItem(0);
        for (int i = 0; i < tabArrayList.size(); i++)
        {
            if (i == 0)
            {
                tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.selected));
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
            } else
            {
                tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.dis_selected));
            }
        }
    }

    /**
     * This is an alternative styling for page 1: it swaps background drawables and uses different
     * colours, and it leaves view1 and view2 untouched.
     */
    public void selectHistoryTabWithBackgrounds(View view)
    {
        mViewPager.setCurrentItem(1);
        for (int i = 0; i < tabArrayList.size(); i++)
        {
            if (i == 1)
            {
                tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));
                tabArrayList.get(i).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_selected));
            } else
            {
                tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.text_color_tab_unselected));
                tabArrayList.get(i).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_unselected));
            }

        }
    }

    /**
     * The same as selectPhoneTab, but for page 1 and the History tab.
     */
    public void selectHistoryTab(View view)
    {
        mViewPager.setCurrentItem(1);
        for (int i = 0; i < tabArrayList.size(); i++)
        {
            if (i == 1)
            {
                tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.selected));

                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
            } else
            {
                tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.dis_selected));
            }

        }
    }

    public ViewPager getViewPager()
    {
        return mViewPager;
    }

    /**
     * These getters return the same instances that the adapter shows, so callers act on the
     * visible fragments.
     */
    public PhoneBatteryFragment getmPhoneBatteryFragment()
    {
        return mPhoneBatteryFragment;
    }
    public ChargingHistoryFragment getmChargingHistoryFragment(){
        return mChargingHistoryFragment;
    }

    public BluetoothBatteryFragment getmBluetoothBatteryFragment()
    {
        return mBluetoothBatteryFragment;
    }

}
