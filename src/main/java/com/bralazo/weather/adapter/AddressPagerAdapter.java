package com.bralazo.weather.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bralazo.weather.fragments.HomeFragment;
import com.bralazo.weather.models.Location.Address;

import java.util.ArrayList;

/**
 * Pager with a wrap-around copy at each end when there are two or more addresses, so swiping past
 * either end shows the opposite address.
 */
public class AddressPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Address> addresses = new ArrayList<>();
    SparseArray<Fragment> fragments = new SparseArray<>();
    private boolean showFirstAddress = true;
    /**
     * A real page asked to show before its fragment had a view; finishUpdate shows it once built.
     */
    private int pendingPosition = -1;

    public AddressPagerAdapter(FragmentManager fragmentManager, ArrayList<Address> addresses) {
        super(fragmentManager);
        this.addresses = addresses;
        if (this.addresses == null) {
            this.addresses = new ArrayList<>();
        }
        initFragmentSlots();
    }

    /**
     * Reserves one empty slot per pager page; pages are built lazily in getItem.
     */
    private void initFragmentSlots() {
        fragments.clear();
        int count = addresses.size();
        if (count > 1) {
            count += 2;
        }
        for (int i = 0; i < count; ++i) {
            fragments.put(i, null);
        }
    }
    
    @Override
    public Fragment getItem(int currentPosition) {
        int position = toAddressIndex(currentPosition);
        if (fragments.get(currentPosition) == null) {
            // Keyed by pager position, so the two end copies get their own fragment instances.
            fragments.put(currentPosition, HomeFragment.newInstance(addresses.get(position), showFirstAddress && position == 0));
        }
        return fragments.get(currentPosition);
    }

    /**
     * Example with 5 addresses: page 0 gives index 4, pages 1 to 5 give 0 to 4, page 6 gives 0.
     */
    public int toAddressIndex(int currentPosition) {
        // mapping from pos on Pager View element to addressIndex (real)
        // example => addressIndex      4   0  1   2   3  4  0
        //         => pagerPos          0   1  2   3   4  5  6
        int position;
        int lastPos = addresses.size() - 1;
        // With a single address page 0 still gives index 0, since lastPos is 0.
        if (currentPosition == 0) {
            position = lastPos;
        } else if (currentPosition == lastPos + 2) {
            position = 0;
        } else {
            position = currentPosition - 1;
        }
        return position;
    }

    @Override
    public int getCount() {
        int count = addresses.size();
        if (count > 1) {
            count += 2; // one extra page at each end
        }
        return count;
    }

    /**
     * Shows the current address again on a real page; a page whose fragment is not built yet is
     * shown by finishUpdate once the pager has built it.
     */
    public void refreshFragment(int currentPosition) {
        int lastPos = addresses.size() - 1;
        int position;
        boolean refresh = false;
        if (currentPosition == 0) {
            position = lastPos;
            // a single address has no wrap-around copies, so its page 0 is real
            refresh = lastPos == 0;
        } else if (currentPosition == lastPos + 2) {
            position = 0;
        } else {
            position = currentPosition - 1;
            // only the real pages are refreshed, not the wrap-around copies
            refresh = true;
        }
        if (refresh && (fragments.get(currentPosition) == null || fragments.get(currentPosition).getView() == null)) {
            pendingPosition = currentPosition;
        } else if (refresh) {
            pendingPosition = -1;
            HomeFragment fragment = (HomeFragment) fragments.get(currentPosition);
            // The first-address flag applies only to address index 0.
            fragment.showAddress(addresses.get(position), position == 0 && showFirstAddress);
            fragment.updateAdLayout();
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (pendingPosition >= 0 && fragments.get(pendingPosition) != null && fragments.get(pendingPosition).getView() != null) {
            refreshFragment(pendingPosition);
        }
    }

    public int getRealCount() {
        return addresses == null ? 0 : addresses.size();
    }

}
