/*
 * getItem and getCount read the given list directly, so the list's size and order define the
 * pages. FragmentPagerAdapter keeps each fragment after it first hands it out, so later edits to
 * the list do not replace pages already created.
 */
package com.zenrebex.menzhionlineschool.base.ViewPager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * A pager's pages, one fragment each: it sets itself as the pager's adapter and reports each page selected to the
 * index listener.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;
    private final ViewPager pager;

    public PagerAdapter(FragmentManager fm, Context context, ViewPager pager, List<Fragment> pages) {
        // With this behavior the pager calls setUserVisibleHint on pages as they become current,
        // instead of limiting their lifecycle state.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.pages = pages;
        this.pager = pager;
        // Set only after the fields are assigned, because the pager may read getCount and getItem
        // as soon as it has an adapter.
        pager.setAdapter(this);
    }

    public interface PagerIndexListener {
        void onIndex(int index);
    }

    public void addPagerIndexListener(PagerIndexListener listener) {
        // Each call adds another listener, so calling this twice reports every selection twice.
        // The page shown at start is not reported, because onPageSelected fires only when the page
        // changes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onIndex(position);
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
