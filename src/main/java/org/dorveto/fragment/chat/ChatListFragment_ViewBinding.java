/*
 * Binds ChatListFragment's recycler view and search box, and forwards each text change in the
 * search box to the fragment's onTextChanged. The constructor creates a TextWatcher and adds it to
 * the search view. unbind removes that same watcher instance, nulls the fields, and fails if it is
 * called a second time.
 */
package org.dorveto.fragment.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.dorveto.R;

public class ChatListFragment_ViewBinding implements Unbinder {
  private ChatListFragment target;

  private View view2131820818;

  /**
   * The watcher is kept so that unbind can remove exactly the instance that was added.
   */
  private TextWatcher view2131820818TextWatcher;

  @UiThread
  public ChatListFragment_ViewBinding(final ChatListFragment target, View source) {
    this.target = target;

    View view;
    target.mGroupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_recyclerview, "field 'mGroupsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.search_text, "field 'mSearchText' and method 'onTextChanged'");
    target.mSearchText = Utils.castView(view, R.id.search_text, "field 'mSearchText'", EditText.class);
    view2131820818 = view;
    view2131820818TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only the text argument is passed on, cast to Editable; start, before and count are
        // dropped.
        target.onTextChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "onTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131820818TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListFragment target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupsRecyclerView = null;
    target.mSearchText = null;

    ((TextView) view2131820818).removeTextChangedListener(view2131820818TextWatcher);
    view2131820818TextWatcher = null;
    view2131820818 = null;
  }
}
