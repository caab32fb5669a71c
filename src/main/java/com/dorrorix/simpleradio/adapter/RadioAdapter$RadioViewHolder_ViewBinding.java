/*
 * Binds the logo, favorite, name and location views of one radio row into a
 * RadioAdapter.RadioViewHolder by resource id, and clears them again. The constructor fills the
 * holder's fields from the row view; unbind nulls those fields and drops the holder, so each
 * binding can be unbound once.
 */
package com.dorrorix.simpleradio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrorix.simpleradio.R;

public class RadioAdapter$RadioViewHolder_ViewBinding implements Unbinder {
  private RadioAdapter.RadioViewHolder target;

  public RadioAdapter$RadioViewHolder_ViewBinding(RadioAdapter.RadioViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row lacks that id or the view is not of the
    // stated type.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'ivFavorite'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    RadioAdapter.RadioViewHolder target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.ivFavorite = null;
    target.tvName = null;
    target.tvLocation = null;
  }
}
