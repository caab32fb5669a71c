/*
 * Binds SearchActivity's annotated view fields. The constructor finds each id in source and casts
 * it to the field's type, and unbind clears those fields again.
 */
package com.dorrorix.simpleradio.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.ui.custom.MiniPlayer;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name goes into that failure message.
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.rvRecent = Utils.findRequiredViewAsType(source, R.id.rv_recent, "field 'rvRecent'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'loadingProgressBar'", ProgressBar.class);
    target.tvNoNetwork = Utils.findRequiredViewAsType(source, R.id.tv_no_network, "field 'tvNoNetwork'", TextView.class);
    target.tvRecent = Utils.findRequiredViewAsType(source, R.id.tv_recent, "field 'tvRecent'", TextView.class);
    target.miniPlayer = Utils.findRequiredViewAsType(source, R.id.layout_mini_player, "field 'miniPlayer'", MiniPlayer.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // target is nulled on the first unbind, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSearchResult = null;
    target.rvRecent = null;
    target.toolbar = null;
    target.loadingProgressBar = null;
    target.tvNoNetwork = null;
    target.tvRecent = null;
    target.miniPlayer = null;
  }
}
