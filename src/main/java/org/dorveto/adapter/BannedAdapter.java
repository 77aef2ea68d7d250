/*
 * Shows a list of members, each with a ban or unban button, and sends the matching request when
 * that button is tapped. Each data entry points, through its sgl relationship id, at an included
 * record that supplies the name, distance, last login time and photo. The request runs off the
 * main thread. When it answers, the member is removed, the alert dialog closes once the list is
 * empty, and mainGroupFragment is told to refill its fields. Taps elsewhere on a row go to the
 * optional OnItemClickListener with that row's position.
 */
package org.dorveto.adapter;

import android.support.v7.app.AlertDialog;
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

import org.dorveto.R;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.group.MainGroupFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.User;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BannedAdapter extends RecyclerView.Adapter<BannedAdapter.MyViewHolder> {
    private ListResponse mSGLs;
    private ImageLoader loader;
    private OnItemClickListener listener;
    /**
     * Dismissed when the last row is removed.
     */
    public AlertDialog alertDialog;
    public MainGroupFragment mainGroupFragment;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.user_avatar) public ImageView mUserAvatar;
        @BindView(R.id.sgl_name) public TextView mSGLName;
        @BindView(R.id.sgl_distance) public TextView mSGLDistance;
        @BindView(R.id.sgl_last_active) public TextView mSGLLastActive;
        @BindView(R.id.ban_button) public Button banButton;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.ban_button)
        protected void onBanButtonClick() {
            // The tag holds the position stored by onBindViewHolder and indexes mSGLs's data list
            // as it stood at that bind.
            int i = (int) itemView.getTag();
            final Data user = mSGLs.getData().get(i);
            Observable<Response> request;
            // The current banned flag picks the call: a banned member is unbanned, and any other
            // member is banned.
            if (user.getAttributes().getBanned())
                request = APIConnect.getInstance().unbanMemberGroup(user.getId());
            else
                request = APIConnect.getInstance().banMemberGroup(user.getId());
            // The request runs on the io scheduler, and its callbacks arrive on the main thread,
            // where the list and views may be changed.
            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) { e.printStackTrace(); }

                @Override
                public void onNext(Response response) {
                    // On success the tapped member's row is removed, wherever earlier removals
                    // have moved it, whichever call was made. alertDialog and mainGroupFragment
                    // must be set by then, since both are used here.
                    mSGLs.getData().remove(user);
                    if (mSGLs.getData().size() == 0)
                        alertDialog.dismiss();
                    // notifyDataSetChanged rebinds every row, which resets each tag to the row's
                    // new position after the removal.
                    notifyDataSetChanged();
                    mainGroupFragment.fillFields();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The listener is optional because the constructor accepts null. The position comes
            // from the tag set at the last bind.
            if (listener != null) listener.onClick(view, (int) itemView.getTag());
        }
    }

    public BannedAdapter(ListResponse sgls, OnItemClickListener listener) {
        this.mSGLs = sgls;
        this.listener = listener;
        // Uses the shared ImageLoader instance for every avatar in this adapter.
        loader = ImageLoader.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_banned_sgl, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Data user = mSGLs.getData().get(position);

        // This is a linear search of included for the record whose id matches this member's sgl
        // id. The first match fills the avatar and texts and ends the loop. With no match, a
        // recycled holder keeps the avatar and texts of the row it showed before.
        for (Included i : mSGLs.getIncluded()) {
            if (i.getId().equals(user.getRelationships().getSgl().getData().getId())) {
                loader.displayImage(i.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
                holder.mSGLName.setText(i.getAttributes().getName());
                holder.mSGLDistance.setText(i.getAttributes().getDistance());
                holder.mSGLLastActive.setText(i.getAttributes().getLast_login_at());
                break;
            }
        }
        // The button is hidden on the row whose sgl id equals User.getMyID() and shown on every
        // other row.
        if (user.getRelationships().getSgl().getData().getId().equals(User.getMyID())) {
            holder.banButton.setVisibility(View.GONE);
        } else {
            holder.banButton.setVisibility(View.VISIBLE);
            // The label follows the flag: cancel_lock for a banned member, lock otherwise.
            if (user.getAttributes().getBanned())
                holder.banButton.setText(R.string.cancel_lock);
            else
                holder.banButton.setText(R.string.lock);
        }
        // Both click handlers read this tag to find the row's index.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null response counts as zero rows.
        return mSGLs == null ? 0 : mSGLs.getData().size();
    }
}
