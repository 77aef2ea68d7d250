/*
 * Connects ChatDetailsFragment's annotated fields and click handlers to views in the fragment's
 * layout. The constructor looks up each required view by id and assigns it to the target, then
 * installs debouncing click listeners that call onAddComment and onAddToConversationClick. unbind
 * reverses this by nulling the fields and removing the listeners, and it may run only once per
 * binding.
 */
package org.dorveto.fragment.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class ChatDetailsFragment_ViewBinding implements Unbinder {
  private ChatDetailsFragment target;

  /**
   * Kept so that unbind can remove the click listener from the add-comment view.
   */
  private View view2131820732;

  /**
   * Kept so that unbind can remove the click listener from the add-to-conversation view.
   */
  private View view2131820756;

  @UiThread
  public ChatDetailsFragment_ViewBinding(final ChatDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.mCommentsRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_recycler_view, "field 'mCommentsRecyclerView'", RecyclerView.class);
    target.mCommentInput = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mCommentInput'", EditText.class);
    target.mNoCommentsView = Utils.findRequiredView(source, R.id.no_comments_text, "field 'mNoCommentsView'");
    view = Utils.findRequiredView(source, R.id.add_comment, "field 'mAddCommentButton' and method 'onAddComment'");
    target.mAddCommentButton = view;
    view2131820732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_to_conversation, "field 'mAddToConversation' and method 'onAddToConversationClick'");
    // The same view is cast into the field and also given the click listener below.
    target.mAddToConversation = Utils.castView(view, R.id.add_to_conversation, "field 'mAddToConversation'", ImageView.class);
    view2131820756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddToConversationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatDetailsFragment target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentsRecyclerView = null;
    target.mCommentInput = null;
    target.mNoCommentsView = null;
    target.mAddCommentButton = null;
    target.mAddToConversation = null;

    view2131820732.setOnClickListener(null);
    view2131820732 = null;
    view2131820756.setOnClickListener(null);
    view2131820756 = null;
  }
}
