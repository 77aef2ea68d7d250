/*
 * Connects EventSearchFragment's annotated fields and click handlers to views found in its
 * inflated layout. The constructor looks up each required view and casts it to its field's type.
 * For each clickable view it keeps the view in a field and sets a DebouncingOnClickListener that
 * calls the matching method on the fragment. unbind nulls the fragment's fields and removes the
 * listeners from the stored views. It throws if called a second time.
 */
package org.dorveto.fragment.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class EventSearchFragment_ViewBinding implements Unbinder {
  private EventSearchFragment target;

  /**
   * These view fields exist only so that unbind can remove the click listeners set on them.
   */
  private View view2131820787;

  private View view2131820788;

  private View view2131820754;

  private View view2131820676;

  private View view2131820792;

  @UiThread
  public EventSearchFragment_ViewBinding(final EventSearchFragment target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mNameText'", EditText.class);
    // Reused for each view that is a click target, whether or not it is also assigned to a field.
    View view;
    view = Utils.findRequiredView(source, R.id.from_text, "field 'mFrom' and method 'onDateFromClick'");
    target.mFrom = Utils.castView(view, R.id.from_text, "field 'mFrom'", EditText.class);
    view2131820787 = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a fast double tap calls the fragment method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFromClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_text, "field 'mTo' and method 'onDateToClick'");
    target.mTo = Utils.castView(view, R.id.to_text, "field 'mTo'", EditText.class);
    view2131820788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateToClick();
      }
    });
    target.mSortSpinner = Utils.findRequiredViewAsType(source, R.id.sort_spinner, "field 'mSortSpinner'", Spinner.class);
    target.mTypeSpinner = Utils.findRequiredViewAsType(source, R.id.type_spinner, "field 'mTypeSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.city_button, "field 'mCityButton' and method 'onCityClick'");
    target.mCityButton = Utils.castView(view, R.id.city_button, "field 'mCityButton'", Button.class);
    view2131820754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
    // search_button and hideSearch have no field; they are looked up only to attach their click
    // handlers.
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchButtonClick'");
    view2131820676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hideSearch, "method 'onHideSearchClicked'");
    view2131820792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideSearchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else is cleared, so a second unbind throws at the check above.
    this.target = null;

    target.mScrollView = null;
    target.mNameText = null;
    target.mFrom = null;
    target.mTo = null;
    target.mSortSpinner = null;
    target.mTypeSpinner = null;
    target.mCityButton = null;

    // Removing the listeners stops these views from calling back into the fragment after unbind.
    view2131820787.setOnClickListener(null);
    view2131820787 = null;
    view2131820788.setOnClickListener(null);
    view2131820788 = null;
    view2131820754.setOnClickListener(null);
    view2131820754 = null;
    view2131820676.setOnClickListener(null);
    view2131820676 = null;
    view2131820792.setOnClickListener(null);
    view2131820792 = null;
  }
}
