/*
 * Shows a list of user references, each with an optional reply, as RecyclerView rows, and lets the
 * current user edit the references they wrote. Rows come from a ListResponse: each position takes
 * an item from its data list, and authors and replies are resolved by type and id in its included
 * list. Editing opens a dialog, sends the update through APIConnect on an I/O thread and, on
 * success, asks the attached ReferencesFragment to reload. Row clicks are forwarded to the
 * OnItemClickListener with the row position, which each holder reads from the tag set during
 * binding.
 */
package org.dorveto.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.fragment.profile.ReferencesFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReferenceAdapter extends RecyclerView.Adapter<ReferenceAdapter.MyViewHolder> {

    private MainActivity mActivity;
    private ImageLoader loader;
    private ListResponse mReferences;
    private OnItemClickListener listener;
    /**
     * Row count cached from the data list. It changes only in the constructor and in
     * setReferences, so a new list must be passed through setReferences before RecyclerView can
     * see new items.
     */
    private int itemsCount;
    /**
     * Optional. When set, a successful edit calls its fillFields to reload. It is package visible
     * and may stay null.
     */
    ReferencesFragment fragment;

    public ReferenceAdapter(MainActivity activity, ListResponse references, OnItemClickListener listener) {
        mActivity = activity;
        mReferences = references;
        this.listener = listener;
        loader = ImageLoader.getInstance();
        // A response with no data list counts as zero rows, so a missing list and an empty one
        // look the same to RecyclerView.
        if (mReferences.getData() == null) {
            itemsCount = 0;
        } else {
            itemsCount = mReferences.getData().size();
        }
    }

    public void setReferencesFragment(ReferencesFragment fragment) {
        this.fragment = fragment;
    }

    public void setReferences(ListResponse references) {
        mReferences = references;
        if (mReferences.getData() == null) {
            itemsCount = 0;
        } else {
            itemsCount = mReferences.getData().size();
        }
        // Reports a whole-list change, because no per-item difference is computed between the old
        // and new response.
        notifyDataSetChanged();
    }

    @Override
    public ReferenceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_reference, parent, false);

        return new ReferenceAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Data reference = mReferences.getData().get(position);
        // The author id comes from the created_by relationship. It decides both whether the row is
        // editable and which included user is shown.
        final String userID = reference.getRelationships().getCreated_by().getData().getId();
        // The id string is compared with User.getMyID(). Rows by anyone else hide the edit icon in
        // the else branch.
        if (userID.equals(User.getMyID())) {
            holder.mEditReference.setVisibility(View.VISIBLE);
            //own reference can be edited
            holder.mEditReference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.view_add_reference, null);
                    final AlertDialog dialog = ShowAlertDialog.showCustomDialog(mActivity, dialogView, "Referencje");
                    final RadioGroup referenceType = ButterKnife.findById(dialogView, R.id.type_radiogroup);
                    // Preselects the radio button by child position: 0 for positive, 1 for
                    // neutral, 2 for negative. Any other type leaves nothing checked, and the send
                    // button then rejects the form until the user picks one.
                    switch (reference.getAttributes().getRef_type()) {
                        case "positive":
                            referenceType.check(referenceType.getChildAt(0).getId());
                            break;
                        case "neutral":
                            referenceType.check(referenceType.getChildAt(1).getId());
                            break;
                        case "negative":
                            referenceType.check(referenceType.getChildAt(2).getId());
                            break;
                    }
                    final EditText commentText = ButterKnife.findById(dialogView, R.id.comment_text);
                    commentText.setText(reference.getAttributes().getContent());
                    final Button addReference = ButterKnife.findById(dialogView, R.id.send_button);
                    addReference.setText(R.string.edit_reference);
                    addReference.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sending needs a non-empty comment and a checked button.
                            // getCheckedRadioButtonId returns -1 when no button is checked.
                            if (!commentText.getText().toString().isEmpty() && referenceType.getCheckedRadioButtonId() != -1) {
                                String referenceTypeString = null;
                                int radioButtonID = referenceType.getCheckedRadioButtonId();
                                View radioButton = referenceType.findViewById(radioButtonID);
                                // Maps the checked button back through its child index, using the
                                // same 0/1/2 order as the preselection. For example, the third
                                // child gives negative.
                                int idx = referenceType.indexOfChild(radioButton);
                                switch (idx) {
                                    case 0:
                                        referenceTypeString = "positive";
                                        break;
                                    case 1:
                                        referenceTypeString = "neutral";
                                        break;
                                    case 2:
                                        referenceTypeString = "negative";
                                        break;
                                }

                                // The request runs on the I/O scheduler, and its callbacks are
                                // delivered on the main thread because they touch the dialog, the
                                // fragment and the activity.
                                APIConnect.getInstance().updateReference(reference.getId(), referenceTypeString,
                                        commentText.getText().toString()).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        // On failure the dialog stays open, and the error is
                                        // handed to ErrorManager together with the activity.
                                        ErrorManager.manageErrorFromResponse(mActivity, e);

                                    }

                                    @Override
                                    public void onNext(Response response) {
                                        // The list reloads through the fragment before the dialog
                                        // closes. Without an attached fragment, the row keeps its
                                        // old text until setReferences is called again.
                                        if (fragment != null) {
                                            fragment.fillFields();
                                        }
                                        dialog.dismiss();
                                    }
                                });

                            } else {
                                // Shown when validation fails. Nothing is sent.
                                Toast.makeText(mActivity, R.string.all_fields_required, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }
            });
        } else {
            holder.mEditReference.setVisibility(View.GONE);
        }

        // Looks for an included entry of type sgl whose id equals the author id. Only the first
        // match is used, and the loop stops there.
        for (Included i : mReferences.getIncluded()) {
            //znalezienie danego usera
            if (i.getType().equals("sgl") && i.getId().equals(userID)) {
                loader.displayImage(i.getAttributes().getPhoto().getProfileUrl(), holder.mUserImage);
                // The name line joins name and age with a comma. For example, name N with age 30
                // shows "N, 30".
                holder.mOpinionNick.setText(i.getAttributes().getName() + ", " + i.getAttributes().getAge());

                holder.mUserImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The author id is captured in a final local, so the click opens the
                        // profile of the row as it was bound at that time.
                        mActivity.goToUserProfile(userID);
                    }
                });
                break;
            }
        }

        // metadane tej opinii
        if (reference.getAttributes().getFriendship() != null) {
            // When isMet_in_real is true the end-side icon is the people drawable, otherwise the
            // computer drawable. With no friendship data the drawables are cleared, so a reused
            // row does not keep the previous row's icon.
            if (reference.getAttributes().getFriendship().isMet_in_real()) {
                holder.mOpinionNick.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.ic_people_black_24dp), null);
            } else {
                holder.mOpinionNick.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.ic_computer_black_24dp), null);
            }
        } else {
            holder.mOpinionNick.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }

        // The vouch badge's visibility is set in both branches because row views are reused.
        if (reference.getAttributes().isVouched()) {
            holder.mVoucheImage.setVisibility(View.VISIBLE);
        } else {
            holder.mVoucheImage.setVisibility(View.GONE);
        }

        // The shown date is the update time as returned by getUpdated_at(false), not the creation
        // time.
        holder.mOpinionDate.setText(reference.getAttributes().getUpdated_at(false));

        // Each known type sets both colour and label. An unknown type only sets the colour to
        // black and sets no label.
        switch (reference.getAttributes().getRef_type()) {
            case "positive":
                holder.mOpinionType.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                holder.mOpinionType.setText(R.string.positive);
                break;
            case "neutral":
                holder.mOpinionType.setTextColor(ContextCompat.getColor(mActivity, R.color.com_facebook_blue));
                holder.mOpinionType.setText(R.string.neutral);
                break;
            case "negative":
                holder.mOpinionType.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                holder.mOpinionType.setText(R.string.negative);
                break;
            default:
                holder.mOpinionType.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                break;
        }

        holder.mReferenceText.setText(reference.getAttributes().getContent());

        // The edited note appears only when the raw created and updated strings differ. Equal raw
        // values hide it.
        if (!reference.getAttributes().getCreatedAtRaw().equals(reference.getAttributes().getUpdated_atRaw())) {
            holder.mReferenceEditTimeText.setVisibility(View.VISIBLE);
            holder.mReferenceEditTimeText.setText(mActivity.getString(R.string.edited_at) + reference.getAttributes().getUpdated_at(false));
        } else {
            holder.mReferenceEditTimeText.setVisibility(View.GONE);
        }


        // A reply is resolved in two steps: first the included entry of type reference with the
        // reply id, then the sgl entry for that reply's own author.
        if (reference.getRelationships().getReply() != null) {
            holder.mResponseLayout.setVisibility(View.VISIBLE);
            String replyID = reference.getRelationships().getReply().getData().getId();
            for (Included i : mReferences.getIncluded()) {
                if (i.getType().equals("reference") && i.getId().equals(replyID)) {
                    final String userReplyID = i.getRelationships().getCreated_by().getData().getId();
                    for (Included included : mReferences.getIncluded()) {
                        if (included.getType().equals("sgl") && included.getId().equals(userReplyID)) {
                            // The reply author shows the name alone, without the age used for the
                            // main author.
                            holder.mOpinionRepsonseNick.setText(included.getAttributes().getName());
                            loader.displayImage(included.getAttributes().getPhoto().getProfileUrl(), holder.mUserRepsonseImage);
                            holder.mUserRepsonseImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.goToUserProfile(userReplyID);
                                }
                            });
                            break;
                        }
                    }

                    // The reply is rendered by the same rules as the main reference, but from the
                    // attributes of its own included entry.
                    if (i.getAttributes().getFriendship() != null) {
                        if (i.getAttributes().getFriendship().isMet_in_real()) {
                            holder.mOpinionRepsonseNick.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.ic_people_black_24dp), null);
                        } else {
                            holder.mOpinionRepsonseNick.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.ic_computer_black_24dp), null);
                        }
                    } else {
                        holder.mOpinionRepsonseNick.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    }

                    holder.mOpinionRepsonseDate.setText(i.getAttributes().getUpdated_at(false));

                    switch (i.getAttributes().getRef_type()) {
                        case "positive":
                            holder.mOpinionRepsonseType.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                            holder.mOpinionRepsonseType.setText(R.string.positive);
                            break;
                        case "neutral":
                            holder.mOpinionRepsonseType.setTextColor(ContextCompat.getColor(mActivity, R.color.com_facebook_blue));
                            holder.mOpinionRepsonseType.setText(R.string.neutral);
                            break;
                        case "negative":
                            holder.mOpinionRepsonseType.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                            holder.mOpinionRepsonseType.setText(R.string.negative);
                            break;
                        default:
                            holder.mOpinionRepsonseType.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                            break;
                    }

                    holder.mReferenceRepsonseText.setText(i.getAttributes().getContent());

                    if (!i.getAttributes().getCreatedAtRaw().equals(i.getAttributes().getUpdated_atRaw())) {
                        holder.mReferenceEditResposeTimeText.setVisibility(View.VISIBLE);
                        holder.mReferenceEditResposeTimeText.setText(mActivity.getString(R.string.edited_at) + i.getAttributes().getUpdated_at(false));
                    } else {
                        holder.mReferenceEditResposeTimeText.setVisibility(View.GONE);
                    }

                    // Stops at the first matching reply entry.
                    break;

                }
            }
        } else {
            // Rows without a reply hide the whole response block.
            holder.mResponseLayout.setVisibility(View.GONE);
        }

        // The tagged position is what MyViewHolder.onClick passes to the listener, so it is
        // refreshed on every bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // Returns the cached count, not the live size of the data list.
        return itemsCount;
    }

    /**
     * A non-static inner class, so its click handler can reach the adapter's listener. Each holder
     * acts as the click listener for its own row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.user_img)
        ImageView mUserImage;
        @BindView(R.id.opinion_type_text)
        TextView mOpinionType;
        @BindView(R.id.date_text)
        TextView mOpinionDate;
        @BindView(R.id.nick_name)
        TextView mOpinionNick;
        @BindView(R.id.reference_text)
        TextView mReferenceText;
        @BindView(R.id.edit_time_text)
        TextView mReferenceEditTimeText;
        @BindView(R.id.vouche_image)
        ImageView mVoucheImage;
        @BindView(R.id.edit_action)
        ImageView mEditReference;
        @BindView(R.id.response_layout)
        View mResponseLayout;
        @BindView(R.id.user_response_d_img)
        ImageView mUserRepsonseImage;
        @BindView(R.id.opinion_type__response_text)
        TextView mOpinionRepsonseType;
        @BindView(R.id.date_response_text)
        TextView mOpinionRepsonseDate;
        @BindView(R.id.nick_response_name)
        TextView mOpinionRepsonseNick;
        @BindView(R.id.reference_response_text)
        TextView mReferenceRepsonseText;
        @BindView(R.id.edit_response_time_text)
        TextView mReferenceEditResposeTimeText;

        public MyViewHolder(View view) {
            super(view);
            // Fills the annotated fields from the row view through the binding class. That class
            // assigns the fields directly, so they must stay non-private.
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View view) {
            // Reads the position tagged at bind time. With no listener, the click is ignored.
            if (listener != null) listener.onClick(view, (Integer) itemView.getTag());
        }
    }
}
