/*
 * Shows a filterable list of conversations, one row each, built from a ListResponse whose data
 * holds the conversations and whose included records hold participants and last messages. Binding
 * a row finds the participants other than the current user, tints the row by its notification, and
 * looks up names, avatar, online state and the last message among the included records. The
 * ItemFilter builds a reduced ListResponse from the full list on a background thread. It then
 * swaps it in as the displayed list and redraws. Row clicks go to the OnItemClickListener with the
 * row's position.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.User;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.MyViewHolder> implements Filterable {
    /**
     * conversations is what the rows show and mAllConversations is the unfiltered source. Both
     * start as the same object, and only publishResults replaces conversations.
     */
    private ListResponse conversations, mAllConversations;
    /**
     * Binding reads this for every row, so it must be assigned before the first row is bound.
     */
    public ListResponse mNotifications;
    private OnItemClickListener listener;
    private ImageLoader loader;
    private ItemFilter mFilter = new ItemFilter();
    private Context mContext;

    public ConversationAdapter(Context c, ListResponse conversations, OnItemClickListener listener) {
        this.mContext = c;
        this.conversations = conversations;
        this.mAllConversations = conversations;
        this.listener = listener;
        loader = ImageLoader.getInstance();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_conversation, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Data conversation = conversations.getData().get(position);
        holder.mLastMessageDate.setText(conversation.getAttributes().getUpdated_at(true));
        List<String> userIDs = new ArrayList<>();
        // Collects the participant IDs other than the current user's. A conversation whose only
        // participant is the current user falls back to that user's own ID, so the list is never
        // empty and get(0) below has an entry.
        for (Data d : conversation.getRelationships().getUsers().getData())
            if (!d.getId().equals(User.getMyID()))
                userIDs.add(d.getId());
        if (userIDs.isEmpty())
            userIDs.add(User.getMyID());

        String lastMessageID = null;
        // The last-message ID stays null when the relationship or its data is absent, so no
        // included record matches it and the preview is left as it was.
        if (conversation.getRelationships().getLast_message() != null && conversation.getRelationships().getLast_message().getData() != null)
            lastMessageID = conversation.getRelationships().getLast_message().getData().getId();

        // The default colour is set first because rows are recycled, and a row that matches no
        // notification would otherwise keep a previous row's tint.
        holder.itemView.setBackgroundColor(Color.parseColor("#f8f4f0"));
        // Only the first notification pointing at this conversation counts: unseen gives the
        // highlight colour and seen keeps the default.
        for (Data notification : mNotifications.getData())
            if (notification.getRelationships().getConversation().getData().getId().equals(conversation.getId())) {
                if (notification.getAttributes().isSeen())
                    holder.itemView.setBackgroundColor(Color.parseColor("#f8f4f0"));
                else holder.itemView.setBackgroundColor(Color.parseColor("#e3e9f5"));
                break;
            }

        // Group conversations have no online dot. The name is rebuilt by appending each
        // participant's name in the order of the included list, not the order of the user IDs.
        if (conversation.getAttributes().isMulti()) {
            holder.mSGLName.setText("");
            holder.mOnlineImage.setVisibility(View.GONE);
            for(Included i : conversations.getIncluded())
            {
                for(String u : userIDs)
                    if (i.getId().equals(u))
                        holder.mSGLName.append(i.getAttributes().getName() + ", ");
                // The preview prefix is the "to" string when the message's sgl relationship is the
                // current user, otherwise the "from" string.
                if (i.getId().equals(lastMessageID)) {
                    String prefix;
                    if (i.getRelationships().getSgl().getData().getId().equals(User.getMyID()))
                        prefix = mContext.getString(R.string.to);
                    else prefix = mContext.getString(R.string.from);
                    holder.mLastMessage.setText(prefix + i.getAttributes().getBody());
                }
            }
            // Removes the trailing ", " from the last appended name. For "Ann, Bob, " (10 chars)
            // this keeps the first 8, giving "Ann, Bob". With no participant name appended the
            // name stays empty.
            if (holder.mSGLName.length() > 0)
                holder.mSGLName.setText(holder.mSGLName.getText().toString().substring(0, holder.mSGLName.length() - 2));
        }
        else {
            holder.mOnlineImage.setVisibility(View.VISIBLE);
            // One-to-one rows show the first other participant's name, avatar and an online dot
            // that is green or gray.
            String userID = userIDs.get(0);
            for(Included i : conversations.getIncluded())
            {
                if (i.getId().equals(userID)) {
                    holder.mSGLName.setText(i.getAttributes().getName());
                    loader.displayImage(i.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
                    if (i.getAttributes().getOnline())
                        holder.mOnlineImage.setImageDrawable(new ColorDrawable(mContext.getResources()
                                .getColor(R.color.green)));
                    else
                        holder.mOnlineImage.setImageDrawable(new ColorDrawable(mContext.getResources()
                                .getColor(R.color.gray)));
                }
                if (i.getId().equals(lastMessageID)) {
                    String prefix;
                    if (i.getRelationships().getSgl().getData().getId().equals(User.getMyID()))
                        prefix = mContext.getString(R.string.to);
                    else prefix = mContext.getString(R.string.from);
                    holder.mLastMessage.setText(prefix + i.getAttributes().getBody());
                }
            }
        }

        // The position at bind time is stored in the tag for MyViewHolder.onClick to read back.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null response or null data gives zero rows.
        return (conversations != null && conversations.getData() != null) ? conversations.getData().size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.user_avatar)
        ImageView mUserAvatar;
        @BindView(R.id.sgl_name)
        TextView mSGLName;
        @BindView(R.id.last_message)
        TextView mLastMessage;
        @BindView(R.id.message_date)
        TextView mLastMessageDate;
        @BindView(R.id.online_status)
        ImageView mOnlineImage;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            // The reported position is the one stored when the row was last bound.
            if (listener != null) listener.onClick(v, (int) itemView.getTag());
        }
    }

    /**
     * Keeps the conversations in which any participant other than the current user has a name
     * containing the query, ignoring case.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both sides makes "an" match "Ann" and "JOAN". An empty query matches
            // every conversation that has at least one participant among the included records.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // The result always starts from mAllConversations, so each query filters the full list
            // and not the previous result. Included records are shared, not filtered.
            ListResponse list = new ListResponse();
            list.setData(mAllConversations.getData());
            list.setIncluded(mAllConversations.getIncluded());

            final ArrayList<Data> nlist = new ArrayList<>();
            for(Data data : list.getData()) {
                List<String> userIDs = new ArrayList<>();
                for (Data d : data.getRelationships().getUsers().getData())
                    if (!d.getId().equals(User.getMyID()))
                        userIDs.add(d.getId());
                if (userIDs.isEmpty())
                    userIDs.add(User.getMyID());

                for(Included i : list.getIncluded())
                if (userIDs.contains(i.getId()) && i.getAttributes().getName().toLowerCase().contains(filterString))
                {
                    nlist.add(data);
                    // The break keeps a conversation from being added once per matching
                    // participant.
                    break;
                }
            }
            list.setData(nlist);

            results.values = list;
            results.count = list.getData().size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the main thread, so the displayed list can be replaced
            // and redrawn here.
            conversations = (ListResponse) results.values;
            ConversationAdapter.this.notifyDataSetChanged();
        }
    }
}
