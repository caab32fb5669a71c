/*
 * Binds the logo, favorite and name views of one recent row into a RecentAdapter.RecentViewHolder
 * by resource id, and clears them again. The constructor fills the holder's fields from the row
 * view; unbind nulls them and drops the holder, so each binding can be unbound once.
 */
package com.dorrorix.simpleradio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrorix.simpleradio.R;

public class RecentAdapter$RecentViewHolder_ViewBinding implements Unbinder {
  private RecentAdapter.RecentViewHolder target;

  public RecentAdapter$RecentViewHolder_ViewBinding(RecentAdapter.RecentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row lacks that id or the view has another type.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favorite, "field 'ivFavorite'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentAdapter.RecentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.ivFavorite = null;
    target.tvName = null;
  }
}
