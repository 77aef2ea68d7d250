/*
 * Wires a country row for CountryAdapter.MyViewHolder. It fills the remove and mText fields and
 * sends clicks on the delete icon to onDeleteLang(). unbind() detaches that listener and clears
 * the fields, and throws on a second call.
 */
package org.dorveto.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class CountryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CountryAdapter.MyViewHolder target;

  private View deleteLangView;

  @UiThread
  public CountryAdapter$MyViewHolder_ViewBinding(final CountryAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the remove field and the click handler, so both use the same view.
    view = Utils.findRequiredView(source, R.id.delete_lang, "field 'remove' and method 'onDeleteLang'");
    target.remove = Utils.castView(view, R.id.delete_lang, "field 'remove'", ImageView.class);
    // The view is kept so that unbind() can remove the click listener it installs here.
    deleteLangView = view;
    // ButterKnife's debouncing listener drops repeat taps that arrive in quick succession, which
    // limits duplicate remove requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteLang();
      }
    });
    target.mText = Utils.findRequiredViewAsType(source, R.id.lang_text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remove = null;
    target.mText = null;

    // Detaching the listener stops later taps from calling into a holder whose fields are now
    // null.
    deleteLangView.setOnClickListener(null);
    deleteLangView = null;
  }
}
