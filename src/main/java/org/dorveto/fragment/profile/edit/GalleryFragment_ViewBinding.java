/*
 * Binds GalleryFragment's grid to its view in an inflated layout and routes clicks on
 * add_new_image to onAddNewImage. The add view has no field and is kept here so unbind can remove
 * its listener. A second unbind throws, because the target is already cleared.
 */
package org.dorveto.fragment.profile.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class GalleryFragment_ViewBinding implements Unbinder {
  private GalleryFragment target;

  private View view2131820803;

  @UiThread
  public GalleryFragment_ViewBinding(final GalleryFragment target, View source) {
    this.target = target;

    View view;
    // Throws if grid_view is missing from source; the quoted text names the field in that error.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.add_new_image, "method 'onAddNewImage'");
    view2131820803 = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // opens one chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GalleryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;

    // Detaching the listener stops the view from holding the anonymous listener, which still
    // refers to the old target.
    view2131820803.setOnClickListener(null);
    view2131820803 = null;
  }
}
