/*
 * Binds a CountriesFragment's list and country button to views in an inflated layout and routes
 * clicks on two views to the fragment. The add_new_country view is looked up only for its click
 * handler and fills no field. Both clickable views are kept so unbind can detach their listeners
 * once the target's fields are cleared. A second unbind throws.
 */
package org.dorveto.fragment.profile.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class CountriesFragment_ViewBinding implements Unbinder {
  private CountriesFragment target;

  private View view2131820734;

  private View view2131820735;

  @UiThread
  public CountriesFragment_ViewBinding(final CountriesFragment target, View source) {
    this.target = target;

    View view;
    // Throws if countries_list is missing from source; the quoted text names the field in that
    // error.
    target.mCountriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.countries_list, "field 'mCountriesRecyclerView'", RecyclerView.class);
    // The country_button view fills the field of the same name and also triggers
    // onCountryClick.
    view = Utils.findRequiredView(source, R.id.country_button, "field 'country_button' and method 'onCountryClick'");
    target.country_button = Utils.castView(view, R.id.country_button, "field 'country_button'", TextView.class);
    view2131820734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryClick();
      }
    });
    // This view has no field on the fragment, so only this binding holds it.
    view = Utils.findRequiredView(source, R.id.add_new_country, "method 'onAddNewCountryClick'");
    view2131820735 = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // opens one add flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewCountryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CountriesFragment target = this.target;
    // A second unbind finds target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountriesRecyclerView = null;
    target.country_button = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which still
    // refer to the old target.
    view2131820734.setOnClickListener(null);
    view2131820734 = null;
    view2131820735.setOnClickListener(null);
    view2131820735 = null;
  }
}
