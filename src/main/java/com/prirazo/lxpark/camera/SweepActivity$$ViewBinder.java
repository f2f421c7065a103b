/*
 * Binds the four views that SweepActivity uses, looking each up by id with findRequiredView, which
 * fails when the view is absent from the layout. unbind clears the same four fields.
 */
package com.prirazo.lxpark.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.prirazo.lxpark.R;

public class SweepActivity$$ViewBinder<T extends SweepActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_common_back, "field 'back'");
    target.back = finder.castView(view, R.id.ic_common_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.common_tiltle, "field 'title'");
    target.title = finder.castView(view, R.id.common_tiltle, "field 'title'");
    view = finder.findRequiredView(source, R.id.common_backview, "field 'backview'");
    // backview is declared as a plain View, so it is assigned without castView.
    target.backview = view;
    view = finder.findRequiredView(source, R.id.sweep_album, "field 'album'");
    target.album = finder.castView(view, R.id.sweep_album, "field 'album'");
  }

  /**
   * After unbind the fields are null, so nothing in the activity may use them after this call.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.backview = null;
    target.album = null;
  }
}
