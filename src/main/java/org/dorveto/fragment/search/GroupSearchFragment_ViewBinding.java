/*
 * Wires GroupSearchFragment to its layout. The constructor looks up each view the fragment needs,
 * assigns the fields, and attaches click listeners that call the fragment's handlers; unbind
 * undoes all of this. The three clicked views are kept in fields only so that unbind can remove
 * their listeners.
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

public class GroupSearchFragment_ViewBinding implements Unbinder {
  private GroupSearchFragment target;

  private View view2131820754;

  private View view2131820676;

  private View view2131820792;

  @UiThread
  public GroupSearchFragment_ViewBinding(final GroupSearchFragment target, View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mNameText'", EditText.class);
    target.mSortSpinner = Utils.findRequiredViewAsType(source, R.id.sort_spinner, "field 'mSortSpinner'", Spinner.class);
    target.mLastActiveSpinner = Utils.findRequiredViewAsType(source, R.id.last_active_spinner, "field 'mLastActiveSpinner'", Spinner.class);
    target.mOfficialSpinner = Utils.findRequiredViewAsType(source, R.id.official_spinner, "field 'mOfficialSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.city_button, "field 'mCityButton' and method 'onCityClick'");
    target.mCityButton = Utils.castView(view, R.id.city_button, "field 'mCityButton'", Button.class);
    view2131820754 = view;
    // A debouncing listener ignores a click that follows another too closely, so a double tap
    // opens one dialog or sends one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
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
    GroupSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mNameText = null;
    target.mSortSpinner = null;
    target.mLastActiveSpinner = null;
    target.mOfficialSpinner = null;
    target.mCityButton = null;

    view2131820754.setOnClickListener(null);
    view2131820754 = null;
    view2131820676.setOnClickListener(null);
    view2131820676 = null;
    view2131820792.setOnClickListener(null);
    view2131820792 = null;
  }
}
