/*
 * Connects MapFragment's annotated fields and click handler to its layout. The constructor fills
 * mMapWrapperLayout and mTempIcon, and routes clicks on the icon to onIconTempClicked. unbind
 * nulls both fields and removes the listener, and throws if it is called a second time.
 */
package org.dorveto.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;
import org.dorveto.view.MapWrapperLayout;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  /**
   * Keeps the temp icon view so unbind can remove its click listener.
   */
  private View view2131820856;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    target.mMapWrapperLayout = Utils.findRequiredViewAsType(source, R.id.wrapper_layout, "field 'mMapWrapperLayout'", MapWrapperLayout.class);
    // One lookup serves both as the mTempIcon field and as the click source.
    view = Utils.findRequiredView(source, R.id.temp_icon, "field 'mTempIcon' and method 'onIconTempClicked'");
    // castView fails if temp_icon is not an ImageView in the layout.
    target.mTempIcon = Utils.castView(view, R.id.temp_icon, "field 'mTempIcon'", ImageView.class);
    view2131820856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIconTempClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // Guards against double unbinding, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapWrapperLayout = null;
    target.mTempIcon = null;

    view2131820856.setOnClickListener(null);
    view2131820856 = null;
  }
}
