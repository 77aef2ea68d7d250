/*
 * Connects LanguagesFragment to its inflated layout. The constructor looks up the list and two
 * buttons by id, stores them in the fragment's fields, and wires those two buttons and the add
 * button to the fragment's click handlers. unbind reverses this, clearing the fields and listeners
 * so the views no longer reach the fragment; it works once, and a second call throws.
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

public class LanguagesFragment_ViewBinding implements Unbinder {
  private LanguagesFragment target;

  private View languageButtonView;

  private View levelButtonView;

  private View addNewLanguageView;

  @UiThread
  public LanguagesFragment_ViewBinding(final LanguagesFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is missing from the layout or the view has the
    // wrong type, instead of leaving a null field.
    target.mLanguagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.languages_list, "field 'mLanguagesRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.language_button, "field 'language_button' and method 'onLanguageClick'");
    target.language_button = Utils.castView(view, R.id.language_button, "field 'language_button'", TextView.class);
    // Kept so that unbind can remove this view's listener.
    languageButtonView = view;
    // The debouncing listener ignores taps that come before the previous one has been handled, so
    // a quick double tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_button, "field 'level_button' and method 'onLevelClick'");
    target.level_button = Utils.castView(view, R.id.level_button, "field 'level_button'", TextView.class);
    levelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLevelClick();
      }
    });
    // The add button is bound only to a method, so this field is the only reference to it.
    view = Utils.findRequiredView(source, R.id.add_new_language, "method 'onAddNewLangClick'");
    addNewLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewLangClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguagesFragment target = this.target;
    // Because target is cleared first, a second unbind ends in this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLanguagesRecyclerView = null;
    target.language_button = null;
    target.level_button = null;

    // Removing the listeners drops the anonymous classes, each of which holds target.
    languageButtonView.setOnClickListener(null);
    languageButtonView = null;
    levelButtonView.setOnClickListener(null);
    levelButtonView = null;
    addNewLanguageView.setOnClickListener(null);
    addNewLanguageView = null;
  }
}
