/*
 * Shows a list of users in a RecyclerView from one shared ListResponse, reading either its
 * included list or its data list as chosen by isUsersFromData. Each bind fills a row, and when
 * paging is on and the bound row nears the end, downloadMore fetches the next group page and
 * appends it to the same response. Check marks are stored on the model objects, so the
 * checked-list getters read what the rows set. setCheckBoxEnabled and setMultiplePages only change
 * fields that each bind reads.
 */
package org.dorveto.adapter;

import android.support.v4.app.Fragment;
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

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.dorveto.R;
import org.dorveto.connection.APIConnect;
import org.dorveto.fragment.sgl.SGLListFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Ambassador;
import org.dorveto.model.Data;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SGLAdapter extends RecyclerView.Adapter<SGLAdapter.MyViewHolder> {

    /**
     * Turned off for good when a fetched page holds no "sgl" items, which stops any further
     * fetches.
     */
    private boolean isMultiplePages;
    private String groupID;
    /**
     * Starts at 1 on the view that page 1 is already in mSGLs, so the first fetch asks for page 2.
     */
    private int page = 1;

    /**
     * Downloads append to this same object, and getItemCount reads its size.
     */
    public ListResponse mSGLs;
    private ImageLoader loader;
    private OnItemClickListener listener;

    /**
     * isMultipleChoice shows the check box and makes a row click toggle it, and isUsersFromData
     * chooses whether rows come from the data list or the included list.
     */
    private boolean isMultipleChoice, isUsersFromData;

    /**
     * Allows only one page request at a time. It is cleared on success or error, and stays set
     * after an empty page, by which time paging is already off.
     */
    private boolean isDownloading;

    /**
     * Used for colour resources and to check whether rows get the list-fragment extras.
     */
    private Fragment fragment;

    /**
     * Initialize adapter do post cards on grid or list.
     * @param fragment       current fragment where we are using this adapter
     * @param isUsersFromData if we want to user our ListResponse or Data
     * @param mSGLs response list from web
     * @param listener click listener from fragment or activity
     */
    public SGLAdapter(Fragment fragment, boolean isUsersFromData, ListResponse mSGLs, OnItemClickListener listener) {
        this.fragment = fragment;
        this.isUsersFromData = isUsersFromData;
        this.mSGLs = mSGLs;
        this.listener = listener;
        loader = ImageLoader.getInstance();
    }

    /**
     * Tell adapter that you want to enable check box in fragment/activity were we are using recycler view
     * @param isMultipleChoice true = show checkbox on each item
     */
    public void setCheckBoxEnabled(boolean isMultipleChoice) {
        this.isMultipleChoice = isMultipleChoice;
    }

    /**
     * Set if we want to apply multiple page support if we are scrolling through web
     * @param groupID      groupID that we need to load page by page
     * @param multiplePages enable multiple pages or not
     */
    public void setMultiplePages(String groupID, boolean multiplePages) {
        this.groupID = groupID;
        isMultiplePages = multiplePages;
    }


    /**
     * Called from onBindViewHolder, and because binds for later rows keep calling it while a
     * request runs, the flag check keeps it to one request.
     */
    private void downloadMore() {
        if (isDownloading)
            return;

        isDownloading = true;
        // The page number is raised before the request and rolled back on error, so a failed
        // page is asked for again on the next attempt.
        page++;

        // The request runs on an IO thread, and results come back on the main thread, so the field
        // changes and notifyDataSetChanged happen on the UI thread.
        APIConnect.getInstance()
                .getGroupMembers(groupID, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Clearing the flag lets the next bind near the end try the same page again.
                page--;
                isDownloading = false;
            }

            @Override
            public void onNext(ListResponse listResponse) {
                List<Data> usersData = new ArrayList<>();
                List<Included> dataList = new ArrayList<>();

                for (Included included : listResponse.getIncluded()) {
                        // Only included items of type "sgl" are kept, and items of any other type
                        // are dropped.
                        if (included.getType().equals("sgl")) {
                            dataList.add(included);

                            Gson gson = new Gson();
                            String element = gson.toJson(included);
                            Data mData = gson.fromJson(element, Data.class);
                            usersData.add(mData);
                        }
                }

                // For example, a page whose included items are all of other types turns paging off
                // and returns with nothing appended.
                if (dataList.size() == 0) {
                    //no more content, stop download.
                    isMultiplePages = false;
                    return;
                }

                // Swapping in the filtered list keeps non-"sgl" items out of the shared included
                // list.
                listResponse.setIncluded(dataList);

                // The data entries are appended without filtering, next to the filtered included
                // ones.
                mSGLs.getData().addAll(listResponse.getData());
                mSGLs.getIncluded().addAll(listResponse.getIncluded());

                notifyDataSetChanged();
                isDownloading = false;
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sgl, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // With 50 included items the limit is 30, so binding position 31 or higher starts a fetch.
        // The limit is counted on the included list in both modes.
        if (isMultiplePages && position > mSGLs.getIncluded().size() - 20) {
            downloadMore();
        }

        // Included rows show the name without age and set no ambassador, gender or verification
        // views.
        if (!isUsersFromData) {
            final Included user = mSGLs.getIncluded().get(position);

            loader.displayImage(user.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
            holder.mSGLName.setText(user.getAttributes().getName());
            holder.mSGLDistance.setText(user.getAttributes().getDistance());

            if (user.getAttributes().isOnline()) {
                holder.mSGLLastActive.setText(R.string.list_online);
                holder.mSGLLastActive.setTextColor(fragment.getResources().getColor(R.color.green));
            } else {
                holder.mSGLLastActive.setTextColor(fragment.getResources().getColor(R.color.black));
                holder.mSGLLastActive.setText(user.getAttributes().getLast_login_at());
            }

            if (isMultipleChoice) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                // detach the recycled holder's listener so it doesn't update the previous user
                holder.mCheckBox.setOnCheckedChangeListener(null);
                holder.mCheckBox.setChecked(user.isChecked());

                // The new listener holds this row's model object, so ticking the box writes to the
                // object that getCheckedUserList reads later.
                holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        user.setChecked(isChecked);
                    }
                });
            }

        } else {
            // Data rows add the age to the name, an ambassador badge, a gender icon and, inside
            // the list fragment, a verification icon.
            final Data user = mSGLs.getData().get(position);

            loader.displayImage(user.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
            holder.mSGLName.setText(user.getAttributes().getName() + ", " + user.getAttributes().getAge());
            holder.mSGLDistance.setText(user.getAttributes().getDistance());

            if (user.getAttributes().isOnline()) {
                holder.mSGLLastActive.setText(R.string.list_online);
                holder.mSGLLastActive.setTextColor(fragment.getResources().getColor(R.color.green));
            } else {
                holder.mSGLLastActive.setTextColor(fragment.getResources().getColor(R.color.black));
                holder.mSGLLastActive.setText(user.getAttributes().getLast_login_at());
            }

            // Anything that is not an Ambassador hides the badge, so a recycled row does not keep
            // the previous user's badge.
            if (user.getAttributes().getAmbassador() != null &&
                    user.getAttributes().getAmbassador() instanceof Ambassador) {
                holder.mAmbassadorView.setVisibility(View.VISIBLE);

                Ambassador dataModel = (Ambassador) user.getAttributes().getAmbassador();

                // Country and city type classes use their own icon, and any other value falls back
                // to the global icon. The display name is used in every case, and a null type
                // class makes the string switch throw NullPointerException.
                switch (dataModel.getAmbassador_type_class()) {
                    case "ambassador_country":
                        loader.displayImage(dataModel.getCountry_ambassador_icon(), holder.mAmbassadorImage);
                        holder.mAmbassadorText.setText(dataModel.getDisplay_name());
                        break;
                    case "ambassador_city":
                        loader.displayImage(dataModel.getCity_ambassador_icon(), holder.mAmbassadorImage);
                        holder.mAmbassadorText.setText(dataModel.getDisplay_name());
                        break;
                    default:
                        loader.displayImage(dataModel.getGlobal_ambassador_icon(), holder.mAmbassadorImage);
                        holder.mAmbassadorText.setText(dataModel.getDisplay_name());
                        break;
                }
            } else {
                holder.mAmbassadorView.setVisibility(View.GONE);
            }


            // The list fragment adds the compass point to the distance and a verification icon,
            // cleared when verification is null. The online state is set again here with the same
            // result as above.
            if (fragment instanceof SGLListFragment) {
                // Replaces the distance text set above with the distance, a comma and space, then
                // the compass point.
                holder.mSGLDistance.setText(user.getAttributes().getDistance() + ", " + user.getAttributes().getCompass_point());

                if (user.getAttributes().isOnline()) {
                    holder.mSGLLastActive.setText(R.string.list_online);
                    holder.mSGLLastActive.setTextColor(fragment.getResources().getColor(R.color.green));
                } else {
                    holder.mSGLLastActive.setTextColor(fragment.getResources().getColor(R.color.black));
                    holder.mSGLLastActive.setText(user.getAttributes().getLast_login_at());
                }

                if (user.getAttributes().getVerification() != null) {
                    loader.displayImage(user.getAttributes().getVerification().getIconUrl(), holder.mVerificationIcon);
                } else {
                    loader.displayImage(null, holder.mVerificationIcon);
                }
            }

            // Only the value 1 gives the female icon, and every other value, 0 included, gives the
            // male icon.
            if (user.getAttributes().getGender() == 1) {
                holder.mSexIcon.setImageResource(R.drawable.female);
            } else {
                holder.mSexIcon.setImageResource(R.drawable.male);
            }

            if (isMultipleChoice) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                // detach the recycled holder's listener so it doesn't update the previous user
                holder.mCheckBox.setOnCheckedChangeListener(null);
                holder.mCheckBox.setChecked(user.isChecked());

                holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        user.setChecked(isChecked);
                    }
                });
            }
        }


        // The position at bind time is stored on the row view, and onClick reads it back to report
        // which row was clicked.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        // A null response counts as an empty list, and otherwise the size comes from the same list
        // that onBindViewHolder reads.
        return mSGLs == null ? 0 : !isUsersFromData ? mSGLs.getIncluded().size() : mSGLs.getData().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.user_avatar)
        public ImageView mUserAvatar;
        @BindView(R.id.sgl_name)
        public TextView mSGLName;
        @BindView(R.id.sgl_distance)
        public TextView mSGLDistance;
        @BindView(R.id.sgl_last_active)
        public TextView mSGLLastActive;
        @BindView(R.id.check_box)
        public CheckBox mCheckBox;
        @BindView(R.id.verification_icon)
        public ImageView mVerificationIcon;
        @BindView(R.id.sex_icon)
        public ImageView mSexIcon;
        @BindView(R.id.ambassador_layout)
        public View mAmbassadorView;
        @BindView(R.id.ambassador_icon)
        public ImageView mAmbassadorImage;
        @BindView(R.id.ambassador_text)
        public TextView mAmbassadorText;


        /**
         * Binding fills the annotated fields once per holder, so binding a row later reuses these
         * view references without looking them up again.
         */
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the toggle. Toggling the box fires the checked listener set
            // at bind time, which updates that row's model object.
            if (listener != null)
                listener.onClick(v, (int) itemView.getTag());

            if (isMultipleChoice) {
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        }
    }

    /**
     * Builds a new list on each call from the data entries whose check mark is set, and returns it
     * empty when none are checked.
     */
    public List<Data> getCheckedDataUserList() {
        List<Data> usersList = new ArrayList<>();

        for (Data i : mSGLs.getData()) {
            if (i.isChecked()) {
                usersList.add(i);
            }
        }
        return usersList;
    }

    /**
     * Does the same for the included entries, which are the ones the check box updates in included
     * mode.
     */
    public List<Included> getCheckedUserList() {
        List<Included> usersList = new ArrayList<>();

        for (Included i : mSGLs.getIncluded()) {
            if (i.isChecked()) {
                usersList.add(i);
            }
        }
        return usersList;
    }
}
