/*
 * Fills RecommendFragment's three view fields from the inflated root by resource id, and sets them
 * back to null on unbind; each lookup also receives a description string naming the field.
 */
package com.dorrorix.simpleradio.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrorix.simpleradio.R;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  public RecommendFragment_ViewBinding(RecommendFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'recyclerView'", RecyclerView.class);
    target.tvNoNetwork = Utils.findRequiredViewAsType(source, R.id.tv_no_network, "field 'tvNoNetwork'", TextView.class);
    target.loadingProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'loadingProgressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RecommendFragment target = this.target;
    // Unbinding twice throws, because target is cleared before the fields, so a second call finds
    // it null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvNoNetwork = null;
    target.loadingProgressbar = null;
  }
}
