/*
 * Links LocationFragment's five view fields to views under the given root and routes two buttons
 * to grantLocationPermission and openLocationSetting. The constructor looks up each view, and it
 * fails when a view is absent or has another type. unbind nulls the fields and removes both click
 * listeners. It throws IllegalStateException when called again after the bindings are cleared.
 */
package com.dorrorix.simpleradio.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrorix.simpleradio.R;

public class LocationFragment_ViewBinding implements Unbinder {
  private LocationFragment target;

  /**
   * The two button views are kept only so unbind can detach their click listeners.
   */
  private View grantPermissionView;

  private View settingsView;

  public LocationFragment_ViewBinding(final LocationFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'recyclerView'", RecyclerView.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'loadingProgressBar'", ProgressBar.class);
    target.tvNoNetwork = Utils.findRequiredViewAsType(source, R.id.tv_no_network, "field 'tvNoNetwork'", TextView.class);
    target.layoutNoPermission = Utils.findRequiredViewAsType(source, R.id.layout_no_permission, "field 'layoutNoPermission'", LinearLayout.class);
    target.layoutLocationSettings = Utils.findRequiredViewAsType(source, R.id.layout_location_setting, "field 'layoutLocationSettings'", LinearLayout.class);
    // The buttons have no field in the fragment; only their clicks are bound, and the same local
    // view is reused for each lookup.
    view = Utils.findRequiredView(source, R.id.btn_grant_permission, "method 'grantLocationPermission'");
    grantPermissionView = view;
    // Debounced, so a quick double tap sends one permission request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.grantLocationPermission();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings_location, "method 'openLocationSetting'");
    settingsView = view;
    // The same debouncing keeps a double tap from opening the settings screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLocationSetting();
      }
    });
  }

  @Override
  public void unbind() {
    LocationFragment target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling fields again.
    this.target = null;

    target.recyclerView = null;
    target.loadingProgressBar = null;
    target.tvNoNetwork = null;
    target.layoutNoPermission = null;
    target.layoutLocationSettings = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the fragment.
    grantPermissionView.setOnClickListener(null);
    grantPermissionView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
