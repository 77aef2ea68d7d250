/*
 * Wires MailSettingsFragment to its layout. The constructor finds each of the nine checkboxes by
 * id, stores it in the matching fragment field, and gives the save button a debounced listener
 * that calls onActionSave. unbind nulls those fields and removes the listener; it works once, and
 * calling it again throws IllegalStateException.
 */
package org.dorveto.fragment.profile.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class MailSettingsFragment_ViewBinding implements Unbinder {
  private MailSettingsFragment target;

  /**
   * The only reference to the save button, kept so unbind can detach its listener.
   */
  private View saveButtonView;

  @UiThread
  public MailSettingsFragment_ViewBinding(final MailSettingsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails straight away if the id is absent or the view is not a CheckBox, so the
    // fragment never gets a null or mistyped field.
    target.smile_mail = Utils.findRequiredViewAsType(source, R.id.smile_mail, "field 'smile_mail'", CheckBox.class);
    target.new_chat_mail = Utils.findRequiredViewAsType(source, R.id.new_chat_mail, "field 'new_chat_mail'", CheckBox.class);
    target.main_event_mail = Utils.findRequiredViewAsType(source, R.id.main_event_mail, "field 'main_event_mail'", CheckBox.class);
    target.nearly_events_mail = Utils.findRequiredViewAsType(source, R.id.nearly_events_mail, "field 'nearly_events_mail'", CheckBox.class);
    target.friend_request_mail = Utils.findRequiredViewAsType(source, R.id.friend_request_mail, "field 'friend_request_mail'", CheckBox.class);
    target.resmile_mail = Utils.findRequiredViewAsType(source, R.id.resmile_mail, "field 'resmile_mail'", CheckBox.class);
    target.references_mail = Utils.findRequiredViewAsType(source, R.id.references_mail, "field 'references_mail'", CheckBox.class);
    target.vouche_mail = Utils.findRequiredViewAsType(source, R.id.vouche_mail, "field 'vouche_mail'", CheckBox.class);
    target.administration_mail = Utils.findRequiredViewAsType(source, R.id.administration_mail, "field 'administration_mail'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.save_button, "method 'onActionSave'");
    saveButtonView = view;
    // Debounced, so quick repeated taps on save start a single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailSettingsFragment target = this.target;
    // target is cleared before anything else, which is what makes a repeated call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smile_mail = null;
    target.new_chat_mail = null;
    target.main_event_mail = null;
    target.nearly_events_mail = null;
    target.friend_request_mail = null;
    target.resmile_mail = null;
    target.references_mail = null;
    target.vouche_mail = null;
    target.administration_mail = null;

    // Detaching the listener drops the last link from the button back to the fragment.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
