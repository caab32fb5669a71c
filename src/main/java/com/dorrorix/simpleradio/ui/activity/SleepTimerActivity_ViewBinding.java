/*
 * Binds SleepTimerActivity's pickers, toolbar and banner by looking up each id in source as its
 * field's type. unbind nulls them and can be called only once.
 */
package com.dorrorix.simpleradio.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.dorrorix.simpleradio.R;
import com.shawnlin.numberpicker.NumberPicker;

public class SleepTimerActivity_ViewBinding implements Unbinder {
  private SleepTimerActivity target;

  public SleepTimerActivity_ViewBinding(SleepTimerActivity target, View source) {
    this.target = target;

    // The view must exist with the id and type given, or binding fails with the quoted field name.
    target.npHour = Utils.findRequiredViewAsType(source, R.id.np_hour, "field 'npHour'", NumberPicker.class);
    target.npMinute = Utils.findRequiredViewAsType(source, R.id.np_minute, "field 'npMinute'", NumberPicker.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bannerAdView = Utils.findRequiredViewAsType(source, R.id.adView_banner, "field 'bannerAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    SleepTimerActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.npHour = null;
    target.npMinute = null;
    target.toolbar = null;
    target.bannerAdView = null;
  }
}
