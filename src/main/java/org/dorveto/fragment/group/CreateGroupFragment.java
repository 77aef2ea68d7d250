/*
 * Lets the user create a new group or edit an existing one, sending the form to the server through
 * APIConnect; every APIConnect call subscribes on the io scheduler and delivers results on the
 * Android main thread. When the fragment is built with an existing group response, fillFields
 * copies that group's name, description, access type, city and photo into the views, and the
 * fragment sends update calls instead of create calls. Picking a city, uploading a photo and
 * choosing friends each store their result in fields (mCityID, mIsPhotoSend, participiantsList).
 * onGroupCreate reads those fields only after checkIsAllRequiredDataIsFilled has validated the
 * form and set groupType. For an existing group, a separate button closes or reopens it, and the
 * button's tag records which of the two actions it will perform.
 */
package org.dorveto.fragment.group;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.CityAdapter;
import org.dorveto.adapter.SGLAdapter;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.helper.ProgressRequestBody;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Attributes;
import org.dorveto.model.Data;
import org.dorveto.model.DataCity;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateGroupFragment extends Fragment {
    @BindView(R.id.main_image)
    protected ImageView mGroupImage;
    @BindView(R.id.group_name)
    protected EditText mGroupName;
    @BindView(R.id.group_type_radiogroup)
    protected RadioGroup mGroupType;
    @BindView(R.id.group_desc)
    protected EditText mGroupDescription;
    @BindView(R.id.city_button)
    protected Button mCityButton;
    @BindView(R.id.percentage_progress_bar)
    protected ProgressBar mPercentageProgressBar;
    @BindView(R.id.add_friends_to_group)
    protected Button mAddFriendsToGroup;
    @BindView(R.id.create_group)
    protected Button createGroupButton;
    @BindView(R.id.close_group)
    protected Button mCloseGroup;
    @BindView(R.id.close_group_layout)
    protected View mCloseGroupLayout;
    @BindView(R.id.close_group_text)
    protected TextView mCloseGroupText;

    private MainActivity mActivity;
    /**
     * The access type string sent to the server. It is set only as a side effect of
     * checkIsAllRequiredDataIsFilled, so it stays null until that check gets past the radio group.
     */
    String groupType;
    /**
     * Holds the latest city search request so that a new keystroke can cancel the one still
     * running.
     */
    private Subscription subscription;
    private List<Data> mEventsList;
    private String mBirthdayDate;
    /**
     * Gates validation: it becomes true once a photo upload succeeds, or when an existing group
     * already has a "group_photo" entry.
     */
    private boolean mIsPhotoSend;
    /**
     * Friends checked in the invite dialog. Each press of OK replaces the whole list, and
     * onGroupCreate sends their ids with the create or update call.
     */
    private List<Included> participiantsList;
    private Attributes mCity;
    /**
     * Id of the city picked in the search dialog. It is set only from that dialog and is sent as
     * is, possibly null, with the create or update call.
     */
    private String mCityID;
    /**
     * The city picker dialog, kept in a field so the city adapter's click listener can dismiss it
     * after a city is picked.
     */
    private AlertDialog dialog;
    /**
     * Non-null only when editing. It switches photo upload, save and friend invitation to their
     * update variants, and it enables the close/reopen button.
     */
    private Response mGroupObject;

    public static CreateGroupFragment newInstance() {
        CreateGroupFragment fragment = new CreateGroupFragment();

        return fragment;
    }

    /**
     * Puts the fragment into edit mode by storing the group response that fillFields and the save
     * calls read.
     */
    public static CreateGroupFragment newInstance(Response object) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        fragment.mGroupObject = object;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_create, container, false);
        mActivity = (MainActivity) getActivity();
        // Binding must happen before fillFields, because fillFields writes into the bound views.
        ButterKnife.bind(this, v);
        fillFields();
        return v;
    }

    /**
     * Does nothing for a new group. For an existing group it shows the close section and prefills
     * the form.
     */
    private void fillFields() {
        if (mGroupObject != null) {
            mCloseGroupLayout.setVisibility(View.VISIBLE);
            Attributes attrs = mGroupObject.getData().getAttributes();
            if (attrs.isDeleted()) {
                mCloseGroup.setText(R.string.reopen_group);
                // Tag 1 marks a deleted group, so onGroupCloseClick takes the reopen branch. A
                // null tag means the button will close the group.
                mCloseGroup.setTag(1);
                mCloseGroupText.setVisibility(View.GONE);
            } else {
                mCloseGroup.setText(R.string.close_group);
                mCloseGroupText.setVisibility(View.VISIBLE);
            }
            mGroupName.setText(attrs.getName());
            mGroupDescription.setText(attrs.getDescription());
            int index;
            // Radio child order is open, moderated, hidden, hidden_moderated (indices 0 to 3), the
            // same mapping checkIsAllRequiredDataIsFilled uses in reverse. An unknown access type
            // falls back to index 0, "open".
            switch (attrs.getAccess_type()) {
                case "open":
                    index = 0;
                    break;
                case "hidden":
                    index = 2;
                    break;
                case "moderated":
                    index = 1;
                    break;
                case "hidden_moderated":
                    index = 3;
                    break;
                default:
                    index = 0;
            }
            ((RadioButton) mGroupType.getChildAt(index)).setChecked(true);
            mCityButton.setText(attrs.getCity());

            // Any included item of type "group_photo" shows its image and counts as an
            // already-sent photo, so saving an existing group does not demand a new upload.
            for (Included included : mGroupObject.getIncluded()) {
                if (included.getType().equals("group_photo")) {
                    ImageLoader.getInstance().displayImage(included.getAttributes().getOriginal_url(), mGroupImage);
                    mIsPhotoSend = true;
                }
            }

            createGroupButton.setText(R.string.save);
        }
    }

    @OnClick(R.id.city_button)
    protected void onCityClick() {
        View v = mActivity.getLayoutInflater().inflate(R.layout.view_recycler, null);
        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        final SearchView searchView = (SearchView) v.findViewById(R.id.search_view);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Searches start at three characters. For example, typing "Pa" sends nothing and
                // "Par" sends a request, and each further character sends a new query.
                if (newText.length() >= 3) {
                    downloadOrUpdateCityList(newText, recyclerView);
                }
                return false;
            }
        });
        searchView.onActionViewExpanded();
        dialog = ShowAlertDialog.showCustomDialog(mActivity, v, mActivity.getString(R.string.select_city));
        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void downloadOrUpdateCityList(String query, final RecyclerView recyclerView) {
        // Cancels the previous, still-running search so that an older, slower response cannot
        // replace the results of the latest query.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = APIConnect.getInstance().getCities(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataCity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final DataCity response) {
                        // A fresh adapter is built for each response, and its click listener reads
                        // from that same response, so the position always refers to the list on
                        // screen.
                        CityAdapter cityAdapter = new CityAdapter(response.getData(), new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                // Stores both the attributes and the id. The id is what gets sent
                                // to the server, while the normal label is only shown on the
                                // button.
                                mCity = response.getData().get(position).getAttributes();
                                mCityID = response.getData().get(position).getId();
                                mCityButton.setText(mCity.getLabels().getNormal());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick(R.id.main_image)
    protected void onPhotoClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        pickImageFromSource(Sources.GALLERY);
                        break;
                    case 1:
                        pickImageFromSource(Sources.CAMERA);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Converts the picked image's Uri into a file under the app's external Pictures directory,
     * then uploads it.
     */
    private void pickImageFromSource(Sources source) {
        RxImagePicker.with(mActivity).requestImage(source)
                .flatMap(new Func1<Uri, Observable<?>>() {
                    @Override
                    public Observable<?> call(Uri uri) {
                        // uriToFile yields Observable<?>, which is why the subscriber below
                        // receives Object and type-checks it.
                        return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
                    }
                })
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object object) {
                        // Only File results are uploaded; anything else emitted is ignored.
                        if (object instanceof File) {
                            sendPhotoToServer((File) object);
                        }
                    }
                });
    }

    private void sendPhotoToServer(File file) {
        ProgressRequestBody requestFile = new ProgressRequestBody(file, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                mPercentageProgressBar.setProgress(percentage);
            }
        });
        // The upload is a multipart form field named "avatar". The ProgressRequestBody reports
        // percentages to the progress bar while the body is being written.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        mPercentageProgressBar.setVisibility(View.VISIBLE);
        Observable<Response> observable = APIConnect.getInstance().addGroupAvatar(body);
        // When editing, the existing photo is replaced using the photo id taken from the group's
        // relationships. For a new group, a fresh avatar is added instead.
        if (mGroupObject != null) {
            String photoID = mGroupObject.getData().getRelationships().getPhoto().getData().getId();
            observable = APIConnect.getInstance().updateGroupAvatar(photoID, body);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        mPercentageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mPercentageProgressBar.setVisibility(View.GONE);
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(Response response) {
                        mIsPhotoSend = true;
                        ImageLoader.getInstance().displayImage(response.getData().getAttributes().getOriginal_url(), mGroupImage);
                    }
                });
    }

    /**
     * The name combines the current time in milliseconds with "_image.png", so successive picks
     * produce distinct files.
     */
    private File createTempFile() {
        return new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + "_image.png");
    }

    @OnClick(R.id.add_friends_to_group)
    protected void onAddFriendsToGroup() {
        APIConnect.getInstance().getProfileFriends(User.getMyID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListResponse>() {
                    @Override
                    public void onCompleted() {
                        mPercentageProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mPercentageProgressBar.setVisibility(View.GONE);
                        ErrorManager.manageErrorFromResponse(mActivity, e);
                    }

                    @Override
                    public void onNext(final ListResponse response) {
                        List<Included> mFriendsList = new ArrayList<>();
                        View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);
                        RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);
                        View buttonLayout = ButterKnife.findById(someLayoutView, R.id.button_layout);
                        buttonLayout.setVisibility(View.VISIBLE);
                        //keep only "sgl" entries and remove the current user from the list
                        for (Included i : response.getIncluded()) {
                            if (i.getType().equals("sgl")) {
                                if (!i.getId().equals(User.getMyID())) {
                                    mFriendsList.add(i);
                                }
                            }
                        }
                        // Replaces the response's included list with the filtered one, so the
                        // adapter built from this response sees only those entries.
                        response.setIncluded(mFriendsList);
                        final AlertDialog alertDialog = ShowAlertDialog.showCustomDialog(mActivity,
                                someLayoutView, "");
                        // The dialog cannot be dismissed by back or an outside touch, so only the
                        // OK or Cancel button closes it.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        final SGLAdapter mAdapter = new SGLAdapter(CreateGroupFragment.this, false, response, new OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                            }
                        });
                        mAdapter.setCheckBoxEnabled(true);
                        usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        usersRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        View okButton = ButterKnife.findById(someLayoutView, R.id.ok_button);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button text becomes the "invited" string followed by the
                                // count. For example, three checked friends append "3".
                                participiantsList = mAdapter.getCheckedUserList();
                                mAddFriendsToGroup.setText(getString(R.string.invited) + participiantsList.size());

                                List<String> ids = new ArrayList<String>();
                                for (Included i : participiantsList) {
                                    ids.add(i.getId());
                                }
                                // For an existing group the invitations are sent right away. For a
                                // new group the ids are only kept in participiantsList and go out
                                // later with createGroup.
                                if (mGroupObject != null) {
                                    APIConnect.getInstance().addFriendsToGroup(mGroupObject.getData().getId(), ids)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Subscriber<ListResponse>() {
                                                @Override
                                                public void onCompleted() {
                                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    e.printStackTrace();
                                                    mActivity.mProgressBar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onNext(ListResponse response) {
                                                    ShowAlertDialog.showOKDialog(mActivity,
                                                            mActivity.getString(R.string.success),
                                                            getString(R.string.added_participants_to_group),
                                                            null);
                                                }
                                            });
                                }
                                alertDialog.dismiss();
                            }
                        });
                        View cancelButton = ButterKnife.findById(someLayoutView, R.id.cancel_button);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
    }

    @OnClick(R.id.create_group)
    protected void onGroupCreate() {
        if (checkIsAllRequiredDataIsFilled()) {
            // pIds stays null when no friend was chosen, and the API call receives null rather
            // than an empty array.
            String[] pIds = null;
            if (participiantsList != null && participiantsList.size() > 0) {
                pIds = new String[participiantsList.size()];
                for (int i = 0; i < participiantsList.size(); i++) {
                    pIds[i] = participiantsList.get(i).getId();
                }
            }
            Observable<Response> observable = APIConnect.getInstance().createGroup(mGroupName.getText().toString(), groupType,
                    mGroupDescription.getText().toString(), mCityID, pIds);

            // In edit mode the create observable built above is replaced by an update call, which
            // carries the same fields plus the group id.
            if (mGroupObject != null) {
                observable = APIConnect.getInstance().updateGroup(mGroupObject.getData().getId(),
                        mGroupName.getText().toString(), groupType, mGroupDescription.getText().toString(),
                        mCityID, pIds);
            }

            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ErrorManager.manageErrorFromResponse(mActivity, e);
                        }

                        @Override
                        public void onNext(final Response response) {
                            // A newly created group opens only after the user confirms the success
                            // dialog. A saved edit navigates to the group immediately.
                            if (mGroupObject == null) {
                                ShowAlertDialog.showOKDialog(mActivity,
                                        getString(R.string.group_has_been_created),
                                        "",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mActivity.goToGroup(response.getData().getId());
                                            }
                                        });
                            } else {
                                mActivity.goToGroup(response.getData().getId());
                            }
                        }
                    });
        }
    }

    /**
     * Checks run in a fixed order (group type, name, photo), and only the first failing one shows
     * an error. The city is not among the checks.
     */
    private boolean checkIsAllRequiredDataIsFilled() {
        int radioButtonID = mGroupType.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when no button is checked.
        if (radioButtonID == -1) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.group_type_required), null);
            return false;
        } else {
            View radioButton = mGroupType.findViewById(radioButtonID);
            // Maps the checked button's position, not its view id, to the access type string,
            // using the same order as fillFields.
            int idx = mGroupType.indexOfChild(radioButton);

            switch (idx) {
                case 0:
                    groupType = "open";
                    break;
                case 1:
                    groupType = "moderated";
                    break;
                case 2:
                    groupType = "hidden";
                    break;
                case 3:
                    groupType = "hidden_moderated";
                    break;
            }
        }
        if (mGroupName.getText().toString().isEmpty()) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.group_name_required), null);
            return false;
        } else if (!mIsPhotoSend) {
            ShowAlertDialog.showERRORDialog(mActivity, getString(R.string.group_photo_required), null);
            return false;
        }
        return true;
    }

    @OnClick(R.id.close_group)
    protected void onGroupCloseClick() {
        // A null tag means the group is open, so the button closes it. Tag 1, set by fillFields
        // for deleted groups, makes it reopen the group instead.
        if (mCloseGroup.getTag() == null) {
            APIConnect.getInstance().closeGroup(mGroupObject.getData().getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                            // State changes only in onCompleted, so a failed call leaves the
                            // button as it was. Clearing the tag and calling fillFields then
                            // re-renders the button; for a deleted group fillFields sets tag 1
                            // again.
                            mGroupObject.getData().getAttributes().setDeleted(true);
                            mCloseGroup.setTag(null);
                            fillFields();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {

                        }
                    });
        } else {
            APIConnect.getInstance().reopenGroup(mGroupObject.getData().getId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                            mGroupObject.getData().getAttributes().setDeleted(false);
                            mCloseGroup.setTag(null);
                            fillFields();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Response response) {

                        }
                    });
        }
    }
}
