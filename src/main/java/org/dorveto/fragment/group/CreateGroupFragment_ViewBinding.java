/*
 * Wires the create-group screen's views into the fragment's fields and routes five click targets
 * to its handler methods, then undoes both on unbind. The constructor does every lookup at once
 * against the inflated root, so each id listed here must exist in the layout or construction
 * fails. Each view that gets a click listener is also kept in a field of this object, because
 * unbind needs it to detach that listener after the fragment's own fields are cleared. A binding
 * can be unbound once, and the target field doubles as the already-unbound flag.
 */
package org.dorveto.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class CreateGroupFragment_ViewBinding implements Unbinder {
  private CreateGroupFragment target;

  /**
   * These five view fields exist only so unbind can remove the click listeners, since the
   * fragment's field for the same view has already been nulled by then.
   */
  private View cityButtonView;

  private View mainImageView;

  private View addFriendsToGroupView;

  private View closeGroupView;

  private View createGroupView;

  @UiThread
  public CreateGroupFragment_ViewBinding(final CreateGroupFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type, naming the field
    // in the message, so a layout change shows up here rather than as a later null or cast
    // failure.
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupName'", EditText.class);
    target.mGroupDescription = Utils.findRequiredViewAsType(source, R.id.group_desc, "field 'mGroupDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.city_button, "field 'mCityButton' and method 'onCityClick'");
    target.mCityButton = Utils.castView(view, R.id.city_button, "field 'mCityButton'", Button.class);
    cityButtonView = view;
    // DebouncingOnClickListener uses one enabled flag shared by all its instances, so a double
    // tap, or taps on two debounced views in the same frame, produce a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_image, "field 'mGroupImage' and method 'onPhotoClick'");
    target.mGroupImage = Utils.castView(view, R.id.main_image, "field 'mGroupImage'", ImageView.class);
    mainImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    target.mGroupType = Utils.findRequiredViewAsType(source, R.id.group_type_radiogroup, "field 'mGroupType'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.add_friends_to_group, "field 'mAddFriendsToGroup' and method 'onAddFriendsToGroup'");
    target.mAddFriendsToGroup = Utils.castView(view, R.id.add_friends_to_group, "field 'mAddFriendsToGroup'", Button.class);
    addFriendsToGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFriendsToGroup();
      }
    });
    target.mPercentageProgressBar = Utils.findRequiredViewAsType(source, R.id.percentage_progress_bar, "field 'mPercentageProgressBar'", ProgressBar.class);
    // The close-group container is bound as a plain View with no cast, so any view type at this id
    // is accepted.
    target.mCloseGroupLayout = Utils.findRequiredView(source, R.id.close_group_layout, "field 'mCloseGroupLayout'");
    view = Utils.findRequiredView(source, R.id.close_group, "field 'mCloseGroup' and method 'onGroupCloseClick'");
    target.mCloseGroup = Utils.castView(view, R.id.close_group, "field 'mCloseGroup'", Button.class);
    closeGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupCloseClick();
      }
    });
    target.mCloseGroupText = Utils.findRequiredViewAsType(source, R.id.close_group_text, "field 'mCloseGroupText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_group, "field 'createGroupButton' and method 'onGroupCreate'");
    target.createGroupButton = Utils.castView(view, R.id.create_group, "field 'createGroupButton'", Button.class);
    createGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupCreate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupFragment target = this.target;
    // A second unbind call fails here, before any field is touched, so the fields are cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupName = null;
    target.mGroupDescription = null;
    target.mCityButton = null;
    target.mGroupImage = null;
    target.mGroupType = null;
    target.mAddFriendsToGroup = null;
    target.mPercentageProgressBar = null;
    target.mCloseGroupLayout = null;
    target.mCloseGroup = null;
    target.mCloseGroupText = null;
    target.createGroupButton = null;

    // Removing the listeners means the views no longer reference the fragment through the
    // anonymous listener classes.
    cityButtonView.setOnClickListener(null);
    cityButtonView = null;
    mainImageView.setOnClickListener(null);
    mainImageView = null;
    addFriendsToGroupView.setOnClickListener(null);
    addFriendsToGroupView = null;
    closeGroupView.setOnClickListener(null);
    closeGroupView = null;
    createGroupView.setOnClickListener(null);
    createGroupView = null;
  }
}
