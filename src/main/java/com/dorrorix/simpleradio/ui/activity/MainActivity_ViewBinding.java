/*
 * Connects MainActivity's annotated view fields to views in an inflated layout and clears them
 * again. The constructor looks up each id in source and writes the typed result straight into the
 * activity's fields. unbind nulls the same six fields and drops the activity reference, so a
 * second unbind throws.
 */
package com.dorrorix.simpleradio.ui.activity;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.ui.custom.MiniPlayer;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted field name is passed to the lookup along with the id and the expected class.
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.miniPlayer = Utils.findRequiredViewAsType(source, R.id.layout_mini_player, "field 'miniPlayer'", MiniPlayer.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the check above catches any repeated call.
    this.target = null;

    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbar = null;
    target.miniPlayer = null;
    target.navigationView = null;
    target.drawerLayout = null;
  }
}
