/*
 * Sets MainActivity's view fields to the views with the matching IDs and clears them again in
 * unbind. The target is remembered so that a second unbind can be detected.
 */
package org.dorveto.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The lookup throws if the view is missing or has another type, and the quoted field name
    // appears in the message.
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mDrawerMenuList = Utils.findRequiredViewAsType(source, R.id.drawer_menu_list, "field 'mDrawerMenuList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.main_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSearchContainer = Utils.findRequiredView(source, R.id.search_container, "field 'mSearchContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A binding can be released only once; a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mDrawerLayout = null;
    target.mDrawerMenuList = null;
    target.mProgressBar = null;
    target.mSearchContainer = null;
  }
}
