/*
 * Serves a fixed list of fragments to a ViewPager, one per page, with titles taken at the same
 * index. The list and the titles array must be the same length, because getCount uses the list
 * while getPageTitle indexes the array.
 */
package com.valmeren.bluetoothbattery.ui.activities.pagers;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment, in list order; titles[i] names page i.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter
{
    private ArrayList<Fragment> fragmentArrayList;
    private String[] titles;

    public ViewPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentArrayList, String[] titles)
    {
        // With this behavior only the visible page is resumed; the other pages stay at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentArrayList = fragmentArrayList;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        // Returns the stored instance rather than creating one. FragmentPagerAdapter calls this
        // only when the page's fragment is not already in the manager.
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount()
    {
        return fragmentArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles[position];
    }
}
