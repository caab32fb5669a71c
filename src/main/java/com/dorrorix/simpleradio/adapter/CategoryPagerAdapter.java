package com.dorrorix.simpleradio.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.ui.fragment.FavoriteFragment;
import com.dorrorix.simpleradio.ui.fragment.LocationFragment;
import com.dorrorix.simpleradio.ui.fragment.RecommendFragment;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public CategoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is favorites, 1 is location and 2 is recommended. Any other position also
        // yields a LocationFragment instead of failing.
        switch (position) {
            case 0:
                return new FavoriteFragment();
            case 1:
                return new LocationFragment();
            case 2:
                return new RecommendFragment();
            default:
                return new LocationFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle, so a new page needs changes in all
        // three.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.category_favorite);
            case 1:
                return context.getString(R.string.category_location);
            case 2:
                return context.getString(R.string.category_recommend);
        }
        // Positions past 2 have no title and return null.
        return null;
    }
}
