/*
 * Binds a ReferencesFragment's fields to views found in an inflated layout, wires two click
 * handlers, and undoes both in unbind. The constructor looks up each required view by id, casting
 * it to its field type where one is given. It keeps the two clickable views in its own fields so
 * that unbind can detach their listeners after clearing the target's fields. unbind works once per
 * binding, and a second call throws.
 */
package org.dorveto.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class ReferencesFragment_ViewBinding implements Unbinder {
  private ReferencesFragment target;

  /**
   * Holds the add-reference button so unbind can remove its click listener; the type button is
   * held the same way below.
   */
  private View view2131820932;

  private View view2131820797;

  @UiThread
  public ReferencesFragment_ViewBinding(final ReferencesFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent from source, and the quoted text names the
    // field in that error.
    target.mReferencesList = Utils.findRequiredViewAsType(source, R.id.references_list, "field 'mReferencesList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_reference_button, "field 'mAddReferenceButton' and method 'onAddReference'");
    target.mAddReferenceButton = Utils.castView(view, R.id.add_reference_button, "field 'mAddReferenceButton'", Button.class);
    view2131820932 = view;
    // The debouncing listener drops a click that follows another too quickly, so onAddReference is
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddReference();
      }
    });
    target.friendTypeLayout = Utils.findRequiredView(source, R.id.friend_type_layout, "field 'friendTypeLayout'");
    view = Utils.findRequiredView(source, R.id.type_button, "field 'mTypeButton' and method 'onTypeClick'");
    target.mTypeButton = Utils.castView(view, R.id.type_button, "field 'mTypeButton'", Button.class);
    view2131820797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button, because onTypeClick takes the button as its
        // argument.
        target.onTypeClick(Utils.<Button>castParam(p0, "doClick", 0, "onTypeClick", 0));
      }
    });
    target.mNoReferencesView = Utils.findRequiredView(source, R.id.no_references_text, "field 'mNoReferencesView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferencesFragment target = this.target;
    // target is nulled below, so a second unbind reaches this check and throws instead of clearing
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReferencesList = null;
    target.mAddReferenceButton = null;
    target.friendTypeLayout = null;
    target.mTypeButton = null;
    target.mNoReferencesView = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which still
    // refer to the old target.
    view2131820932.setOnClickListener(null);
    view2131820932 = null;
    view2131820797.setOnClickListener(null);
    view2131820797 = null;
  }
}
