/*
 * Lists notifications in a RecyclerView and lets the user select them with check boxes and toggle
 * each one's read state. Selection is kept in two places: the event flag of each Data item, which
 * sets the check box on bind, and checkedNotificationIDs, whose contents decide whether the
 * fragment's action layout is shown. Tapping a row notifies the listener and marks the
 * notification read, while the eye icon flips it between read and unread. Read-state changes are
 * applied locally only when the server request completes, followed by a full redraw and a fragment
 * reload.
 */
package org.dorveto.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.dorveto.R;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.notifications.MainNotificationsFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.ListResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationAdapter
        extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {
    /**
     * Dereferenced for mActionLayout and reloadData without a null check, so it must be set when
     * the adapter is built.
     */
    private MainNotificationsFragment fragment;

    private ListResponse notifications;
    private OnItemClickListener listener;

    /**
     * Public list of the IDs of checked notifications, in the order they were checked.
     */
    public ArrayList<String> checkedNotificationIDs = new ArrayList<>();


    public NotificationAdapter(MainNotificationsFragment fragment, ListResponse elements, OnItemClickListener listener) {
        this.fragment = fragment;

        this.notifications = elements;
        this.listener = listener;
    }

    public void setNotifications(ListResponse result) {
        this.notifications = result;
        // Cleared with each new data set so no old IDs stay selected, and the action bar that acts
        // on them is hidden.
        checkedNotificationIDs.clear();
        // Needs the fragment's mActionLayout to exist when new data arrives.
        fragment.mActionLayout.setVisibility(View.INVISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public NotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);

        return new NotificationAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotificationAdapter.MyViewHolder holder, int position) {
        final Data notification = notifications.getData().get(position);
        holder.mMessageText.setText(notification.getAttributes().getMessage());
        holder.mDateText.setText(notification.getAttributes().getUpdated_at(false));
        // Seen and unseen rows differ in icon and background, and both are set on every bind so
        // that a recycled row loses its previous look.
        if (notification.getAttributes().isSeen()) {
            holder.mMarkReadImage.setImageResource(R.drawable.ic_visibility_off_black_24dp);
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            holder.mMarkReadImage.setImageResource(R.drawable.ic_visibility_black_24dp);
            holder.itemView.setBackgroundColor(Color.parseColor("#e3e9f5"));
        }
        // The check state lives on the item in its event flag, so it survives view recycling; the
        // previous item's listener is detached before it is set, so this bind triggers no listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(notification.isEvent());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notification.setEvent(isChecked);
                if (isChecked) {
                    checkedNotificationIDs.add(notification.getId());
                    // The first check shows the action layout, and later checks leave it visible.
                    fragment.mActionLayout.setVisibility(View.VISIBLE);
                } else {
                    checkedNotificationIDs.remove(notification.getId());
                    // The layout is hidden only once the last selected ID is unchecked, e.g.
                    // checking A and B and then unchecking A keeps it visible.
                    if (checkedNotificationIDs.isEmpty()) {
                        fragment.mActionLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // The holder's click handlers read this position to find their notification.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Guards against missing data, so an empty adapter is shown instead of failing.
        return notifications != null && notifications.getData() != null ? notifications.getData().size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.user_avatar)
        public ImageView mUserAvatar;
        @BindView(R.id.message_text)
        public TextView mMessageText;
        @BindView(R.id.date_text)
        public TextView mDateText;
        @BindView(R.id.mark_read)
        public ImageView mMarkReadImage;
        @BindView(R.id.check_box)
        public CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            // Without a listener a row tap does nothing, and the notification is not marked read
            // either.
            if (listener != null) {
                int idx =  (int) itemView.getTag();
                listener.onClick(v, idx);
                final Data notification = notifications.getData().get(idx);
                // Sent even when the notification is already seen, so a second tap repeats the
                // request.
                markAsRead(notification.getId(), notification);
            }
        }

        @OnClick(R.id.mark_read)
        protected void onMarkReadClick() {
            int position = (int) itemView.getTag();
            Data notification = notifications.getData().get(position);
            // Toggles the state: a seen notification is sent as unread and an unseen one as read;
            // the local flag changes only when that request completes.
            if (notification.getAttributes().isSeen()) {
                markAsUnread(notification.getId(), notification);
            } else {
                markAsRead(notification.getId(), notification);
            }
        }
    }

    /**
     * Sends a one-element ID array; the seen flag is set in onCompleted, not onNext, so it changes
     * only if the stream ends without error.
     */
    private void markAsRead(String id, final Data notification) {
        APIConnect.getInstance().markAsRead(new String[]{id})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        notification.getAttributes().setSeen(true);
                        notifyDataSetChanged();
                        // The fragment reloads after the local flag and the redraw have been
                        // updated.
                        fragment.reloadData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ListResponse response) {

                    }
                });
    }

    /**
     * Mirrors markAsRead, with the seen flag set to false on completion.
     */
    private void markAsUnread(String id, final Data notification) {
        APIConnect.getInstance().markAsUnread(new String[]{id})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        notification.getAttributes().setSeen(false);
                        notifyDataSetChanged();
                        fragment.reloadData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ListResponse response) {

                    }
                });
    }
}
