/*
 * Looks up the group screen's views in a source layout, stores them in MainGroupFragment's fields
 * and routes nine buttons' clicks to the fragment's handler methods. The constructor does all
 * lookups and listener setup in one pass. unbind reverses it by clearing every fragment field,
 * then removing each listener through the stored view references. The view2131821401 to
 * view2131821409 fields exist only for that second step. Bind and unbind happen once each, in that
 * order, on a binding instance.
 */
package org.dorveto.fragment.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

public class MainGroupFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings were already
   * released.
   */
  private MainGroupFragment target;

  /**
   * Each of the nine view fields keeps one clickable view that has a listener, so unbind can
   * detach that listener after the fragment's own field is gone.
   */
  private View view2131821401;

  private View view2131821402;

  private View view2131821403;

  private View view2131821404;

  private View view2131821405;

  private View view2131821406;

  private View view2131821407;

  private View view2131821408;

  private View view2131821409;

  /**
   * target is final because the anonymous listeners below capture this parameter rather than the
   * target field, so they keep calling the fragment until unbind removes them. Each required
   * lookup throws IllegalStateException if the id is absent from source, and the quoted text only
   * names the field and method in that message.
   */
  @UiThread
  public MainGroupFragment_ViewBinding(final MainGroupFragment target, View source) {
    this.target = target;

    View view;
    target.mGroupImage = Utils.findRequiredViewAsType(source, R.id.group_image, "field 'mGroupImage'", ImageView.class);
    target.mGroupDiscussCount = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'mGroupDiscussCount'", TextView.class);
    target.mGroupMessagesCount = Utils.findRequiredViewAsType(source, R.id.messages_count, "field 'mGroupMessagesCount'", TextView.class);
    // mCreateDiscuss is kept as a plain View with no cast, so this layout entry may be any view
    // type; the other clickable entries are cast to Button.
    view = Utils.findRequiredView(source, R.id.create_discuss, "field 'mCreateDiscuss' and method 'onCreateDiscussClick'");
    target.mCreateDiscuss = view;
    view2131821401 = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before its re-enable runs on
    // the main thread, so a fast double tap calls onCreateDiscussClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateDiscussClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_event, "field 'mCreateEventButton' and method 'onEventCreateClick'");
    // castView throws IllegalStateException naming mCreateEventButton if the found view is not a
    // Button, rather than failing later at use.
    target.mCreateEventButton = Utils.castView(view, R.id.create_event, "field 'mCreateEventButton'", Button.class);
    view2131821402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEventCreateClick();
      }
    });
    // Stored untyped, like mUserOptionsLayout, mGroupManager and mClosedGroupInfo, so the fragment
    // can only treat these as plain views.
    target.mEventsText = Utils.findRequiredView(source, R.id.events_text, "field 'mEventsText'");
    target.mGroupsEventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_events_recycler_view, "field 'mGroupsEventsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.group_join, "field 'mGroupJoinButton' and method 'onGroupJoinOrLeaveClick'");
    target.mGroupJoinButton = Utils.castView(view, R.id.group_join, "field 'mGroupJoinButton'", Button.class);
    view2131821403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupJoinOrLeaveClick();
      }
    });
    target.mUserOptionsLayout = Utils.findRequiredView(source, R.id.user_options_layout, "field 'mUserOptionsLayout'");
    view = Utils.findRequiredView(source, R.id.leave_group, "field 'mLeaveGroupButton' and method 'onLeaveGroupClick'");
    target.mLeaveGroupButton = Utils.castView(view, R.id.leave_group, "field 'mLeaveGroupButton'", Button.class);
    view2131821404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeaveGroupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.notifications_settings, "field 'mNotificationSettings' and method 'onNotificationSettingsClick'");
    target.mNotificationSettings = Utils.castView(view, R.id.notifications_settings, "field 'mNotificationSettings'", Button.class);
    view2131821405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationSettingsClick();
      }
    });
    // These lookups have no listeners, so they need no stored view for unbind.
    target.mGroupLastActive = Utils.findRequiredViewAsType(source, R.id.last_active, "field 'mGroupLastActive'", TextView.class);
    target.mGroupCreateDate = Utils.findRequiredViewAsType(source, R.id.create_date, "field 'mGroupCreateDate'", TextView.class);
    target.mGroupManager = Utils.findRequiredView(source, R.id.group_manager, "field 'mGroupManager'");
    view = Utils.findRequiredView(source, R.id.invite_to_group, "field 'mInviteToGroup' and method 'onInviteToGroupClick'");
    target.mInviteToGroup = Utils.castView(view, R.id.invite_to_group, "field 'mInviteToGroup'", Button.class);
    view2131821406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteToGroupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.assign_event, "field 'mAssignEvent' and method 'onAssignEventClick'");
    target.mAssignEvent = Utils.castView(view, R.id.assign_event, "field 'mAssignEvent'", Button.class);
    view2131821407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssignEventClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.participants_button, "field 'mParticipantsButton' and method 'onParticipantsClick'");
    target.mParticipantsButton = Utils.castView(view, R.id.participants_button, "field 'mParticipantsButton'", Button.class);
    view2131821408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParticipantsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.discussions_button, "field 'mDiscussionsButton' and method 'onDiscussionsClick'");
    target.mDiscussionsButton = Utils.castView(view, R.id.discussions_button, "field 'mDiscussionsButton'", Button.class);
    view2131821409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscussionsClick();
      }
    });
    // Lookups run top to bottom, so a missing id throws before any later field is set, leaving
    // earlier fields and listeners in place.
    target.mGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mGroupName'", TextView.class);
    target.mGroupDescription = Utils.findRequiredViewAsType(source, R.id.group_description, "field 'mGroupDescription'", TextView.class);
    target.mGroupParticipantsCount = Utils.findRequiredViewAsType(source, R.id.participants_count, "field 'mGroupParticipantsCount'", TextView.class);
    target.mClosedGroupInfo = Utils.findRequiredView(source, R.id.closed_group_info, "field 'mClosedGroupInfo'");
  }

  /**
   * Must be called at most once per binding, after the constructor has finished.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second call fails at the check above instead of
    // nulling an already released fragment.
    this.target = null;

    // Dropping these references lets the fragment outlive its view hierarchy without holding the
    // old views.
    target.mGroupImage = null;
    target.mGroupDiscussCount = null;
    target.mGroupMessagesCount = null;
    target.mCreateDiscuss = null;
    target.mCreateEventButton = null;
    target.mEventsText = null;
    target.mGroupsEventsRecyclerView = null;
    target.mGroupJoinButton = null;
    target.mUserOptionsLayout = null;
    target.mLeaveGroupButton = null;
    target.mNotificationSettings = null;
    target.mGroupLastActive = null;
    target.mGroupCreateDate = null;
    target.mGroupManager = null;
    target.mInviteToGroup = null;
    target.mAssignEvent = null;
    target.mParticipantsButton = null;
    target.mDiscussionsButton = null;
    target.mGroupName = null;
    target.mGroupDescription = null;
    target.mGroupParticipantsCount = null;
    target.mClosedGroupInfo = null;

    // Removing each listener matters because the listeners reach the fragment through the captured
    // constructor parameter, not through target; without this a released view would still call
    // into the fragment on a click.
    view2131821401.setOnClickListener(null);
    view2131821401 = null;
    view2131821402.setOnClickListener(null);
    view2131821402 = null;
    view2131821403.setOnClickListener(null);
    view2131821403 = null;
    view2131821404.setOnClickListener(null);
    view2131821404 = null;
    view2131821405.setOnClickListener(null);
    view2131821405 = null;
    view2131821406.setOnClickListener(null);
    view2131821406 = null;
    view2131821407.setOnClickListener(null);
    view2131821407 = null;
    view2131821408.setOnClickListener(null);
    view2131821408 = null;
    view2131821409.setOnClickListener(null);
    view2131821409 = null;
  }
}
