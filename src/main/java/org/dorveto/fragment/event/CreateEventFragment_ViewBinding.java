/*
 * Binds CreateEventFragment's view fields to views found under a given root view and routes clicks
 * on eleven of those views to the fragment's handler methods. The constructor looks each view up
 * by id, casts it when the field has a narrower type, and keeps every clicked view in a private
 * field of its own so that unbind can later detach its listener. unbind works once: it clears the
 * target first, then the fragment's fields, then the listeners, and a second call throws.
 */
package org.dorveto.fragment.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class CreateEventFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value here marks bindings that were already cleared.
   */
  private CreateEventFragment target;

  /**
   * Each private View field holds one view that received a click listener; only unbind reads them,
   * to remove that listener and drop the reference.
   */
  private View view2131820741;

  private View view2131820759;

  private View view2131820760;

  private View view2131820754;

  private View view2131820766;

  private View view2131820767;

  private View view2131820743;

  private View view2131820744;

  private View view2131820745;

  private View view2131820764;

  private View view2131820768;

  /**
   * Has to run on the UI thread; source is the inflated root, and because every lookup is a
   * required one, a layout without any of these ids fails here with an exception built from the
   * quoted description.
   */
  @UiThread
  public CreateEventFragment_ViewBinding(final CreateEventFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_image, "field 'mImage' and method 'onPhotoClick'");
    // castView checks that the found view is an ImageView, so one lookup serves both the field and
    // the click handler below.
    target.mImage = Utils.castView(view, R.id.main_image, "field 'mImage'", ImageView.class);
    view2131820741 = view;
    // The debouncing listener ignores a click that arrives before the main thread has re-enabled
    // it after the previous one, so a quick double tap calls onPhotoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    // Views that only fill a field, with no handler, are found and cast in one call.
    target.mEventName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mEventName'", EditText.class);
    target.mEventInfo = Utils.findRequiredViewAsType(source, R.id.input_about, "field 'mEventInfo'", EditText.class);
    target.mEventStreet = Utils.findRequiredViewAsType(source, R.id.input_street, "field 'mEventStreet'", EditText.class);
    target.mEventStreet2 = Utils.findRequiredViewAsType(source, R.id.input_street_2, "field 'mEventStreet2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.date_from, "field 'mDateFrom' and method 'onDateFromlick'");
    target.mDateFrom = Utils.castView(view, R.id.date_from, "field 'mDateFrom'", AppCompatButton.class);
    view2131820759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFromlick();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_to, "field 'mDateTo' and method 'onDateToClick'");
    target.mDateTo = Utils.castView(view, R.id.date_to, "field 'mDateTo'", AppCompatButton.class);
    view2131820760 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateToClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.city_button, "field 'mCityButton' and method 'onCityClick'");
    target.mCityButton = Utils.castView(view, R.id.city_button, "field 'mCityButton'", AppCompatButton.class);
    view2131820754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cycles_amount, "field 'mCyclesAmount' and method 'onClickCycles'");
    target.mCyclesAmount = Utils.castView(view, R.id.cycles_amount, "field 'mCyclesAmount'", AppCompatButton.class);
    view2131820766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCycles();
      }
    });
    view = Utils.findRequiredView(source, R.id.cycle_type, "field 'mcycleType' and method 'onCycleTypeClick'");
    target.mcycleType = Utils.castView(view, R.id.cycle_type, "field 'mcycleType'", AppCompatButton.class);
    view2131820767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCycleTypeClick();
      }
    });
    // Stored as a plain View, so no cast is involved.
    target.mImageManageView = Utils.findRequiredView(source, R.id.image_manage_view, "field 'mImageManageView'");
    // The three image actions have handlers but no fragment field; the private field is the only
    // reference kept to them here.
    view = Utils.findRequiredView(source, R.id.edit_image, "method 'onEditImage'");
    view2131820743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_image, "method 'onDeleteImage'");
    view2131820744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_image, "method 'onRotateImage'");
    view2131820745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_on_map_button, "method 'onShowOnMapClick'");
    view2131820764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowOnMapClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "method 'createEvent'");
    view2131820768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createEvent();
      }
    });
  }

  /**
   * Must be called at most once on a live binding; after it returns, none of the constructor's
   * listeners can reach the fragment any more.
   */
  @Override
  @CallSuper
  public void unbind() {
    CreateEventFragment target = this.target;
    // Reading target into a local and nulling the field first makes a second call fail fast
    // instead of dereferencing view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the views be collected once the fragment's view is gone.
    target.mImage = null;
    target.mEventName = null;
    target.mEventInfo = null;
    target.mEventStreet = null;
    target.mEventStreet2 = null;
    target.mDateFrom = null;
    target.mDateTo = null;
    target.mCityButton = null;
    target.mCyclesAmount = null;
    target.mcycleType = null;
    target.mImageManageView = null;

    // Removing each listener drops the anonymous class that holds the fragment, and nulling the
    // field leaves this binding holding no view either.
    view2131820741.setOnClickListener(null);
    view2131820741 = null;
    view2131820759.setOnClickListener(null);
    view2131820759 = null;
    view2131820760.setOnClickListener(null);
    view2131820760 = null;
    view2131820754.setOnClickListener(null);
    view2131820754 = null;
    view2131820766.setOnClickListener(null);
    view2131820766 = null;
    view2131820767.setOnClickListener(null);
    view2131820767 = null;
    view2131820743.setOnClickListener(null);
    view2131820743 = null;
    view2131820744.setOnClickListener(null);
    view2131820744 = null;
    view2131820745.setOnClickListener(null);
    view2131820745 = null;
    view2131820764.setOnClickListener(null);
    view2131820764 = null;
    view2131820768.setOnClickListener(null);
    view2131820768 = null;
  }
}
