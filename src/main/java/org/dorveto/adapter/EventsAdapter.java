/*
 * Shows events in a RecyclerView, one row per Data item, and lets the user join or leave an event
 * from its row. onBindViewHolder fills each row from the item's attributes and stores the row
 * position as the item view's tag. The holder reads that tag back for row clicks, which go to the
 * OnItemClickListener, and for the join button. The join button picks join or withdraw from the
 * current participate value and asks about all cycles when the event has a cycle. It then calls
 * the API off the main thread and, on success, updates the item and redraws every row.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.dorveto.R;
import org.dorveto.connection.APIConnect;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.event.EventResponse;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.MyViewHolder> {
    /**
     * Held by reference to the caller's list. getItemCount treats null as empty, but binding
     * expects every element to have attributes and a photo.
     */
    private List<Data> mEventsList;
    private Context mContext;
    private OnItemClickListener listener;
    private ImageLoader loader;
    /**
     * Read on each bind, so a change shows only after rows are rebound, for example after
     * setEventsList.
     */
    public boolean isJoinVisible;

    public EventsAdapter(Context context, List<Data> events, OnItemClickListener listener) {
        this.mContext = context;
        this.mEventsList = events;
        this.listener = listener;
        loader = ImageLoader.getInstance();
    }

    public void setEventsList(List<Data> mEventsList) {
        this.mEventsList = mEventsList;
        // Rebinds every visible row, because no item-level change is reported.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.group_img)
        public ImageView mEventImage;
        @BindView(R.id.group_name)
        public TextView mEventName;
        @BindView(R.id.group_posts)
        public TextView mEventTime;
        @BindView(R.id.group_members)
        public TextView mEventPeopleCount;
        @BindView(R.id.group_last_active)
        public TextView mEventPlace;
        @BindView(R.id.group_distance)
        TextView mEventDistance;
        @BindView(R.id.join_to_event)
        Button mJoinToEvent;

        public MyViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.join_to_event)
        protected void onJoinToEventClick() {
            // The tag is the position stored by onBindViewHolder, so it indexes mEventsList as it
            // was at the last bind.
            int position = (int) itemView.getTag();

            String participate = (String) mEventsList.get(position).getAttributes().getParticipate();

            // option 2 withdraws from the event, option 0 joins it
            if(participate != null) {
                updateEventParticipate(mEventsList.get(position), 2);
            }
            else {
                updateEventParticipate(mEventsList.get(position), 0);
            }
        }

        @Override
        public void onClick(View v) {
            if(listener != null) {
                // Passes the bound position from the tag, not the holder's current adapter
                // position.
                listener.onClick(v, (Integer)itemView.getTag());
            }
        }

        private void updateParticipateAPI(Data event, int option, boolean allCycles) {
            // The request runs on an io thread and its callbacks on the main thread, so onNext can
            // change the item and notify the adapter directly.
            APIConnect.getInstance()
                    .updateEventParticipate(event.getId(), option, allCycles)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EventResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request is only logged. The item and its button label stay
                            // unchanged.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(EventResponse response) {
                            // The update is applied to the event that was sent, even if the holder
                            // was rebound to another row in the meantime.
                            // A non-null participate value means "joined" and null means "not
                            // joined". This mirrors how onBindViewHolder chooses the button text.
                            if(option == 0) {
                                event.getAttributes().setParticipate("attend");
                            }
                            else {
                                event.getAttributes().setParticipate(null);
                            }
                            // Every row is rebound, so onBindViewHolder rereads participate and
                            // switches the button between its two labels.
                            notifyDataSetChanged();
                        }
                    });
        }

        private void updateEventParticipate(final Data event, final int option) {
            // An event with a cycle relation first gets a two-choice dialog, where one choice
            // sends allCycles true and the other false. Without a cycle, the change is sent at
            // once with allCycles false.
            if (event.getRelationships().getEvent_cycle() != null) {
                ShowAlertDialog.showChooseDialog(mContext, mContext.getString(R.string.event_update),
                        mContext.getString(R.string.event_update_all_question),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                updateParticipateAPI(event, option, true);
                            }
                }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                updateParticipateAPI(event, option, false);
                            }
                });
            }
            else {
                updateParticipateAPI(event, option, false);
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_event, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Data mEvent = mEventsList.get(position);

        // Visibility is set in both branches, so a recycled holder does not keep the previous
        // row's button state.
        if(isJoinVisible) {
            holder.mJoinToEvent.setVisibility(View.VISIBLE);

            String participate = (String) mEvent.getAttributes().getParticipate();
            if(participate == null) {
                holder.mJoinToEvent.setText(R.string.join_to_event);
            }
            else {
                holder.mJoinToEvent.setText(R.string.rezygnuj_event);
            }
        }
        else {
            holder.mJoinToEvent.setVisibility(View.GONE);
        }

        loader.displayImage(mEvent.getAttributes().getPhoto().getProfileUrl(), holder.mEventImage);

        holder.mEventName.setText(mEvent.getAttributes().getName());
        // Each label is joined to the raw attribute value. A null value would appear as the text
        // null.
        holder.mEventTime.setText(mContext.getString(R.string.starts_at) + mEvent
                .getAttributes().getFrom());
        holder.mEventPeopleCount.setText(mContext.getString(R.string.event_participants) + mEvent
                .getAttributes().getParticipants_count() );
        holder.mEventPlace.setText(mContext.getString(R.string.event_place) + mEvent
                .getAttributes().getCity());

        // The text is cleared when there is no distance, so a recycled holder does not show
        // another event's distance.
        if(mEvent.getAttributes().getDistance() != null) {
            holder.mEventDistance
                    .setText(mContext.getString(R.string.distance) +
                            mEvent.getAttributes().getDistance());
        }
        else {
            holder.mEventDistance.setText("");
        }


        // Text in the form yyyy-MM-dd'T'HH:mm:ss'Z' is read as UTC and compared with now: a future
        // end paints the row white and a past end paints it gray. If to is null or fails to parse,
        // the background is not set, and the row keeps the colour the holder last had.
        String to = mEvent.getAttributes().getTo();
        if (to != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                Date end = sdf.parse(to);

                if(end.after(new Date())) {
                    holder.itemView.setBackgroundColor(Color.WHITE);
                }
                else {
                    holder.itemView.setBackgroundColor(Color.GRAY);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Rewritten on every bind because holders move between positions. The click handlers
        // depend on this value.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mEventsList == null ? 0 : mEventsList.size();
    }
}
