package com.dorrorix.simpleradio.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.l;

import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.ui.fragment.FavoriteFragment;
import com.dorrorix.simpleradio.ui.fragment.LocationFragment;

public class CategoryPagerAdapter extends l {

    private Context context;

    public CategoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment a(int position) {
        // Position 0 is favorites and 1 is location. Any other position also yields a
        // LocationFragment instead of failing.
        switch (position) {
            case 0:
                return new FavoriteFragment();
            case 1:
                return new LocationFragment();
            default:
                return new LocationFragment();
        }
    }

    @Override
    public int b() {
        // Must match the cases in a and c, so a new page needs changes in all three.
        return 2;
    }

    @Override
    public CharSequence c(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.category_favorite);
            case 1:
                return context.getString(R.string.category_location);
        }
        // Positions past 1 have no title and return null.
        return null;
    }
}
