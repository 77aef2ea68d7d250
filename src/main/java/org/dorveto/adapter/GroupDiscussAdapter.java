/*
 * Shows the posts of a discussion from one shared ListResponse. Each row gets its author's name
 * and avatar from the response's included resources, then the post content or a removed notice,
 * and then the dates. The edit controls appear only on posts whose author id matches
 * User.getMyID(). The holder's edit and delete handlers find their post through the row position
 * that onBindViewHolder stores in the item view's tag. They call APIConnect on the io scheduler
 * and handle the result on the main thread, where they change the shared ListResponse and call
 * notifyDataSetChanged.
 */
package org.dorveto.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.dorveto.R;
import org.dorveto.connection.APIConnect;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupDiscussAdapter extends RecyclerView.Adapter<GroupDiscussAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Holds the posts plus the included resources; the holder's edit and delete callbacks change
     * its post objects and data list in place.
     */
    private ListResponse mItems;

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.user_avatar) public ImageView mUserAvatar;
        @BindView(R.id.nick_name) TextView mNickname;
        @BindView(R.id.create_date) TextView mCreateDate;
        @BindView(R.id.edit_date) TextView mEditedAt;
        @BindView(R.id.content_text) TextView mContentText;
        @BindView(R.id.edit_layout) View mEditLayout;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
        }

        /**
         * go to edit post
         */
        @OnClick(R.id.edit_comment)
        void onEditComment() {
            // The tag holds the adapter position that onBindViewHolder wrote, so the row must be
            // bound before this button can act.
            final Data data = mItems.getData().get((Integer) itemView.getTag());
            final String postId = data.getId();
            String contentText = data.getAttributes().getContent();

            // Inflated with no parent because the view goes into a dialog rather than into the
            // list.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_post_edit, null);
            final View sendMessage = ButterKnife.findById(view, R.id.send_post);
            final EditText input_name = ButterKnife.findById(view, R.id.input_name);
            input_name.setText(contentText);
            // The dialog opens with the current content prefilled. Only a successful response
            // dismisses it. A failed request just prints the stack trace, so the dialog stays open
            // and send can be tapped again.
            final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mContext, view, "");

            sendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap on send starts a new request with whatever text is in the field at
                    // that moment. The request runs on the io scheduler and its callbacks on the
                    // main thread, which allows them to touch the adapter and the dialog.
                    APIConnect.getInstance().editPostFromDiscussion(postId, input_name.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Response>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Response response) {
                                    // The attributes land on the post that was edited, even if the
                                    // row was rebound meanwhile.
                                    data.setAttributes(response.getData().getAttributes());
                                    // Redraws every row so that the new content and the edited
                                    // date of the changed post appear.
                                    notifyDataSetChanged();
                                    alertDialog.dismiss();
                                }
                            });
                }
            });

        }

        /**
         * Delete comment operation
         */
        @OnClick(R.id.delete_comment)
        protected void onDeleteComment() {
            // The Data object is captured before the request, so the callback works on that object
            // and not on a position.
            final Data data = mItems.getData().get((Integer) itemView.getTag());
            String postId = data.getId();
            APIConnect.getInstance().deletePostFromDiscussion(postId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {
                            // The list changes only when the response meta reports the post as
                            // deleted; otherwise the row stays as it was.
                            if (response.getMeta().isDeleted()) {
                                // remove(Object) takes out the post that was deleted, even if the
                                // row was rebound meanwhile.
                                mItems.getData().remove(data);
                                notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * items must be non-null, because onBindViewHolder and getItemCount call getData on it
     * directly.
     */
    public GroupDiscussAdapter(Context mContext, ListResponse items) {
        this.mItems = items;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_group_discuss, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Data data = mItems.getData().get(position);
        // The avatar a recycled holder still shows is cleared first. A post whose author
        // relationship is missing shows the removed-account label and no edit layout.
        ImageLoader.getInstance().displayImage(null, holder.mUserAvatar);
        if (data.getRelationships().getSgl() == null) {
            holder.mNickname.setText(R.string.account_removed);
            holder.mEditLayout.setVisibility(View.GONE);
        } else {
            String userID = data.getRelationships().getSgl().getData().getId();

            // show edit layout if owner of this comment
            if (userID.equals(User.getMyID())) {
                holder.mEditLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mEditLayout.setVisibility(View.GONE);
            }

            //set the user avatar image
            holder.mNickname.setText(R.string.account_removed);
            for (Included i : mItems.getIncluded()) {
                // The author is looked up among included resources by type "sgl" and matching id;
                // without a match the removed-account label and no avatar stay.
                if (i.getType().equals("sgl") && i.getId().equals(userID)) {
                    ImageLoader.getInstance().displayImage(i.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
                    holder.mNickname.setText(i.getAttributes().getName());
                    break;
                }
            }
        }

        // set content text
        if (data.getAttributes().isDeleted()) {
            // A deleted post shows the removed label followed by its deleted_at value instead of
            // the content.
            holder.mContentText.setText(mContext.getString(R.string.post_removed) +
                    data.getAttributes().getDeleted_at());
        } else {
            // Content is parsed as HTML, so markup in a post is rendered as formatting and not
            // shown literally.
            holder.mContentText.setText(Html.fromHtml(data.getAttributes().getContent()));

            // set the created date
            holder.mCreateDate.setText(String.format(mContext.getString(R.string.created_at),
                    data.getAttributes().getCreated_at()));

            // set edit date if it different then created date
            if (data.getAttributes().getUpdated_atRaw().equals(data.getAttributes().getCreatedAtRaw())) {
                holder.mEditedAt.setVisibility(View.GONE);
            } else {
                holder.mEditedAt.setVisibility(View.VISIBLE);
                holder.mEditedAt.setText(mContext.getString(R.string.edited_at) +
                        data.getAttributes().getUpdated_at(false));
            }
        }

        // Stores the position so that onEditComment and onDeleteComment can read it back from the
        // tag.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows.
        return mItems.getData() == null ? 0 : mItems.getData().size();
    }
}
