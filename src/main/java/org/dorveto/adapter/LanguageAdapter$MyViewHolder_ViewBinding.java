/*
 * Wires a LanguageAdapter.MyViewHolder to the views of its row. The constructor finds the edit
 * icon, the delete icon and the text view, stores them in the holder's fields, and sends clicks on
 * the two icons to onEditLang and onDeleteLang through debouncing listeners. It keeps both
 * clickable views so that unbind can detach their listeners later and clear every field it filled.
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

public class LanguageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value here marks the binding as already
   * released.
   */
  private LanguageAdapter.MyViewHolder target;

  private View editLangView;

  private View deleteLangView;

  @UiThread
  public LanguageAdapter$MyViewHolder_ViewBinding(final LanguageAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not in source; the string names the field and method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.edit_lang, "field 'edit' and method 'onEditLang'");
    target.edit = Utils.castView(view, R.id.edit_lang, "field 'edit'", ImageView.class);
    editLangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditLang();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_lang, "field 'remove' and method 'onDeleteLang'");
    target.remove = Utils.castView(view, R.id.delete_lang, "field 'remove'", ImageView.class);
    deleteLangView = view;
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
    LanguageAdapter.MyViewHolder target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing anything
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.remove = null;
    target.mText = null;

    // The listeners are removed before the view references are dropped, so a later tap can no
    // longer call back into the released holder.
    editLangView.setOnClickListener(null);
    editLangView = null;
    deleteLangView.setOnClickListener(null);
    deleteLangView = null;
  }
}
