/*
 * Connects the search form fragment to its layout. The constructor looks up every form widget by
 * id and stores it in the fragment's fields, then attaches click handlers that forward to the
 * fragment's onCityClick, onSearchButtonClick, onHideSearchClicked, onShowOnMapClick,
 * onResetSearchClick and onHistoryClick methods. The views that carry handlers are also kept in
 * this object's own fields, so unbind can detach them. unbind nulls every field it set on the
 * fragment and removes every listener; after that the object is spent and a second call throws.
 */
package org.dorveto.fragment.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;
import org.dorveto.view.MultiSpinner;

public class SGLSearchFragment_ViewBinding implements Unbinder {
  private SGLSearchFragment target;

  /**
   * These six fields hold the views that received click handlers and exist only so unbind can
   * remove those handlers; of these, only the city button also has a field in the fragment.
   */
  private View cityButtonView;
  private View searchButtonView;
  private View hideSearchView;
  private View showOnMapView;
  private View resetSearchView;
  private View searchHistoryView;

  @UiThread
  public SGLSearchFragment_ViewBinding(final SGLSearchFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws an exception naming the field when the id is missing from
    // the layout or the view has another type, so a layout change that drops or retypes a widget
    // fails here at bind time instead of later.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
    target.mSGLName = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mSGLName'", EditText.class);
    target.mKeywords = Utils.findRequiredViewAsType(source, R.id.keywords_text, "field 'mKeywords'", EditText.class);
    target.mAgeFrom = Utils.findRequiredViewAsType(source, R.id.from_text, "field 'mAgeFrom'", EditText.class);
    target.mAgeTo = Utils.findRequiredViewAsType(source, R.id.to_text, "field 'mAgeTo'", EditText.class);
    // The class passed in each lookup must match the field's declared type in the fragment: for
    // example, the gender, sort and place fields take RadioGroup, language and group take
    // MultiSpinner, and the continent-to-city chain takes Spinner.
    target.mGenderSpinner = Utils.findRequiredViewAsType(source, R.id.gender_spinner, "field 'mGenderSpinner'", RadioGroup.class);
    target.sort_spinner = Utils.findRequiredViewAsType(source, R.id.sort_spinner, "field 'sort_spinner'", RadioGroup.class);
    target.last_spinner = Utils.findRequiredViewAsType(source, R.id.last_spinner, "field 'last_spinner'", RadioGroup.class);
    target.vouch_spinner = Utils.findRequiredViewAsType(source, R.id.vouch_spinner, "field 'vouch_spinner'", RadioGroup.class);
    target.language_spinner = Utils.findRequiredViewAsType(source, R.id.language_spinner, "field 'language_spinner'", MultiSpinner.class);
    target.want_children_spinner = Utils.findRequiredViewAsType(source, R.id.want_children_spinner, "field 'want_children_spinner'", RadioGroup.class);
    target.children_spinner = Utils.findRequiredViewAsType(source, R.id.children_spinner, "field 'children_spinner'", RadioGroup.class);
    target.smoking_spinner = Utils.findRequiredViewAsType(source, R.id.smoking_spinner, "field 'smoking_spinner'", RadioGroup.class);
    target.group_spinner = Utils.findRequiredViewAsType(source, R.id.group_spinner, "field 'group_spinner'", MultiSpinner.class);
    target.friends_spinner = Utils.findRequiredViewAsType(source, R.id.friends_spinner, "field 'friends_spinner'", RadioGroup.class);
    target.place_spinner = Utils.findRequiredViewAsType(source, R.id.place_spinner, "field 'place_spinner'", RadioGroup.class);
    target.place_range_spinner = Utils.findRequiredViewAsType(source, R.id.range_spinner, "field 'place_range_spinner'", RadioGroup.class);
    // The three place layouts are bound as plain View, so the layout may use any view type for
    // them.
    target.placeTextLayout = Utils.findRequiredView(source, R.id.range_view, "field 'placeTextLayout'");
    target.place1Layout = Utils.findRequiredView(source, R.id.place1_view, "field 'place1Layout'");
    target.place2Layout = Utils.findRequiredView(source, R.id.place2_view, "field 'place2Layout'");
    target.continent_spinner = Utils.findRequiredViewAsType(source, R.id.continent_spinner, "field 'continent_spinner'", Spinner.class);
    target.country_spinner = Utils.findRequiredViewAsType(source, R.id.country_spinner, "field 'country_spinner'", Spinner.class);
    target.region_spinner = Utils.findRequiredViewAsType(source, R.id.region_spinner, "field 'region_spinner'", Spinner.class);
    target.city_spinner = Utils.findRequiredViewAsType(source, R.id.city_spinner, "field 'city_spinner'", Spinner.class);
    // The city button is looked up once and used twice: castView assigns it to mCityButton as a
    // Button, and the same view receives the click handler. The description string names both
    // uses, so an error message points at either one.
    View view = Utils.findRequiredView(source, R.id.city_button, "field 'mCityButton' and method 'onCityClick'");
    target.mCityButton = Utils.castView(view, R.id.city_button, "field 'mCityButton'", Button.class);
    cityButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has finished handling
    // the current one, so a rapid double tap normally reaches onCityClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCityClick();
      }
    });
    target.wantMetDefinitely = Utils.findRequiredViewAsType(source, R.id.want_met_definitely, "field 'wantMetDefinitely'", CheckBox.class);
    target.wantMetYes = Utils.findRequiredViewAsType(source, R.id.want_met_yes, "field 'wantMetYes'", CheckBox.class);
    target.wantMetMaybe = Utils.findRequiredViewAsType(source, R.id.want_met_maybe, "field 'wantMetMaybe'", CheckBox.class);
    target.wantMetNo = Utils.findRequiredViewAsType(source, R.id.want_met_no, "field 'wantMetNo'", CheckBox.class);
    target.city_ambassador = Utils.findRequiredViewAsType(source, R.id.city_ambassador, "field 'city_ambassador'", CheckBox.class);
    target.country_ambassador = Utils.findRequiredViewAsType(source, R.id.country_ambassador, "field 'country_ambassador'", CheckBox.class);
    target.global_ambassador = Utils.findRequiredViewAsType(source, R.id.global_ambassador, "field 'global_ambassador'", CheckBox.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.payment, "field 'payment'", CheckBox.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", CheckBox.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", CheckBox.class);
    // The remaining five buttons have no field in the fragment, so the local view variable is
    // reused and each button is stored only here, for unbind. The anonymous listeners capture
    // target, which is why the constructor parameter is final.
    view = Utils.findRequiredView(source, R.id.search_button, "method 'onSearchButtonClick'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hideSearch, "method 'onHideSearchClicked'");
    hideSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHideSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_on_map, "method 'onShowOnMapClick'");
    showOnMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShowOnMapClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_search, "method 'onResetSearchClick'");
    resetSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onResetSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history, "method 'onHistoryClick'");
    searchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHistoryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SGLSearchFragment target = this.target;
    // Reading and clearing this.target at the start makes unbind single-use: a repeat call finds
    // null and throws instead of running the clearing steps again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the views of the destroyed layout,
    // so any fragment code that runs after unbind will see null in them.
    target.mScrollView = null;
    target.mSGLName = null;
    target.mKeywords = null;
    target.mAgeFrom = null;
    target.mAgeTo = null;
    target.mGenderSpinner = null;
    target.sort_spinner = null;
    target.last_spinner = null;
    target.vouch_spinner = null;
    target.language_spinner = null;
    target.want_children_spinner = null;
    target.children_spinner = null;
    target.smoking_spinner = null;
    target.group_spinner = null;
    target.friends_spinner = null;
    target.place_spinner = null;
    target.place_range_spinner = null;
    target.placeTextLayout = null;
    target.place1Layout = null;
    target.place2Layout = null;
    target.continent_spinner = null;
    target.country_spinner = null;
    target.region_spinner = null;
    target.city_spinner = null;
    target.mCityButton = null;
    target.wantMetDefinitely = null;
    target.wantMetYes = null;
    target.wantMetMaybe = null;
    target.wantMetNo = null;
    target.city_ambassador = null;
    target.country_ambassador = null;
    target.global_ambassador = null;
    target.payment = null;
    target.phone = null;
    target.address = null;

    // Each listener holds the fragment through the captured target, so removing it stops the views
    // from keeping the fragment reachable; the local copies are then nulled as well.
    cityButtonView.setOnClickListener(null);
    cityButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    hideSearchView.setOnClickListener(null);
    hideSearchView = null;
    showOnMapView.setOnClickListener(null);
    showOnMapView = null;
    resetSearchView.setOnClickListener(null);
    resetSearchView = null;
    searchHistoryView.setOnClickListener(null);
    searchHistoryView = null;
  }
}
