/*
 * Binds MainEditProfileFragment's tab layout, view pager and image layout from an inflated view;
 * the constructor throws if any id is missing from the source, and unbind nulls all three fields.
 */
package org.dorveto.fragment.profile.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class MainEditProfileFragment_ViewBinding implements Unbinder {
  private MainEditProfileFragment target;

  /**
   * Must be called on the UI thread, like other view access.
   */
  @UiThread
  public MainEditProfileFragment_ViewBinding(MainEditProfileFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.imageLayout = Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainEditProfileFragment target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.imageLayout = null;
  }
}
