/*
 * Binds FBContactsFragment's contacts list to its view in an inflated layout and routes clicks on
 * fb_contacts_import to onImportContactClick. The clickable view is kept so unbind can remove its
 * listener after clearing the target's field. A second unbind throws.
 */
package org.dorveto.fragment.profile.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class FBContactsFragment_ViewBinding implements Unbinder {
  private FBContactsFragment target;

  /**
   * Only this binding holds the import view, because the fragment has no field for it.
   */
  private View view2131820795;

  @UiThread
  public FBContactsFragment_ViewBinding(final FBContactsFragment target, View source) {
    this.target = target;

    View view;
    target.mFBContactsList = Utils.findRequiredViewAsType(source, R.id.sgls_list, "field 'mFBContactsList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fb_contacts_import, "method 'onImportContactClick'");
    view2131820795 = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // starts one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImportContactClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FBContactsFragment target = this.target;
    // target is nulled on the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFBContactsList = null;

    // Detaching the listener stops the view from holding the anonymous listener, which still
    // refers to the old target.
    view2131820795.setOnClickListener(null);
    view2131820795 = null;
  }
}
