/*
 * Shows one user's profile screen. It fetches the profile for an id through APIConnect, fills the
 * header, sets up the friend, smile, vouch, meeting and chat controls, and builds a tab pager
 * whose pages all get the same response object. getProfile is the single loading entry point, and
 * every action's onCompleted calls it again, so each server change is followed by a full reload
 * and re-render. setupPhotos stores the state the click handlers need in view tags and fields, and
 * resets the tags before each render. Two further flows log in to Facebook or Twitter, send the
 * user's picture URL to addSGLLogoToPhoto and upload the returned photo to that service.
 */
package org.dorveto.fragment.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.etiennelawlor.imagegallery.library.activities.FullScreenImageGalleryActivity;
import com.etiennelawlor.imagegallery.library.adapters.FullScreenImageGalleryAdapter;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.connection.MyTwitterAPIClient;
import org.dorveto.fragment.DatePickerFragment;
import org.dorveto.fragment.MapFragment;
import org.dorveto.fragment.chat.ChatDetailsFragment;
import org.dorveto.helper.MenuHelper;
import org.dorveto.model.Attributes;
import org.dorveto.model.Included;
import org.dorveto.model.LastLocation;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.Smile;
import org.dorveto.model.User;
import org.dorveto.view.ShowAlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainProfileFragment extends Fragment {

    /**
     * Set by setupPhotos from the matching photo's profile URL and read by onProfileImageClick. It
     * stays null until a matching user_photo entry is found, and keeps its old value when a later
     * response has no match.
     */
    public String profilePhotoURL;
    @BindView(R.id.background_profile_image)
    protected ImageView mBackgroundProfileImage;
    @BindView(R.id.profile_image)
    protected ImageView mProfileImage;
    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView(R.id.tabs)
    protected TabLayout mTabLayout;
    @BindView(R.id.mission_text)
    protected TextView mMissionTextView;
    @BindView(R.id.name_text)
    protected TextView mNameTextView;
    @BindView(R.id.smile_action)
    protected ImageView smileImage;
    @BindView(R.id.additional_layout)
    protected View additionalLayout;
    @BindView(R.id.image_layout)
    protected View mImageLayout;
    @BindView(R.id.met_ready_action)
    protected Button metReadyButton;
    @BindView(R.id.chat_action)
    protected Button chatButton;
    @BindView(R.id.vouch_action)
    protected Button vouchButton;
    @BindView(R.id.delete_action)
    protected ImageView deleteImage;
    @BindView(R.id.edit_add_action)
    protected ImageView editAddImage;
    @BindView(R.id.my_layout)
    protected View mMyLayout;
    @BindView(R.id.action_layout)
    protected View actionLayout;
    /**
     * The latest profile response, replaced in getProfile's onNext before rendering. Every click
     * handler reads this field, so handlers always act on the data from the most recent successful
     * load.
     */
    private Response mUserObject;
    /**
     * Id of the profile shown. When null, getProfile substitutes the current user's id. Comparing
     * it with User.getMyID() decides whether the own-profile layout or the action controls are
     * shown.
     */
    private String sglID;
    /**
     * Cast once in onCreateView. The progress bar, dialogs, fragment navigation and the Twitter
     * client all go through it, so the host must be a MainActivity or the cast throws
     * ClassCastException.
     */
    private MainActivity mActivity;
    private MyPagerAdapter mAdapter;
    /**
     * Index of the tab to restore. The pager listener updates it on every page change, so when a
     * reload rebuilds the adapter the same tab is selected again. When null, the pager's current
     * item is used instead.
     */
    private Integer selectedID;
    /**
     * Id of the friend record that links this profile to the current user, taken from the included
     * entries in setupPhotos. onDeleteAction sends it to removeFromFriends. It is never cleared
     * between renders.
     */
    private String friendID;
    /**
     * The smile id from the profile's smile attribute, passed to ChatDetailsFragment by
     * onChatAction.
     */
    private String chatID;

    /**
     * Month (1 to 12, already shifted from the picker's 0-based month) and year of the meeting.
     * They are fields so the date listeners can write them. They carry over between dialog
     * openings until an edit or accept dialog reloads them from the friend record.
     */
    Integer meetMonth;
    Integer meetYear;

    /**
     * The ids are set straight on fields, and sglID also goes in the arguments Bundle. If the
     * system recreates this fragment, onCreateView takes sglID back from the arguments, and
     * selectedID comes back null.
     */
    public static MainProfileFragment newInstance(String sglID, Integer selectedID) {
        MainProfileFragment fragment = new MainProfileFragment();
        fragment.sglID = sglID;
        fragment.selectedID = selectedID;
        Bundle args = new Bundle();
        args.putString("sglID", sglID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // The activity lookup and the view binding must both happen before getProfile, which uses
        // the bound views and the activity's progress bar at once.
        mActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, v);
        // After the system recreates the fragment the field is null, so the id is read back from
        // the arguments that newInstance stored.
        if (sglID == null) {
            sglID = getArguments().getString("sglID");
        }

        getProfile();

        return v;
    }

    /**
     * Resolves the id, switches to the own-profile layout for the current user, shows the progress
     * bar and fetches the profile on an IO thread, with results delivered on the main thread.
     * onNext stores the response and renders it, first with setupPhotos and then with
     * setupViewPager. The progress bar is hidden on completion or on error.
     */
    private void getProfile() {

        if (sglID == null) {
            sglID = User.getMyID();
        }
        // Only the own-profile case changes these three layouts here. For another user,
        // actionLayout keeps its layout visibility and additionalLayout is opened later by
        // setupPhotos when a friendship or smile exists.
        if (sglID.equals(User.getMyID())) {
            actionLayout.setVisibility(View.GONE);
            additionalLayout.setVisibility(View.GONE);
            mMyLayout.setVisibility(View.VISIBLE);
        }

        mActivity.mProgressBar.setVisibility(View.VISIBLE);

        APIConnect.getInstance().getSGLProfile(sglID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    // Errors are only printed. The previous render, if any, stays on screen.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mActivity.mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Response response) {
                        // Stored before rendering, because setupPhotos, setupViewPager and every
                        // later click handler read the field rather than this argument.
                        mUserObject = response;

                        setupPhotos();
                        setupViewPager();

                    }
                });
    }

    /**
     * Renders the header and the action controls from mUserObject, only while the fragment is
     * attached, since getText needs a context. Photo URLs are found by matching relationship ids
     * against the response's included list. Each control's mode for its click handler is written
     * into its view tag.
     */
    private void setupPhotos() {
        if (isAdded() == true) {
            // The header joins name and age with a comma. For example, name Alex and age 30 give
            // "Alex, 30".
            mNameTextView.setText(mUserObject.getData().getAttributes().getName() + ", " + mUserObject.getData().getAttributes().getAge());

            if (mUserObject.getData().getAttributes().getMission() != null) {
                // The mission is prefixed by the actual_mission text. When the mission is null,
                // the view keeps whatever the layout or an earlier render set.
                mMissionTextView.setText(getText(R.string.actual_mission) + mUserObject.getData().getAttributes().getMission());
            }

            if (mUserObject.getData().getRelationships().getMain_photo() != null) {
                // The relationship holds only the photo id. The URL comes from the included entry
                // of type user_photo with that id, and the first match wins. With no match, the
                // image and profilePhotoURL stay as they were.
                String profilePhotoID = mUserObject.getData().getRelationships().getMain_photo().getData().getId();
                for (Included i : mUserObject.getIncluded()) {
                    if (i.getType().equals("user_photo")) {
                        if (i.getId().equals(profilePhotoID)) {
                            profilePhotoURL = i.getAttributes().getProfile_url();
                            ImageLoader.getInstance().displayImage(profilePhotoURL, mProfileImage);
                            break;
                        }
                    }
                }
            }

            if (mUserObject.getData().getRelationships().getBackground_photo() != null) {
                // Same lookup for the background photo, but it reads the original URL instead of
                // the profile-sized one.
                String profilePhotoID = mUserObject.getData().getRelationships().getBackground_photo().getData().getId();
                for (Included i : mUserObject.getIncluded()) {
                    if (i.getType().equals("user_photo")) {
                        if (i.getId().equals(profilePhotoID)) {
                            // This local variable shadows the field, so the background's
                            // original URL never overwrites profilePhotoURL, which the
                            // full-screen gallery opens.
                            String profilePhotoURL = i.getAttributes().getOriginal_url();
                            ImageLoader.getInstance().displayImage(profilePhotoURL, mBackgroundProfileImage);
                            break;
                        }
                    }
                }
            }

            // Resets the icon to the add-friend state before the included entries are scanned, so
            // a reload after a removal or decline does not keep an old mode. A null tag sends
            // onEditAddImage to the new-request dialog.
            editAddImage.setImageResource(R.drawable.ic_person_add_black_24dp);
            editAddImage.setColorFilter(Color.BLACK);
            editAddImage.setTag(null);
            deleteImage.setVisibility(View.GONE);

            // Included entries are scanned only when the profile has a friend relationship, so the
            // vouch check below also runs only in that case.
            if (mUserObject.getData().getRelationships().getFriend() != null) {
                for (Included i : mUserObject.getIncluded()) {
                    if (i.getType().equals("friend")) {
                        // Only a friend record whose sgl relationship points at the current user
                        // counts. Tag 1 means the record is accepted (edit icon, delete shown).
                        // Tag 2 means pending with isInvited_by_me true (green, accept or decline
                        // dialog). Tag 3 means pending without it (gray, waiting message).
                        if (i.getRelationships().getSgl().getData().getId().equals(User.getMyID())) {
                            friendID = i.getId();
                            if (!i.getAttributes().getAccepted()) {
                                if (!i.getAttributes().isInvited_by_me()) {
                                    editAddImage.setColorFilter(Color.GRAY);
                                    editAddImage.setTag(3);
                                } else {
                                    editAddImage.setColorFilter(Color.GREEN);
                                    editAddImage.setTag(2);
                                }

                            } else {
                                deleteImage.setVisibility(View.VISIBLE);
                                editAddImage.setImageResource(R.drawable.ic_edit_black_24dp);
                                editAddImage.setTag(1);
                            }
                        }
                    }

                    if (i.getType().equals("vouch")) {
                        // A vouch entry made by the current user disables the button. setupPhotos
                        // never enables it again.
                        if (i.getRelationships().getVouted_by().getData().getId().equals(User.getMyID())) {
                            vouchButton.setEnabled(false);
                        }
                    }

                }
            }
            // Resets the smile control to the send state. A null tag makes onSmileAction send a
            // new smile, while a smile id in the tag makes it accept that smile.
            smileImage.setTag(null);
            smileImage.setColorFilter(Color.BLACK);

            Smile smile = mUserObject.getData().getAttributes().getSmile();
            // Vouching is offered only when there is a friend relationship or a smile. On another
            // user's profile, either one also opens additionalLayout. On one's own profile nothing
            // is shown here, since getProfile already hid those areas.
            if (mUserObject.getData().getRelationships().getFriend() == null && smile == null) {
                vouchButton.setVisibility(View.GONE);
            } else {
                if (!sglID.equals(User.getMyID())) {
                    vouchButton.setVisibility(View.VISIBLE);
                    additionalLayout.setVisibility(View.VISIBLE);
                }
            }

            if (smile != null) {
                // The smile id also serves as the chat id that onChatAction opens.
                chatID = smile.getSmile_id();
                // With an accepted smile, the smile control goes away and the meeting and chat
                // buttons appear. Otherwise the smile is drawn green and carries its id in the
                // tag, so a tap accepts it.
                if (smile.isAccepted()) {
                    smileImage.setVisibility(View.GONE);
                    metReadyButton.setVisibility(View.VISIBLE);
                    chatButton.setVisibility(View.VISIBLE);
                } else {
                    smileImage.setColorFilter(Color.GREEN);
                    metReadyButton.setVisibility(View.GONE);
                    chatButton.setVisibility(View.GONE);
                    smileImage.setTag(smile.getSmile_id());
                }

                // A requested but unaccepted smile is then turned gray and disabled, overriding
                // the green color set just above, so it cannot be tapped.
                if (smile.isRequested()) {
                    if (smile.isAccepted() == false) {
                        smileImage.setColorFilter(Color.GRAY);
                        smileImage.setEnabled(false);
                    }
                }
            } else {
                // Without any smile, the meeting and chat buttons stay hidden.
                metReadyButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
            }

            // The tag records the meeting state for onMetReadyAction. Tag 1 (isMeeting true) makes
            // a tap withdraw the declaration, and a null tag makes a tap declare it. The
            // not_want_meet_ label gets the smaller 10sp size.
            if (mUserObject.getData().getAttributes().isMeeting()) {
                metReadyButton.setTag(1);
                metReadyButton.setText(R.string.not_want_meet_);
                metReadyButton.setTextSize(10);
            } else {
                metReadyButton.setTag(null);
                metReadyButton.setText(R.string.want_meet_);
                metReadyButton.setTextSize(14);
            }
        }
    }

    /**
     * Builds the tab titles and a new adapter from mUserObject on every load, then attaches the
     * tabs once the TabLayout has been laid out. Titles 1 to 5 have any {} replaced by a count,
     * and title 0 is used unchanged.
     */
    private void setupViewPager() {
        String[] menu = MenuHelper.initProfileMenu(mActivity);
        Attributes attrs = mUserObject.getData().getAttributes();
        int positiveReferences = attrs.getPositive_references_count();
        int neutralReferences = attrs.getNeutral_references_count();
        int negativeReferences = attrs.getNegative_references_count();
        int friendNumber = attrs.getFriends_count();
        int photos = attrs.getPhotos_count();
        // Group and event counts come from the sizes of the relationship data lists, not from
        // attribute counters.
        int groups = mUserObject.getData().getRelationships().getGroups().getData().size();
        int events = mUserObject.getData().getRelationships().getEvents().getData().size();
        // The references tab shows three counts separated by slashes. For example, 4 positive, 1
        // neutral and 0 negative turn {} into 4/1/0.
        menu[1] = menu[1].replace("{}", positiveReferences + "/" + neutralReferences + "/" + negativeReferences);
        menu[2] = menu[2].replace("{}", String.valueOf(friendNumber));
        menu[3] = menu[3].replace("{}", String.valueOf(photos));
        menu[4] = menu[4].replace("{}", String.valueOf(events));
        menu[5] = menu[5].replace("{}", String.valueOf(groups));

        // A new adapter is built on each load with the titles computed above. The child fragment
        // manager makes its pages children of this fragment.
        mAdapter = new MyPagerAdapter(getChildFragmentManager(), menu);
        mViewPager.setAdapter(mAdapter);
        // Clearing first keeps listeners from earlier loads from piling up. The listener added
        // here records each selected page in selectedID.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedID = position;
            }
        });

        // Posted so it runs after the TabLayout is laid out. When a tab index is remembered, the
        // pager moves to it and the tab strip scrolls to it after a 100 ms delay. Otherwise the
        // strip just follows the pager's current item.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                mTabLayout.setupWithViewPager(mViewPager);
                if (selectedID != null) {
                    mViewPager.setCurrentItem(selectedID);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTabLayout.setScrollPosition(selectedID, 0f, true);
                        }
                    }, 100);

                } else {
                    mTabLayout.setScrollPosition(mViewPager.getCurrentItem(), 0f, true);
                }
                // Walks the tab views by position: the TabLayout's first child, then that view's
                // third child (the tab at index 2, whose title carries the friends count), then
                // its second child, taken as the title TextView. Its text is read and set again
                // after HTML parsing. The casts depend on exactly this view structure.
                TextView tv = (TextView) ((LinearLayout) ((LinearLayout) mTabLayout.getChildAt(0)).getChildAt(2)).getChildAt(1);
                tv.setText(Html.fromHtml(tv.getText().toString()));
            }
        });
    }

    /**
     * Shows the main profile photo in a full-screen gallery holding one image, opened at position
     * 0. The gallery's image loader is set through a static setter on every tap, and it displays
     * URLs through the shared ImageLoader.
     */
    @OnClick(R.id.profile_image)
    protected void onProfileImageClick() {
        FullScreenImageGalleryActivity.setFullScreenImageLoader(new FullScreenImageGalleryAdapter.FullScreenImageLoader() {
            @Override
            public void loadFullScreenImage(ImageView iv, String imageUrl, int width, LinearLayout bglinearLayout) {
                ImageLoader.getInstance().displayImage(imageUrl, iv);
            }
        });

        Intent intent = new Intent(mActivity, FullScreenImageGalleryActivity.class);
        ArrayList<String> photo = new ArrayList<>();
        photo.add(profilePhotoURL);
        intent.putStringArrayListExtra("KEY_IMAGES", photo);
        intent.putExtra("KEY_POSITION", 0);
        mActivity.startActivity(intent);
    }

    /**
     * Opens the friend dialog whose mode comes from the tag that setupPhotos left on the icon.
     * Null starts a new request, 1 edits an accepted friendship, 2 accepts or declines a pending
     * one, and 3 only shows a message. Both dialog kinds use the same layout, and a request is
     * sent only from a dialog button.
     */
    @OnClick(R.id.edit_add_action)
    protected void onEditAddImage() {
        if (editAddImage.getTag() == null) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.view_add_friend, null);

            final CheckBox send_request_checkbox = ButterKnife.findById(v, R.id.send_request_checkbox);
            final Button met_level = ButterKnife.findById(v, R.id.met_level);
            final Button met_date = ButterKnife.findById(v, R.id.met_date);
            final CheckBox reality_met = ButterKnife.findById(v, R.id.reality_met);
            final EditText how_we_meet = ButterKnife.findById(v, R.id.how_we_meet);
            final Button ok = ButterKnife.findById(v, R.id.ok_button);
            final Button cancel = ButterKnife.findById(v, R.id.cancel_button);
            // A one-element array lets the anonymous listeners below store the chosen level, since
            // captured locals must be effectively final. It stays null until the user picks a
            // level, and addToFriends then receives null.
            final Integer[] meetLevel = new Integer[1];

            met_level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog d = new Dialog(mActivity);
                    d.setTitle("");
                    d.setContentView(R.layout.view_number_picker);
                    Button okButton = (Button) d.findViewById(R.id.button1);
                    Button cancelButton = (Button) d.findViewById(R.id.button2);
                    final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
                    // Six labels map to levels 0 to 5, so a picked value indexes them directly.
                    // With nothing picked yet the wheel starts at 1, and wrapping is off so it
                    // stops at either end.
                    np.setMaxValue(5);
                    np.setMinValue(0);
                    np.setDisplayedValues(new String[]{
                            getString(R.string.we_not_know),
                            getString(R.string.friend),
                            getString(R.string.kolega),
                            getString(R.string.sgl_friend),
                            getString(R.string.kumpel),
                            getString(R.string.przyjaciel)});
                    if (meetLevel[0] == null) {
                        np.setValue(1);
                    } else {
                        np.setValue(meetLevel[0]);
                    }
                    np.setWrapSelectorWheel(false);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label shows the displayed string at the picked index, so value 2
                            // shows the third label. Cancel leaves both the label and meetLevel
                            // unchanged.
                            met_level.setText(np.getDisplayedValues()[np.getValue()]);
                            meetLevel[0] = np.getValue();
                            d.dismiss();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                    d.show();
                }
            });

            met_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a month was chosen before, the picker opens at it with day 1. Otherwise
                    // setWithoutDay is used.
                    DatePickerFragment newFragment = DatePickerFragment.newInstance(true);
                    if (meetMonth != null) {
                        newFragment.setWithDay(meetYear, meetMonth, 1);
                    } else {
                        newFragment.setWithoutDay();
                    }

                    newFragment.show(mActivity.getFragmentManager(), "datePicker",
                            new android.app.DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // The picker's month is 0-based, so 1 is added for both the
                                    // label and meetMonth. For example, monthOfYear 0 becomes 1,
                                    // and the label reads 1/ followed by the year. The day is
                                    // ignored.
                                    met_date.setText(monthOfYear + 1 + "/" + year);
                                    meetMonth = monthOfYear + 1;
                                    meetYear = year;
                                }
                            });
                }
            });

            // The dialog is shown before the OK and Cancel listeners are attached. The listeners
            // capture it so they can dismiss it.
            final AlertDialog dialog = ShowAlertDialog.showCustomDialog(mActivity, v, getString(R.string.add_to_friends));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A meeting year is required only when send_request_checkbox is ticked.
                    // Without the tick, the request goes out with whatever year and month are set,
                    // which may be null.
                    if (send_request_checkbox.isChecked() && meetYear == null) {
                        Toast.makeText(mActivity, R.string.meet_year_required, Toast.LENGTH_LONG).show();
                    } else {
                        mActivity.mProgressBar.setVisibility(View.VISIBLE);

                        // Sends the target user's id with both checkbox states, the level, year,
                        // month and free text. On completion the profile is reloaded, so the icon
                        // switches mode, and then the dialog closes. On error the dialog stays
                        // open with its input intact.
                        APIConnect.getInstance().addToFriends(mUserObject.getData().getId(), false,
                                send_request_checkbox.isChecked(), reality_met.isChecked(), meetLevel[0], meetYear, meetMonth, how_we_meet.getText().toString(),
                                null, null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ListResponse>() {
                                    @Override
                                    public void onCompleted() {
                                        mActivity.mProgressBar.setVisibility(View.GONE);
                                        getProfile();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        mActivity.mProgressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onNext(ListResponse response) {

                                    }
                                });
                    }
                }
            });
            // Cancel only closes the dialog. meetMonth and meetYear keep any date that was picked,
            // and the next dialog starts from it.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // Branch for an existing relationship. The same layout is reused, with the
            // send-request option hidden.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.view_add_friend, null);

            final CheckBox send_request_checkbox = ButterKnife.findById(v, R.id.send_request_checkbox);
            final Button met_level = ButterKnife.findById(v, R.id.met_level);
            final Button met_date = ButterKnife.findById(v, R.id.met_date);
            final CheckBox reality_met = ButterKnife.findById(v, R.id.reality_met);
            final EditText how_we_meet = ButterKnife.findById(v, R.id.how_we_meet);

            send_request_checkbox.setVisibility(View.GONE);

            final Button ok = ButterKnife.findById(v, R.id.ok_button);
            final Button cancel = ButterKnife.findById(v, R.id.cancel_button);

            final Integer[] meetLevel = new Integer[1];
            // The cast unboxes the Integer tag, which setupPhotos sets only to 1, 2 or 3. In cases
            // 1 and 2 the dialog is built only when the current user's friend record is found in
            // the included list, and break then stops the scan at that record.
            switch ((int) editAddImage.getTag()) {
                case 1:
                    for (Included i : mUserObject.getIncluded()) {
                        if (i.getType().equals("friend")) {
                            if (i.getRelationships().getSgl().getData().getId().equals(User.getMyID())) {
                                // Prefills the dialog from the record: the met-in-real box, the
                                // how-we-met text and, below, the level and date.
                                if (i.getAttributes().isMet_in_real()) {
                                    reality_met.setChecked(true);
                                } else {
                                    reality_met.setChecked(false);
                                }
                                how_we_meet.setText(i.getAttributes().getHow_we_met());
                                final String[] values = {
                                        getString(R.string.we_not_know),
                                        getString(R.string.friend),
                                        getString(R.string.kolega),
                                        getString(R.string.sgl_friend),
                                        getString(R.string.kumpel),
                                        getString(R.string.przyjaciel)};
                                // Case 1 takes the level from the profile's attributes, while case
                                // 2 uses the record's own field. The value indexes the six labels,
                                // so it must lie between 0 and 5 or the lookup throws.
                                final int meetLvl = mUserObject.getData().getAttributes().getFriendship_level();
                                met_level.setText(values[meetLvl]);
                                meetLevel[0] = meetLvl;
                                // The picker opens at the level loaded with the record, not at a
                                // level chosen earlier in this dialog. OK still stores the new
                                // pick in meetLevel.
                                met_level.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        final Dialog d = new Dialog(mActivity);
                                        d.setTitle("");
                                        d.setContentView(R.layout.view_number_picker);
                                        Button okButton = (Button) d.findViewById(R.id.button1);
                                        Button cancelButton = (Button) d.findViewById(R.id.button2);
                                        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
                                        np.setMaxValue(5);
                                        np.setMinValue(0);
                                        np.setDisplayedValues(values);
                                        np.setValue(meetLvl);
                                        np.setWrapSelectorWheel(false);
                                        okButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                met_level.setText(np.getDisplayedValues()[np.getValue()]);
                                                meetLevel[0] = np.getValue();
                                                d.dismiss();
                                            }
                                        });
                                        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                d.dismiss();
                                            }
                                        });
                                        d.show();
                                    }
                                });

                                // The record's month and year fill both the label and the shared
                                // fields, replacing values from any earlier dialog, so OK can
                                // submit an unchanged date. For example, month 7 shows 7/ followed
                                // by the year.
                                met_date.setText(i.getAttributes().getFrom_month() + "/" + i.getAttributes().getFrom_year());
                                meetMonth = i.getAttributes().getFrom_month();
                                meetYear = i.getAttributes().getFrom_year();

                                met_date.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // meetMonth was just set from the record, so the picker
                                        // normally opens there. The record's own values are the
                                        // fallback when it is null.
                                        DatePickerFragment newFragment = DatePickerFragment.newInstance(false);
                                        if (meetMonth != null) {
                                            newFragment.setWithDay(meetYear, meetMonth, 1);
                                        } else {
                                            newFragment.setWithDay(i.getAttributes().getFrom_year(), i.getAttributes().getFrom_month(), 1);
                                        }

                                        newFragment.show(mActivity.getFragmentManager(), "datePicker",
                                                new android.app.DatePickerDialog.OnDateSetListener() {
                                                    @Override
                                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                        met_date.setText(monthOfYear + 1 + "/" + year);
                                                        meetMonth = monthOfYear + 1;
                                                        meetYear = year;
                                                    }
                                                });
                                    }
                                });

                                final AlertDialog dialog = ShowAlertDialog.showCustomDialog(mActivity, v, getString(R.string.add_to_friends));

                                // Unlike the add dialog, a year is required here whatever the
                                // checkboxes say.
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (meetYear == null) {
                                            Toast.makeText(mActivity, R.string.meet_year_required, Toast.LENGTH_LONG).show();
                                        } else {
                                            mActivity.mProgressBar.setVisibility(View.VISIBLE);

                                            // Updates the record by its own id, not by the
                                            // profile's user id. Completion reloads the profile
                                            // and closes the dialog, and an error leaves the
                                            // dialog open.
                                            APIConnect.getInstance().updateFriendship(i.getId(), false,
                                                    reality_met.isChecked(), meetLevel[0], meetYear, meetMonth, how_we_meet.getText().toString(),
                                                    null, null)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber<ListResponse>() {
                                                        @Override
                                                        public void onCompleted() {
                                                            mActivity.mProgressBar.setVisibility(View.GONE);
                                                            getProfile();
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            e.printStackTrace();
                                                            mActivity.mProgressBar.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onNext(ListResponse response) {

                                                        }
                                                    });
                                        }
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    for (Included i : mUserObject.getIncluded()) {
                        if (i.getType().equals("friend")) {
                            if (i.getRelationships().getSgl().getData().getId().equals(User.getMyID())) {
                                if (i.getAttributes().isMet_in_real()) {
                                    reality_met.setChecked(true);
                                } else {
                                    reality_met.setChecked(false);
                                }
                                how_we_meet.setText(i.getAttributes().getHow_we_met());
                                final String[] values = {
                                        getString(R.string.we_not_know),
                                        getString(R.string.friend),
                                        getString(R.string.kolega),
                                        getString(R.string.sgl_friend),
                                        getString(R.string.kumpel),
                                        getString(R.string.przyjaciel)};
                                final int meetLvl = i.getAttributes().getFriendship_level();
                                met_level.setText(values[meetLvl]);
                                meetLevel[0] = meetLvl;
                                met_level.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        final Dialog d = new Dialog(mActivity);
                                        d.setTitle("");
                                        d.setContentView(R.layout.view_number_picker);
                                        Button okButton = (Button) d.findViewById(R.id.button1);
                                        Button cancelButton = (Button) d.findViewById(R.id.button2);
                                        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
                                        np.setMaxValue(5);
                                        np.setMinValue(0);
                                        np.setDisplayedValues(values);
                                        np.setValue(meetLvl);
                                        np.setWrapSelectorWheel(false);
                                        okButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                met_level.setText(np.getDisplayedValues()[np.getValue()]);
                                                meetLevel[0] = np.getValue();
                                                d.dismiss();
                                            }
                                        });
                                        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                d.dismiss();
                                            }
                                        });
                                        d.show();
                                    }
                                });

                                met_date.setText(i.getAttributes().getFrom_month() + "/" + i.getAttributes().getFrom_year());
                                meetMonth = i.getAttributes().getFrom_month();
                                meetYear = i.getAttributes().getFrom_year();

                                met_date.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DatePickerFragment newFragment = DatePickerFragment.newInstance(false);
                                        if (meetMonth != null) {
                                            newFragment.setWithDay(meetYear, meetMonth, 1);
                                        } else {
                                            newFragment.setWithDay(i.getAttributes().getFrom_year(), i.getAttributes().getFrom_month(), 1);
                                        }

                                        newFragment.show(mActivity.getFragmentManager(), "datePicker",
                                                new android.app.DatePickerDialog.OnDateSetListener() {
                                                    @Override
                                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                        met_date.setText(monthOfYear + 1 + "/" + year);
                                                        meetMonth = monthOfYear + 1;
                                                        meetYear = year;
                                                    }
                                                });
                                    }
                                });

                                // The same two buttons become accept and decline, while the dialog
                                // title stays add_to_friends.
                                ok.setText(R.string.accept_friend);
                                cancel.setText(R.string.decline);

                                final AlertDialog dialog = ShowAlertDialog.showCustomDialog(mActivity, v, getString(R.string.add_to_friends));

                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (meetYear == null) {
                                            Toast.makeText(mActivity, R.string.meet_year_required, Toast.LENGTH_LONG).show();
                                        } else {
                                            mActivity.mProgressBar.setVisibility(View.VISIBLE);

                                            // Accepting sends the same fields as an update, so the
                                            // pending record gets the level, date and text chosen
                                            // in this dialog.
                                            APIConnect.getInstance().acceptFriend(i.getId(), false,
                                                    reality_met.isChecked(), meetLevel[0], meetYear, meetMonth, how_we_meet.getText().toString(),
                                                    null, null)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber<ListResponse>() {
                                                        @Override
                                                        public void onCompleted() {
                                                            mActivity.mProgressBar.setVisibility(View.GONE);
                                                            getProfile();
                                                            dialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            e.printStackTrace();
                                                            mActivity.mProgressBar.setVisibility(View.GONE);
                                                        }

                                                        @Override
                                                        public void onNext(ListResponse response) {

                                                        }
                                                    });
                                        }
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining calls declineFriend on the record at once,
                                        // with no confirmation and no check of the inputs.
                                        // Completion reloads the profile and closes the dialog.
                                        APIConnect.getInstance().declineFriend(i.getId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<Response>() {
                                                    @Override
                                                    public void onCompleted() {
                                                        mActivity.mProgressBar.setVisibility(View.GONE);
                                                        getProfile();
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        e.printStackTrace();
                                                        mActivity.mProgressBar.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onNext(Response response) {

                                                    }
                                                });
                                    }
                                });
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    // Mode 3 opens no dialog and only shows the waiting_for_accept message.
                    Toast.makeText(mActivity, R.string.waiting_for_accept, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Asks for confirmation, and on the positive button removes the friend record stored in
     * friendID. The delete icon is visible only for an accepted friendship. Completion reloads the
     * profile, which puts the icons back in add mode.
     */
    @OnClick(R.id.delete_action)
    protected void onDeleteAction() {
        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                APIConnect.getInstance().removeFromFriends(friendID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Response>() {
                            @Override
                            public void onCompleted() {
                                mActivity.mProgressBar.setVisibility(View.GONE);
                                getProfile();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                mActivity.mProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onNext(Response response) {

                            }
                        });
            }
        };

        ShowAlertDialog.showChooseDialog(mActivity, getString(R.string.remove_from_friends_title), getString(R.string.remove_from_friends_warning), positive, null);
    }

    /**
     * Sends a smile when the tag is null, or accepts the smile whose id setupPhotos stored in the
     * tag. Either way, completion reloads the profile, which re-renders the smile, meeting and
     * chat controls.
     */
    @OnClick(R.id.smile_action)
    protected void onSmileAction() {
        if (smileImage.getTag() == null) {
            APIConnect.getInstance().sendSmileToUser(mUserObject.getData().getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                            mActivity.mProgressBar.setVisibility(View.GONE);
                            getProfile();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mActivity.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(Response response) {

                        }
                    });
        } else {
            APIConnect.getInstance().acceptSmile((String) smileImage.getTag())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                            mActivity.mProgressBar.setVisibility(View.GONE);
                            getProfile();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mActivity.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(Response response) {

                        }
                    });
        }
    }

    /**
     * Confirms first with a fixed warning text, then vouches for the shown user. This is the only
     * action whose errors are also passed to ErrorManager.manageErrorFromResponse with the
     * activity. Success reloads the profile, which disables the button once the vouch appears in
     * the included list.
     */
    @OnClick(R.id.vouch_action)
    protected void onVouchAction() {
        DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                APIConnect.getInstance().voucheUser(mUserObject.getData().getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Response>() {
                            @Override
                            public void onCompleted() {
                                mActivity.mProgressBar.setVisibility(View.GONE);
                                getProfile();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                mActivity.mProgressBar.setVisibility(View.GONE);
                                ErrorManager.manageErrorFromResponse(mActivity, e);
                            }

                            @Override
                            public void onNext(Response response) {

                            }
                        });
            }
        };

        ShowAlertDialog.showChooseDialog(mActivity, "Uwaga", "Poręczenie użytkownika jest akcją nieodwracalną. Czy chcesz kontynuować?", positive, null);
    }

    /**
     * Opens the chat for the smile id saved by setupPhotos. The chat button is made visible only
     * when that smile is accepted, and chatID is set at the same point.
     */
    @OnClick(R.id.chat_action)
    protected void onChatAction() {
        ChatDetailsFragment fragment = ChatDetailsFragment.newInstance(chatID);
        mActivity.showFragment(fragment);
    }

    /**
     * The tag from setupPhotos picks the call: null declares a wish to meet this user, and 1
     * withdraws it. Completion reloads the profile, which updates the tag, label and text size.
     */
    @OnClick(R.id.met_ready_action)
    protected void onMetReadyAction() {
        if (metReadyButton.getTag() == null) {
            APIConnect.getInstance().wantToMeetDeclaration(mUserObject.getData().getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                            mActivity.mProgressBar.setVisibility(View.GONE);
                            getProfile();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mActivity.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(Response response) {

                        }
                    });
        } else {
            APIConnect.getInstance().removeWantToMeetDeclaration(mUserObject.getData().getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response>() {
                        @Override
                        public void onCompleted() {
                            mActivity.mProgressBar.setVisibility(View.GONE);
                            getProfile();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            mActivity.mProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(Response response) {

                        }
                    });
        }
    }

    /**
     * Opens the map at the user's last known coordinates with zoom 20, and does nothing when there
     * is no location. The map replaces this fragment in the activity's container and is added to
     * the back stack, so Back returns to the profile, whose view is then created again and
     * reloaded.
     */
    @OnClick({R.id.image_layout})
    protected void onMapClick() {
        LastLocation location = mUserObject.getData().getAttributes().getLast_location();
        if (location != null) {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MapFragment mapFragment = MapFragment.newInstance();
            LatLng latlng = new LatLng(location.getCoordinates().getLatitude(), location.getCoordinates().getLongitude());
            mapFragment.setStartLocation(latlng, 20f);
            // MapFragment.firstLoad is a static flag shared by all map instances. It is cleared
            // before the transaction is committed.
            MapFragment.firstLoad = false;
            fragmentTransaction.replace(R.id.fragment_container, mapFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Created for each login attempt in onAddFacebookLogo, or lazily in onActivityResult. It is
     * null until one of them runs.
     */
    CallbackManager callbackManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is created in onAddFacebookLogo, or here when the system recreated this
        // fragment while the login screen was open. It receives this fragment's activity results
        // so that the Facebook login can complete.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, callback);
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles a finished Facebook login. On success it asks the Graph API for the user's own data
     * and builds a picture URL from the id. It sends that URL to addSGLLogoToPhoto, posts the
     * returned photo to the user's photos, and opens that photo's page. Cancel does nothing, and
     * errors are only printed.
     */
    private FacebookCallback<LoginResult> callback = new
            FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject me, GraphResponse response) {
                                    Log.v("LoginActivity Response ", response.toString());

                                    try {
                                        String facebookID = null;
                                        // The id is read only if the key is present. The picture
                                        // URL asks for a width and height of 9999.
                                        if (me.has("id")) {
                                            facebookID = me.getString("id");
                                        }

                                        String avatar = "https://graph.facebook.com/" + facebookID + "/picture?width=9999&height=9999";

                                        APIConnect.getInstance().addSGLLogoToPhoto(avatar)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<ListResponse>() {
                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        e.printStackTrace();
                                                    }

                                                    @Override
                                                    public void onNext(ListResponse response) {
                                                        // Only the first returned item is used. A value that
                                                        // does not start with http is treated as a path and
                                                        // appended to the fixed host prefix. Values that
                                                        // already start with http are kept as they are.
                                                        String photoURL = response.getData().get(0).getAttributes().getUrl();
                                                        if (photoURL.startsWith("http") == false) {
                                                            photoURL = "https://social-app.example" + response.getData().get(0).getAttributes().getUrl();
                                                        }

                                                        Bundle params = new Bundle();
                                                        params.putString("url", photoURL);

                                                        // Posts the photo by URL to /me/photos with the
                                                        // current access token, which the publish login
                                                        // supplied. The request runs asynchronously, and its
                                                        // callback handles the answer.
                                                        new GraphRequest(
                                                                AccessToken.getCurrentAccessToken(),
                                                                "/me/photos",
                                                                params,
                                                                HttpMethod.POST,
                                                                new GraphRequest.Callback() {
                                                                    public void onCompleted(GraphResponse response) {
                                                                        try {
                                                                            // The new photo id builds the link that is opened in
                                                                            // a viewer. post_id is read but its value is
                                                                            // dropped. If either key is missing, getString
                                                                            // throws JSONException, which is printed, and no
                                                                            // page opens.
                                                                            String photoID = response.getJSONObject().getString("id");
                                                                            response.getJSONObject().getString("post_id");
                                                                            final String link = "http://m.facebook.com/photo.php?fbid=" + photoID + "&prof";
                                                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                                            // The answer may come after the fragment has left its activity.
                                                                            if (isAdded()) {
                                                                                startActivity(intent);
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }
                                                                }
                                                        ).executeAsync();
                                                    }
                                                });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // The me request gets its field list just before it is sent. The callback
                    // above uses only id.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,email,first_name,gender,last_name,link,locale,name,timezone,updated_time,verified,age_range,friends,birthday,location");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {
                    e.printStackTrace();
                }
            };

    /**
     * Starts the Facebook flow. A new CallbackManager is registered with the shared callback, then
     * login is requested with the publish_actions permission on this fragment, so the result comes
     * back through this fragment's onActivityResult.
     */
    @OnClick(R.id.add_facebook_logo)
    protected void onAddFacebookLogo() {
        callbackManager = CallbackManager.Factory.create();
        Collection<String> publish = Collections.singletonList("publish_actions");
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithPublishPermissions(this, publish);
    }

    /**
     * Starts the Twitter flow. It authorizes with a new auth client kept on the activity, then
     * verifies the account to get its profile image and sends that URL to addSGLLogoToPhoto. It
     * then loads the returned image and uploads it as Base64 PNG through MyTwitterAPIClient for
     * the session's user.
     */
    @OnClick(R.id.add_twitter_logo)
    protected void onAddTwitterLogo() {
        mActivity.mTwitterAuthClient = new TwitterAuthClient();
        mActivity.mTwitterAuthClient.authorize(mActivity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> session) {
                TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(false, false).enqueue(new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.User>() {
                    @Override
                    public void success(Result<com.twitter.sdk.android.core.models.User> result) {

                        // Every occurrence of _normal is removed from the image URL, so a path
                        // ending in photo_normal.png becomes photo.png.
                        String pictureUrl = result.data.profileImageUrl;
                        // let's format the url
                        pictureUrl = pictureUrl.replace("_normal", "");

                        APIConnect.getInstance().addSGLLogoToPhoto(pictureUrl)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ListResponse>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(ListResponse response) {
                                        // Same first-item and host-prefix handling as the Facebook
                                        // flow.
                                        String photoURL = response.getData().get(0).getAttributes().getUrl();
                                        if (photoURL.startsWith("http") == false) {
                                            photoURL = "https://social-app.example" + response.getData().get(0).getAttributes().getUrl();
                                        }


                                        // The returned image is first loaded as a Bitmap, because
                                        // sendPhoto is given encoded image data rather than a URL.
                                        ImageLoader.getInstance().loadImage(photoURL, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                                // The bitmap is written as PNG into memory, and the
                                                // bytes are then turned into Base64 text for the
                                                // upload.
                                                loadedImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                                byte[] byteArray = byteArrayOutputStream.toByteArray();
                                                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

                                                // The client is built on the session just
                                                // authorized, and the photo is sent for that
                                                // session's user id.
                                                MyTwitterAPIClient apiClient = new MyTwitterAPIClient(session.data);
                                                apiClient.getUsersService().sendPhoto(session.data.getUserId(), encoded).enqueue(new com.twitter.sdk.android.core.Callback<ResponseBody>() {
                                                    @Override
                                                    public void success(Result<ResponseBody> result) {
                                                        // Success is reported only after the photo upload
                                                        // completes, and only while the fragment is still
                                                        // added. Every failure along the way is only
                                                        // printed.
                                                        if (isAdded()) {
                                                            ShowAlertDialog.showOKDialog(mActivity, getString(R.string.success), getString(R.string.added_logo_successfully), null);
                                                        }
                                                    }

                                                    @Override
                                                    public void failure(TwitterException e) {
                                                        e.printStackTrace();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });


                    }

                    @Override
                    public void failure(TwitterException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * Supplies one page per title. getItem maps positions 0 to 5 to their pages, and any higher
     * position falls back to the profile page. Every page is built from mUserObject as it is at
     * creation time.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The constructor replaces this empty array with the given titles, so getCount and
         * getPageTitle always follow the titles computed in setupViewPager.
         */
        private String[] TITLES = new String[0];

        MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            TITLES = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Returning null here and ignoring restoreState means the adapter keeps no saved state for
         * its pages. Pages are rebuilt from the new response when each load creates a new adapter.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    // Unlike the other pages, the profile page also receives this fragment, not
                    // only the response.
                    fragment = ProfileFragment.newInstance(MainProfileFragment.this, mUserObject);
                    break;
                case 1:
                    fragment = ReferencesFragment.newInstance(mUserObject);
                    break;
                case 2:
                    fragment = FriendsFragment.newInstance(mUserObject);
                    break;
                case 3:
                    fragment = PhotosFragment.newInstance(mUserObject);
                    break;
                case 4:
                    fragment = EventsFragment.newInstance(mUserObject);
                    break;
                case 5:
                    fragment = GroupsFragment.newInstance(mUserObject);
                    break;
                default:
                    fragment = ProfileFragment.newInstance(MainProfileFragment.this, mUserObject);
                    break;
            }
            return fragment;
        }
    }
}
