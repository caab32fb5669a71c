/*
 * Connects FavoriteFragment's annotated fields to views under the given root and routes clicks on
 * the search button to goToSearch. The constructor performs each lookup, and a view that is absent
 * or of another type makes it fail. unbind clears the fields and the click listener. It may run
 * only once; a second call throws IllegalStateException.
 */
package com.dorrorix.simpleradio.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrorix.simpleradio.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  /**
   * Kept only so unbind can detach the click listener set below.
   */
  private View btnFavoriteView;

  public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'recyclerView'", RecyclerView.class);
    target.layoutInstruction = Utils.findRequiredViewAsType(source, R.id.layout_instruction, "field 'layoutInstruction'", RelativeLayout.class);
    target.tvInstruction = Utils.findRequiredViewAsType(source, R.id.tv_favorite_instruction, "field 'tvInstruction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite' and method 'goToSearch'");
    target.btnFavorite = Utils.castView(view, R.id.btn_favorite, "field 'btnFavorite'", Button.class);
    btnFavoriteView = view;
    // DebouncingOnClickListener drops a click that follows too closely after another, so a double
    // tap opens SearchActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSearch();
      }
    });
  }

  @Override
  public void unbind() {
    FavoriteFragment target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind throw rather than run
    // twice.
    this.target = null;

    target.recyclerView = null;
    target.layoutInstruction = null;
    target.tvInstruction = null;
    target.btnFavorite = null;

    btnFavoriteView.setOnClickListener(null);
    btnFavoriteView = null;
  }
}
