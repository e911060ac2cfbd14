/*
 * Supplies the four main pages to the ViewPager by index, in this order: query, read, listen,
 * discover.
 */
package com.LANTEZO.Silushudiantong.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.LANTEZO.Silushudiantong.ui.discover.DiscoverFragment;
import com.LANTEZO.Silushudiantong.ui.listen.ListenFragment;
import com.LANTEZO.Silushudiantong.ui.query.QueryFragment;
import com.LANTEZO.Silushudiantong.ui.read.ReadFragment;

/**
 * 主界面ViewPager的适配器
 */

public class MainTabFragmentAdapter extends FragmentPagerAdapter {

    public final int FRAGMENT_0 = 0;
    public final int FRAGMENT_1 = 1;
    public final int FRAGMENT_2 = 2;
    public final int FRAGMENT_3 = 3;

    /**
     * getCount is the length of this array, so adding a page means adding an index here and a case
     * in getItem.
     */
    public int[] ARRAY_FRAGMENT = { FRAGMENT_0, FRAGMENT_1, FRAGMENT_2, FRAGMENT_3 };

    public MainTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentPagerAdapter calls this only when no
        // fragment exists yet for that position.
        Fragment fragment = null;
        switch (position) {
            case FRAGMENT_0:
                fragment = new QueryFragment();
                break;
            case FRAGMENT_1:
                fragment = new ReadFragment();
                break;
            case FRAGMENT_2:
                fragment = new ListenFragment();
                break;
            case FRAGMENT_3:
                fragment = new DiscoverFragment();
                break;
            // Any index out of range gets a query page, although the pager asks only for indexes
            // below getCount.
            default:
                fragment = new QueryFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return ARRAY_FRAGMENT.length;
    }
}
