/*
 * Connects a MainEventFragment to its layout. The constructor stores the pager, tabs, image, name
 * and action container in the fragment's fields. It routes clicks on the edit and delete views to
 * onEditActionClick and onDeleteActionClick. Any missing id throws with the quoted field or method
 * name. unbind reverses this once and throws if called again.
 */
package org.dorveto.fragment.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class MainEventFragment_ViewBinding implements Unbinder {
  private MainEventFragment target;

  private View view2131820781;

  private View view2131820782;

  @UiThread
  public MainEventFragment_ViewBinding(final MainEventFragment target, View source) {
    this.target = target;

    // Reused for the two click-only views, whose references are kept in fields so unbind can
    // remove their listeners.
    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mEventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'mEventImage'", ImageView.class);
    target.mEventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'mEventName'", TextView.class);
    // The action container is bound as a plain View, since the fragment only toggles its
    // visibility.
    target.mActionLayout = Utils.findRequiredView(source, R.id.action_layout, "field 'mActionLayout'");
    view = Utils.findRequiredView(source, R.id.edit_action, "method 'onEditActionClick'");
    view2131820781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_action, "method 'onDeleteActionClick'");
    view2131820782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteActionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainEventFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mEventImage = null;
    target.mEventName = null;
    target.mActionLayout = null;

    // Removing the listeners drops the handlers, which hold a reference to the fragment.
    view2131820781.setOnClickListener(null);
    view2131820781 = null;
    view2131820782.setOnClickListener(null);
    view2131820782 = null;
  }
}
