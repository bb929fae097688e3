/*
 * FragmentPagerAdapter asks getItem for each page the pager needs, and this returns the fragment
 * at that index of the list given at construction. The page count always equals that list's size.
 */
package com.telvefen.qy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager over a fixed list of fragments, with the titles when given.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        this(fm, fragments);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With the two-argument constructor, titles stays null and pages get no title. A given
        // titles array needs at least one entry per fragment, or this index fails.
        return titles != null ? titles[position] : null;
    }
}
