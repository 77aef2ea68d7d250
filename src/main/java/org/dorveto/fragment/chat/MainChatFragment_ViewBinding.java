/*
 * Wires a MainChatFragment to its tab strip and view pager by looking both up in the source view,
 * and unbind later clears those two fields. The binding holds the fragment until unbind, which may
 * run only once.
 */
package org.dorveto.fragment.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class MainChatFragment_ViewBinding implements Unbinder {
  private MainChatFragment target;

  @UiThread
  public MainChatFragment_ViewBinding(MainChatFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind hit the check above and throw.
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
