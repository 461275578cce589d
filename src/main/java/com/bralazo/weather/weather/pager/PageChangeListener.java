package com.bralazo.weather.weather.pager;

import android.support.v4.view.ViewPager;

import com.bralazo.weather.adapter.AddressPagerAdapter;
import com.bralazo.weather.models.Location.Address;

import java.util.ArrayList;

/**
 * Shows the address of each page as it is selected. A wrap-around copy at either end is left at
 * once for the real page it copies, so swiping past the last place comes back to the first.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private final AddressPagerAdapter adapter;
    private final ArrayList<Address> addresses;

    public PageChangeListener(ViewPager viewPager, AddressPagerAdapter adapter, ArrayList<Address> addresses) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.addresses = addresses;
    }

    @Override
    public void onPageSelected(int position) {
        int lastPage = adapter.getCount() - 1;
        // Index 0 stands for the last real page and lastPage for the first. With five pages, 0
        // jumps to 3 and 4 jumps to 1, without animation. With one place or fewer, every index is
        // refreshed as it stands.
        if (addresses.size() > 1 && position == 0) {
            viewPager.setCurrentItem(lastPage - 1, false);
        } else if (addresses.size() > 1 && position == lastPage) {
            viewPager.setCurrentItem(1, false);
        } else {
            // Only a page that is not left at once is refreshed here.
            adapter.refreshFragment(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
