/*
 * Connects PlaceSearchFragment to its layout. The name field and country button are assigned, and
 * the country, search and hide-search views get debounced click listeners that call the matching
 * fragment handlers. The clicked views are kept so that unbind can remove the listeners and clear
 * the fields.
 */
package org.dorveto.fragment.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class PlaceSearchFragment_ViewBinding implements Unbinder {
  private PlaceSearchFragment target;

  private View view2131820734;

  private View view2131820676;

  private View view2131820792;

  @UiThread
  public PlaceSearchFragment_ViewBinding(final PlaceSearchFragment target, View source) {
    this.target = target;

    View view;
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mNameText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.country_button, "field 'mCountryButton' and method 'onCountryClick'");
    target.mCountryButton = Utils.castView(view, R.id.country_button, "field 'mCountryButton'", Button.class);
    view2131820734 = view;
    // A debounced listener ignores a click that follows another too closely, so a double tap opens
    // one dialog or sends one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryClick();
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
    PlaceSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.mCountryButton = null;

    view2131820734.setOnClickListener(null);
    view2131820734 = null;
    view2131820676.setOnClickListener(null);
    view2131820676 = null;
    view2131820792.setOnClickListener(null);
    view2131820792 = null;
  }
}
