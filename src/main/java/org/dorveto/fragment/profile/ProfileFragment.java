/*
 * Shows one user's profile page inside a parent profile fragment, filling a large bound layout
 * from the single Response handed in by newInstance. onCreateView binds the views, turns off
 * nested scrolling on the inner lists and then calls fillProfileFields. That method sets the
 * header rows directly, then calls the helpers for badges, languages, countries, groups, posts and
 * the free-text HTML blocks, in that order. Most sections resolve references by searching the
 * response's included entries for a matching type and id, and many hide their card or row when
 * nothing is found. Click handlers read the same stored response later, for the vouch dialog and
 * the post list, and navigate through MainActivity or the parent fragment's tab pager.
 */
package org.dorveto.fragment.profile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.adapter.DecorationAdapter;
import org.dorveto.adapter.GroupsAdapter;
import org.dorveto.adapter.ImgTxtAdapter;
import org.dorveto.adapter.PostAdapter;
import org.dorveto.adapter.TextAdapter;
import org.dorveto.adapter.VouchAdapter;
import org.dorveto.fragment.group.DiscussionFragment;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Ambassador;
import org.dorveto.model.Attributes;
import org.dorveto.model.Data;
import org.dorveto.model.FriendsInCommon;
import org.dorveto.model.Included;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.util.Utils;
import org.dorveto.view.ShowAlertDialog;

public class ProfileFragment extends Fragment {

    /**
     * Set in onCreateView from getActivity and cast to MainActivity, so the host must be a
     * MainActivity. It serves as the Context for colors, inflation and adapters, and as the entry
     * point for navigation.
     */
    private MainActivity mActivity;
    /**
     * Profile document: getData holds the user's attributes and relationships, and getIncluded
     * holds the related entries that those relationships point at by type and id. The fill helpers
     * read it without checking it for null, so they rely on fillProfileFields having returned
     * early when it or its data is null.
     */
    private Response mResponse;
    /**
     * Parent fragment that owns the tab layout, the view pager and the profile photo URL used in
     * the friends-in-common rows.
     */
    private MainProfileFragment mainProfileFragment;

    @BindView(R.id.nickname)
    protected TextView mNickname;

    @BindView(R.id.last_posts_view)
    protected CardView mLastPostsView;

    @BindView(R.id.last_posts_list)
    protected RecyclerView mLastPostsList;

    @BindView(R.id.sgl_from)
    protected TextView mSGLFrom;

    @BindView(R.id.show_all_posts)
    protected View mShowAllPosts;

    @BindView(R.id.birth_row)
    protected View mBirthRow;

    @BindView(R.id.last_active)
    protected TextView mLastActive;

    @BindView(R.id.last_place)
    protected TextView mLastPlace;

    @BindView(R.id.live_in)
    protected TextView mLiveIn;

    @BindView(R.id.birthday_date)
    protected TextView mBirthdayDate;

    @BindView(R.id.friends_count)
    protected TextView mFriendsCount;

    @BindView(R.id.friend_common_text)
    protected TextView mFriendCommonText;

    @BindView(R.id.references)
    protected TextView mReferences;

    @BindView(R.id.fb_friends)
    protected TextView mFBFriends;

    @BindView(R.id.profile_show_count)
    protected TextView mProfileShowCounter;

    @BindView(R.id.profile_show_now)
    protected TextView mProfileShowNow;

    @BindView(R.id.smiles)
    protected TextView mSmiles;

    @BindView(R.id.smiles_response)
    protected TextView mResponseSmilesPercent;

    @BindView(R.id.gender)
    protected TextView mGender;

    @BindView(R.id.relationship)
    protected TextView mRelationship;
    
    @BindView(R.id.children)
    protected TextView mChildren;

    @BindView(R.id.want_children)
    protected TextView mWantChildren;

    @BindView(R.id.smoking)
    protected TextView mSmoking;

    @BindView(R.id.education_level)
    protected TextView mEducationLevel;

    @BindView(R.id.job_text)
    protected TextView mCurrentJob;
    
    @BindView(R.id.meet_ready)
    protected TextView mMetReady;

    @BindView(R.id.guarantee)
    protected TextView mGuarantee;

    @BindView(R.id.ambassador_text)
    protected TextView mAmbassadorText;

    @BindView(R.id.friends_in_commom)
    protected CardView mFriendsInCommonView;

    @BindView(R.id.how_we_meet)
    protected CardView howWeMeetView;

    @BindView(R.id.how_meet_text)
    protected TextView howWeMeetText;

    @BindView(R.id.experience_points)
    protected TextView mExperiencePoints;

    @BindView(R.id.verification_level)
    protected TextView mVerificationLevel;

    @BindView(R.id.languages_list)
    protected RecyclerView mLanguagesList;

    @BindView(R.id.languages_view)
    protected CardView mLanguagesView;

    @BindView(R.id.aboutme_text)
    protected WebView mAboutMeText;

    @BindView(R.id.about_me_view)
    protected CardView mAboutMeView;

    @BindView(R.id.interests_text)
    protected WebView mInterestsText;

    @BindView(R.id.interests_view)
    protected CardView mInterestsView;

    @BindView(R.id.music_movie_book_text)
    protected WebView mMusicMovieBookText;

    @BindView(R.id.music_movie_book_view)
    protected CardView mMusicMovieBookView;

    @BindView(R.id.philosophy_text)
    protected WebView mPhilosophyText;

    @BindView(R.id.philosophy_view)
    protected CardView mPhilosophyView;

    @BindView(R.id.like_peoples_like)
    protected WebView mLikePeoplesLikeText;

    @BindView(R.id.like_peoples_like_view)
    protected CardView mLikePeoplesLikeView;

    @BindView(R.id.amazing_moments_text)
    protected WebView mAmazingMomentsText;

    @BindView(R.id.amazing_moments_view)
    protected CardView mAmazingMomentsView;

    @BindView(R.id.dorveto_feedback)
    protected WebView mMyOpinionText;

    @BindView(R.id.view_feedback)
    protected CardView mSGLFeedbackView;

    @BindView(R.id.common_friend_layout)
    protected LinearLayout mCommonFriendLayout;

    @BindView(R.id.last_groups_view)
    protected CardView mLastGroupsView;

    @BindView(R.id.last_groups_list)
    protected RecyclerView mLastGroupsList;

    @BindView(R.id.show_all_groups)
    protected View mShowAllGroups;

    @BindView(R.id.ambassador_layout)
    protected View mAmbassadorRow;

    @BindView(R.id.countries_view)
    protected CardView mCountriesView;

    @BindView(R.id.countries_list)
    protected RecyclerView mCountriesList;

    @BindView(R.id.community_decoration_view)
    protected CardView mCommunityDecorationView;

    @BindView(R.id.community_decoration_list)
    protected RecyclerView mCommunityDecorationsList;

    @BindView(R.id.personal_decoration_view)
    protected CardView mPersonalDecorationView;

    @BindView(R.id.personal_decoration_list)
    protected RecyclerView mPersonalDecorationsList;

    /**
     * The response and the parent fragment are stored in fields, not in the arguments Bundle,
     * which stays empty. If the system recreates this fragment, the response is null, and
     * fillProfileFields returns before filling anything; the parent is then taken from
     * getParentFragment in onCreateView.
     */
    public static ProfileFragment newInstance(MainProfileFragment mainProfileFragment, Response response) {

        ProfileFragment f = new ProfileFragment();
        f.mResponse = response;
        f.mainProfileFragment = mainProfileFragment;

        Bundle args = new Bundle();

        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        mActivity = (MainActivity) getActivity();
        // Binding has to come before fixNestedScrolling and fillProfileFields, since both work on
        // the bound views.
        ButterKnife.bind(this, v);
        if (mainProfileFragment == null) {
            mainProfileFragment = (MainProfileFragment) getParentFragment();
        }

        fixNestedScrolling();
        fillProfileFields();

        return v;
    }

    /**
     * Turns off nested scrolling on each inner RecyclerView so it does not take part in nested
     * scrolling with the enclosing scrolling view. The posts list gets this only from API 21 up
     * and keeps its default below that.
     */
    private void fixNestedScrolling() {
        mPersonalDecorationsList.setNestedScrollingEnabled(false);
        mCommunityDecorationsList.setNestedScrollingEnabled(false);
        mLanguagesList.setNestedScrollingEnabled(false);
        mCountriesList.setNestedScrollingEnabled(false);
        mLastGroupsList.setNestedScrollingEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLastPostsList.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Fills every header row from the response's attributes, then calls the section helpers. It
     * does nothing when the response or its data is null, which is the case after the system
     * recreates the fragment.
     */
    private void fillProfileFields() {

        if (mResponse == null)
            return;

        if (mResponse.getData() == null)
            return;

        Attributes attrs = mResponse.getData().getAttributes();

        // Levels 0 to 3 each pick a label, red for 0 and green for the others; any other level
        // leaves the layout's own text and color in place.
        int verificationLvl = attrs.getVerification().getLevel();
        switch (verificationLvl) {
            case 0:
                mVerificationLevel.setText(R.string.no_verification);
                mVerificationLevel.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                break;
            case 1:
                mVerificationLevel.setText(R.string.first_step_verification);
                mVerificationLevel.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                break;
            case 2:
                mVerificationLevel.setText(R.string.second_step_verification);
                mVerificationLevel.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                break;
            case 3:
                mVerificationLevel.setText(R.string.third_step_verification);
                mVerificationLevel.setTextColor(ContextCompat.getColor(mActivity, R.color.green));
                break;
        }

        // The ambassador row appears only when the attribute is present, and its value is cast to
        // Ambassador to read the display name.
        if (attrs.getAmbassador() != null) {
            Ambassador ambassador = (Ambassador) attrs.getAmbassador();
            mAmbassadorRow.setVisibility(View.VISIBLE);
            mAmbassadorText.setText(ambassador.getDisplay_name());
        } else {
            mAmbassadorRow.setVisibility(View.GONE);
        }

        // A friendship level of 0 hides the how-we-met card. Any other level hides the
        // friends-in-common card instead, and shows how-we-met only when a friend entry carries
        // non-empty text.
        if (attrs.getFriendship_level() == 0) {
            howWeMeetView.setVisibility(View.GONE);
        } else {
            mFriendsInCommonView.setVisibility(View.GONE);

            // Each included entry of type friend sets the visibility again, so with several friend
            // entries the last one decides.
            for (Included i : mResponse.getIncluded()) {
                if (i.getType().equals("friend")) {

                    if (i.getAttributes().getHow_we_met() != null && !i.getAttributes().getHow_we_met().isEmpty()) {
                        howWeMeetView.setVisibility(View.VISIBLE);
                        howWeMeetText.setText(i.getAttributes().getHow_we_met());
                    }
                    else howWeMeetView.setVisibility(View.GONE);
                }
            }
        }

        // append adds to the text already in the layout, for example the name followed by ", 29".
        // Each onCreateView inflates a new layout, so this runs once per view.
        mFriendCommonText.append(attrs.getName() + ", " + attrs.getAge());

        // The friends-in-common data is a list of groups, each a list of user references. Every
        // group becomes one row of photos added to mCommonFriendLayout.
        FriendsInCommon friendsInCommon = mResponse.getData().getRelationships().getFriends_in_common();
        if (friendsInCommon != null && !friendsInCommon.getData().isEmpty()) {

            for (List<Data> d : friendsInCommon.getData()) {

                List<Data> friendsInCommonData = new ArrayList<>();

                // A user is resolved in two steps: first the included friend entry with the same
                // id, then the included sgl entry that its sgl relationship points at. Users not
                // resolved at both steps are left out of the row.
                for (Data user : d) {

                    for (Included i : mResponse.getIncluded()) {
                        if (i.getType().equals("friend") && i.getId().equals(user.getId())) {

                            String friendID = i.getRelationships().getSgl().getData().getId();

                            for (Included ii : mResponse.getIncluded()) {
                                if (ii.getType().equals("sgl") && ii.getId().equals(friendID)) {
                                    // The resolved sgl entry is carried on the reference through a
                                    // new Attributes object, and the image loop below reads it
                                    // back from there.
                                    Attributes a = new Attributes();
                                    a.setUser(ii);
                                    user.setAttributes(a);

                                    friendsInCommonData.add(user);
                                    break;
                                }
                            }

                            // Stops at the first friend entry with this id, whether or not its sgl
                            // entry was found.
                            break;
                        }
                    }
                }

                View v = LayoutInflater.from(mActivity).inflate(R.layout.view_friend_in_common, null);
                LinearLayout layout = ButterKnife.findById(v, R.id.common_main_layout);

                final ImageView first = ButterKnife.findById(v, R.id.first_friend);

                // Reversed so the last resolved user takes the first_friend slot. For a group
                // resolved as A, B, C the row shows C there, then B and A as appended images.
                Collections.reverse(friendsInCommonData);
                for (int index = 0 ; index < friendsInCommonData.size() ; index++) {
                    final Included user = friendsInCommonData.get(index).getAttributes().getUser();

                    // Index 0 reuses the first_friend image already in the row layout; every later
                    // user inflates a single-image view appended after it.
                    if (index == 0) {
                        ImageLoader.getInstance().displayImage(user.getAttributes().getPhoto().getProfileUrl(), first);

                        first.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // user is a fresh final per iteration, so each listener opens the
                                // profile of its own friend.
                                mActivity.goToUserProfile(user.getId());
                            }
                        });
                    }

                    else {
                        View single = LayoutInflater.from(mActivity).inflate(R.layout.view_friend_common_single, null);
                        ImageView image = ButterKnife.findById(single, R.id.friend);

                        ImageLoader.getInstance().displayImage(user.getAttributes().getPhoto().getProfileUrl(), image);

                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mActivity.goToUserProfile(user.getId());
                            }
                        });

                        layout.addView(single);
                    }
                }

                // After the friends, the viewed profile's own photo is appended as the last image.
                // Its URL comes from the parent fragment, and tapping it opens this profile's id.
                View single = LayoutInflater.from(mActivity).inflate(R.layout.view_friend_common_single, null);
                ImageView image = ButterKnife.findById(single, R.id.friend);

                ImageLoader.getInstance().displayImage(mainProfileFragment.profilePhotoURL, image);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mActivity.goToUserProfile(mResponse.getData().getId());
                    }
                });

                layout.addView(single);
                // The row is added even when no user in the group was resolved; it then holds the
                // first_friend slot with no image set, followed by the profile's own photo.
                mCommonFriendLayout.addView(v);
            }
        }
        else mFriendsInCommonView.setVisibility(View.GONE);

        // ready to meet
        if (attrs.getReadytomeet() != null) {
            mMetReady.setText(attrs.getReadyToMeetString());

            // The label comes from getReadyToMeetString, and this switch only adds a left icon, so
            // any value other than the four listed keeps its text with no icon. A null value hides
            // the whole parent row, not just the text view.
            switch (attrs.getReadytomeet()) {
                case "definitely":
                    mMetReady.setCompoundDrawablesWithIntrinsicBounds(R.drawable.readytomeet_definitely, 0, 0, 0);
                    mMetReady.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    break;
                case "yes":
                    mMetReady.setCompoundDrawablesWithIntrinsicBounds(R.drawable.readytomeet_yes, 0, 0, 0);
                    mMetReady.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    break;
                case "maybe":
                    mMetReady.setCompoundDrawablesWithIntrinsicBounds(R.drawable.readytomeet_maybe, 0, 0, 0);
                    mMetReady.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    break;
                case "no":
                    mMetReady.setCompoundDrawablesWithIntrinsicBounds(R.drawable.readytomeet_no, 0, 0, 0);
                    mMetReady.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    break;
            }
        }
        else ((View)mMetReady.getParent()).setVisibility(View.GONE);

        //last active
        if (attrs.getLast_active_at() != null) {
            // Online users get the online label in green; otherwise the last-active value is shown
            // as given. A null value hides the parent row.
            if(attrs.isOnline()) {
                mLastActive.setText(R.string.list_online);
                mLastActive.setTextColor(getResources().getColor(R.color.green));
            }
            else mLastActive.setText(attrs.getLast_active_at());
        }
        else ((View)mLastActive.getParent()).setVisibility(View.GONE);

        // Distance and the last location's name share one text view on two lines.
        mLastPlace.setText(attrs.getDistance() + "\n" + attrs.getLast_location().getName());
        mLastPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mLiveIn.setText(attrs.getLives_in().getName());
        mLiveIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        {
            // Colors the last-place text only when the home place and the last location are
            // different place entries; when the ids match, the color stays as the layout sets it.
            String livesInID = mResponse.getData().getRelationships().getLives_in().getData().getId();
            String lastLocationID = mResponse.getData().getRelationships().getLast_location_in().getData().getId();

            if(!livesInID.equals(lastLocationID)) {

                String firstCountryID = "";
                String secondCountryID = "";

                // Both ids are looked up in one pass over the included place entries to read their
                // country codes.
                for(Included i : mResponse.getIncluded()) {

                    if(i.getType().equals("place")) {
                        if(i.getId().equals(livesInID)) {
                            firstCountryID = i.getAttributes().getCountry_code();
                        }

                        if(i.getId().equals(lastLocationID)) {
                            secondCountryID = i.getAttributes().getCountry_code();
                        }
                    }
                }

                // Another place in the same country is green, and another country is red. For
                // example, codes DE and DE give green, while DE and FR give red.
                if(firstCountryID.equals(secondCountryID)) {
                    mLastPlace.setTextColor(getResources().getColor(R.color.green));
                }
                else {
                    mLastPlace.setTextColor(getResources().getColor(R.color.red));
                }
            }
        }

        mSGLFrom.setText(attrs.getCreated_at());
        // The vouch count is shown as a number. The dialog listener is attached only when the
        // count is above zero, so a count of 0 leaves the view with no click action.
        mGuarantee.setText(String.valueOf(attrs.getVouch_count()));

        if(attrs.getVouch_count() > 0)
            mGuarantee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The dialog is shown first with the inflated list layout, and the adapter
                        // is attached to its RecyclerView afterwards. Because it is the same view
                        // object, the list fills inside the open dialog.
                        View someLayoutView = LayoutInflater.from(mActivity).inflate(R.layout.view_recycler_list, null);
                        RecyclerView usersRecyclerView = ButterKnife.findById(someLayoutView, R.id.recycler_view);
                        ShowAlertDialog.showCustomDialog(mActivity, someLayoutView, "");

                        List<Included> vouchedUserList = new ArrayList<>();
                        // Each vouch reference is matched against included entries by type and id,
                        // and every match gets its voucher user attached before it is added to the
                        // list.
                        for (Data d : mResponse.getData().getRelationships().getVouches().getData()) {

                            for(Included i : mResponse.getIncluded()) {
                                if(i.getType().equals(d.getType()) && i.getId().equals(d.getId())) {

                                    // The voucher is matched by type and id among the included
                                    // entries, and the first match wins. A vouch whose voucher is
                                    // not found is still listed, with no user attached.
                                    for(Included user : mResponse.getIncluded()) {
                                        if(user.getType().equals(i.getRelationships().getVouted_by().getData().getType()) && user.getId().equals(i.getRelationships().getVouted_by().getData().getId())) {
                                            i.getAttributes().setUser(user);
                                            break;
                                        }
                                    }
                                    vouchedUserList.add(i);
                                }
                            }
                        }

                        VouchAdapter vouchAdapter = new VouchAdapter(mActivity, vouchedUserList);
                        usersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                        usersRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        usersRecyclerView.setAdapter(vouchAdapter);
                        vouchAdapter.notifyDataSetChanged();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        mNickname.setText(attrs.getUsername());
        // The birthday row is shown only for a non-empty value and is hidden for null or empty.
        if(attrs.getBirthday() != null && !attrs.getBirthday().isEmpty()) {
            mBirthRow.setVisibility(View.VISIBLE);
            mBirthdayDate.setText(attrs.getBirthday());
        }
        else mBirthRow.setVisibility(View.GONE);

        mFriendsCount.setText(String.valueOf(attrs.getFriends_count()));
        mReferences.setText(String.valueOf(attrs.getReferences_count()));
        mFBFriends.setText(String.valueOf(attrs.getFacebook_friends_count()));
        mProfileShowCounter.setText(String.valueOf(attrs.getProfile_views_count()));
        mProfileShowNow.setText(String.valueOf(attrs.getActual_profile_views_count()));
        mSmiles.setText(String.valueOf(attrs.getSmiles_count()));
        // The percent sign is joined before valueOf, so a value of 85 shows as 85%.
        mResponseSmilesPercent.setText(String.valueOf(attrs.getSmiles_percent() + "%"));
        mGender.setText(attrs.getGenderString(mActivity));

        // Each optional row hides its parent row when the value is null, and education and work
        // also hide it when the value is empty. The texts come from the attribute's own string
        // helpers, with the activity as context.
        if(attrs.getRelationship() != null) mRelationship.setText(attrs.getRelationshipString(mActivity));
        else ((View)mRelationship.getParent()).setVisibility(View.GONE);

        if(attrs.getChildren() != null) mChildren.setText(attrs.getChildrenString(mActivity));
        else ((View)mChildren.getParent()).setVisibility(View.GONE);

        if(attrs.getChildren_wants() != null) mWantChildren.setText(attrs.getChildrenWantsString(mActivity));
        else ((View)mWantChildren.getParent()).setVisibility(View.GONE);

        if(attrs.getSmoking() != null) mSmoking.setText(attrs.getSmokingString(mActivity));
        else ((View)mSmoking.getParent()).setVisibility(View.GONE);

        if(attrs.getEducation() != null && !attrs.getEducation().isEmpty()) mEducationLevel.setText(attrs.getEducation());
        else ((View)mEducationLevel.getParent()).setVisibility(View.GONE);

        if(attrs.getWork() != null && !attrs.getWork().isEmpty()) mCurrentJob.setText(attrs.getWork());
        else ((View)mCurrentJob.getParent()).setVisibility(View.GONE);

        if(attrs.getExperience_points() != null) mExperiencePoints.setText(String.valueOf(attrs.getExperience_points()));
        else ((View)mExperiencePoints.getParent()).setVisibility(View.GONE);

        // The section helpers run after the header and read mResponse without their own null
        // checks, relying on the early returns above. fillOptionalData comes last, because it sets
        // up the WebViews before loading them.
        fillDecorations();
        fillLanguages();
        fillCountries();
        fillLastGroups(true);
        fillLastPosts(true);
        fillOptionalData();
    }

    /**
     * Splits the badges the profile references into personal and community lists by looking up
     * each reference among the included badge entries.
     */
    private void fillDecorations() {

        ListResponse badges = mResponse.getData().getRelationships().getBadges();

        List<Included> personalBadgesList = new ArrayList<>();
        List<Included> communityBadgesList = new ArrayList<>();

        for(Data d : badges.getData()) {
            for(Included i : mResponse.getIncluded()) {
                if(i.getType().equals("badge") && i.getId().equals(d.getId())) {

                    // Any attribute type other than personal goes to the community list, including
                    // unexpected values.
                    if(i.getAttributes().getType().equals("personal")) {
                        personalBadgesList.add(i);
                    }
                    else {
                        communityBadgesList.add(i);
                    }
                }
            }
        }

        // An empty list hides its whole card; each non-empty list gets its own adapter and grid.
        if(personalBadgesList.size() == 0) {
            mPersonalDecorationView.setVisibility(View.GONE);
        }
        else {
            DecorationAdapter adapter = new DecorationAdapter(mActivity, personalBadgesList);

            // Five columns, so for example seven badges lay out as a row of five and a row of two.
            GridLayoutManager manager = new GridLayoutManager(mActivity, 5);
            mPersonalDecorationsList.setLayoutManager(manager);
            mPersonalDecorationsList.setItemAnimator(new DefaultItemAnimator());
            mPersonalDecorationsList.setAdapter(adapter);
        }

        if(communityBadgesList.size() == 0) {
            mCommunityDecorationView.setVisibility(View.GONE);
        }
        else {
            DecorationAdapter adapter = new DecorationAdapter(mActivity, communityBadgesList);

            GridLayoutManager manager = new GridLayoutManager(mActivity, 5);
            mCommunityDecorationsList.setLayoutManager(manager);
            mCommunityDecorationsList.setItemAnimator(new DefaultItemAnimator());
            mCommunityDecorationsList.setAdapter(adapter);
        }
    }

    /**
     * Collects every included entry of type profile_language, in included order, into a vertical
     * list; when there are none, the languages card is hidden.
     */
    private void fillLanguages() {

        List<Included> languagesList = new ArrayList<>();

        for(Included i : mResponse.getIncluded()) {
            if(i.getType().equals("profile_language")) {
                languagesList.add(i);
            }
        }

        if(languagesList.size() == 0) {
            mLanguagesView.setVisibility(View.GONE);
        }
        else {
            ImgTxtAdapter adapter = new ImgTxtAdapter(mActivity, languagesList);

            mLanguagesList.setLayoutManager(new LinearLayoutManager(mActivity));
            mLanguagesList.setItemAnimator(new DefaultItemAnimator());
            mLanguagesList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as fillLanguages for included entries of type profile_country, shown as plain text
     * rows; when there are none, the countries card is hidden.
     */
    private void fillCountries() {

        List<Included> countriesList = new ArrayList<>();

        for(Included i : mResponse.getIncluded()) {
            if(i.getType().equals("profile_country")) {
                countriesList.add(i);
            }
        }

        if(countriesList.size() == 0) {
            mCountriesView.setVisibility(View.GONE);
        }
        else {
            TextAdapter adapter = new TextAdapter(countriesList);

            mCountriesList.setLayoutManager(new LinearLayoutManager(mActivity));
            mCountriesList.setItemAnimator(new DefaultItemAnimator());
            mCountriesList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the group list from included entries of type group and tells the adapter through
     * shortDisplay whether to use its short form; fillProfileFields calls it with true.
     */
    private void fillLastGroups(boolean isShortEnabled) {

        final List<Data> dataList = new ArrayList<>();

        for(Included i : mResponse.getIncluded()) {
            if(i.getType().equals("group")) {

                // Each Included becomes a Data by writing it to JSON and reading it back, so only
                // fields whose JSON names match in both classes carry over.
                Gson gson = new Gson();
                String json = gson.toJson(i);
                dataList.add(gson.fromJson(json, Data.class));
            }
        }

        if(dataList.size() == 0) {
            mLastGroupsView.setVisibility(View.GONE);
            mShowAllGroups.setVisibility(View.GONE);
        }
        else {
            // The listener reads dataList at the tapped adapter position and opens that group's id
            // through the activity.
            GroupsAdapter adapter = new GroupsAdapter(mActivity, dataList, new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    Data group = dataList.get(position);
                    mActivity.goToGroup(group.getId());
                }
            });
            adapter.shortDisplay = isShortEnabled;

            // The show-all button stays only when there are more than five groups: 6 groups keep
            // it, and 5 hide it.
            if(dataList.size() <= 5) mShowAllGroups.setVisibility(View.GONE);

            mLastGroupsList.setLayoutManager(new LinearLayoutManager(mActivity));
            mLastGroupsList.setItemAnimator(new DefaultItemAnimator());
            mLastGroupsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the parent fragment's tab strip and view pager to index 5; both are set so that the
     * indicator and the shown page match.
     */
    @OnClick(R.id.show_all_groups)
    protected void onShowAllGroups() {
        mainProfileFragment.mTabLayout.setScrollPosition(5, 0.0f, true);
        mainProfileFragment.mViewPager.setCurrentItem(5);
    }

    /**
     * Follows the same pattern as fillLastGroups, for included profile_post entries, which go to
     * the adapter as they are without conversion.
     */
    private void fillLastPosts(boolean isShortEnabled) {
        final List<Included> dataList = new ArrayList<>();

        for(Included i : mResponse.getIncluded()) {
            if(i.getType().equals("profile_post")) {
                dataList.add(i);
            }
        }

        if(dataList.size() == 0) {
            mLastPostsView.setVisibility(View.GONE);
            mShowAllPosts.setVisibility(View.GONE);
        }
        else {
            PostAdapter adapter = new PostAdapter(dataList, new OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // Opens the discussion that the tapped post belongs to, taking its id from the
                    // post's discussion relationship and showing it through the activity.
                    String discussionID = dataList.get(position).getRelationships().getDiscussion().getData().getId();
                    DiscussionFragment f = DiscussionFragment.newInstance(discussionID);
                    mActivity.showFragment(f);
                }
            });
            adapter.isShortEnabled = isShortEnabled;

            // Same threshold as for groups: more than five posts keep the show-all button.
            if(dataList.size() <= 5) mShowAllPosts.setVisibility(View.GONE);

            mLastPostsList.setLayoutManager(new LinearLayoutManager(mActivity));
            mLastPostsList.setItemAnimator(new DefaultItemAnimator());
            mLastPostsList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the posts list from mResponse with a new adapter in full mode, replacing the
     * short-mode adapter set on the first fill.
     */
    @OnClick(R.id.show_all_posts)
    protected void onShowAllPosts() {
        fillLastPosts(false);
    }

    /**
     * Shows each of the seven free-text fields in its own WebView, or hides that card when the
     * text is null or empty.
     */
    private void fillOptionalData() {

        String interests = mResponse.getData().getAttributes().getInterests();
        String music_film_book = mResponse.getData().getAttributes().getMusic_film_book();
        String philosophy = mResponse.getData().getAttributes().getPhilosophy();
        String like_peoples_like = mResponse.getData().getAttributes().getLike_peoples_like();
        String impossible_moments = mResponse.getData().getAttributes().getImpossible_moments();
        String my_opinion = mResponse.getData().getAttributes().getMy_opinion();
        String aboutMe = mResponse.getData().getAttributes().getAbout();

        setupWebView();

        if(aboutMe != null && !aboutMe.isEmpty()) {
            // loadData receives the base64 page from withScriptPolicy, so the encoding argument is
            // base64, and the charset in the MIME type makes the WebView read the decoded bytes as
            // UTF-8.
            mAboutMeText.loadData(withScriptPolicy(aboutMe), "text/html; charset=UTF-8","base64");
        }
        else {
            mAboutMeView.setVisibility(View.GONE);
        }

        if(interests != null && !interests.isEmpty()) {
            mInterestsText.loadData(withScriptPolicy(interests), "text/html; charset=UTF-8","base64");
        }
        else {
            mInterestsView.setVisibility(View.GONE);
        }

        if(music_film_book != null && !music_film_book.isEmpty()) {

            mMusicMovieBookText.loadData(withScriptPolicy(music_film_book), "text/html; charset=UTF-8","base64");
        }
        else {
            mMusicMovieBookView.setVisibility(View.GONE);
        }

        if(philosophy != null && !philosophy.isEmpty()) {

            mPhilosophyText.loadData(withScriptPolicy(philosophy), "text/html; charset=UTF-8","base64");
        }
        else {
            mPhilosophyView.setVisibility(View.GONE);
        }

        if(like_peoples_like != null && !like_peoples_like.isEmpty()) {

            mLikePeoplesLikeText.loadData(withScriptPolicy(like_peoples_like), "text/html; charset=UTF-8","base64");
        }
        else {
            mLikePeoplesLikeView.setVisibility(View.GONE);
        }

        if(impossible_moments != null && !impossible_moments.isEmpty()) {

            mAmazingMomentsText.loadData(withScriptPolicy(impossible_moments), "text/html; charset=UTF-8","base64");
        }
        else {
            mAmazingMomentsView.setVisibility(View.GONE);
        }

        if(my_opinion != null && !my_opinion.isEmpty()) {

            mMyOpinionText.loadData(withScriptPolicy(my_opinion), "text/html; charset=UTF-8","base64");
        }
        else {
            mSGLFeedbackView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a Content-Security-Policy meta tag in front of the user's HTML so that policy covers
     * every profile text block. The policy disallows scripts and plugin objects coming from the
     * content itself. Every loadData call in fillOptionalData passes its text through here first.
     * The page is returned base64-encoded, so characters such as '%' and '#' in the text reach the
     * WebView as they are.
     */
    private static String withScriptPolicy(String html) {
        String page = "<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'; object-src 'none'\">" + html;
        // NO_WRAP keeps the encoded result on a single line with no line breaks inserted.
        return Base64.encodeToString(page.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Gives the seven profile text WebViews one shared client, so all of them are rescaled to the
     * screen width once loading finishes, and none of them follows a link or redirect away from
     * the profile text. JavaScript is switched on so the injected zoom script can run. This has to
     * be called before loadData; if it ran later, a page could finish loading under the default
     * client and never be scaled.
     */
    private void setupWebView() {

        // scales loaded HTML to fit the screen width minus a 10dp margin on each side
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                float pixels = Utils.convertDpToPixel(10.0f, mActivity);
                WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                // The target width is the screen width in pixels, minus the margin on both sides,
                // divided by the display density. With a 1080 px screen, density 3 and a 30 px
                // margin, that is (1080 - 60) / 3 = 340.
                widthPixels = (int) ((int) (widthPixels - (2 * pixels)) / metrics.density);
                // The page is zoomed by the ratio of target width to its own scroll width. A
                // 680-wide body with a target of 340 gets zoom 0.5, and a body narrower than the
                // target is enlarged.
                String script = "var scale = " + widthPixels + " / document.body.scrollWidth; document.body.style.zoom = scale;";
                // evaluateJavascript exists from API 19 (KitKat); older versions run the same
                // script as a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(script, null);
                } else {
                    view.loadUrl("javascript:" + script);
                }
                super.onPageFinished(view, url);
            }
        };

        // One setting per WebView; a view left out here would still load its text, but the zoom
        // script would not run in it.
        mAboutMeText.getSettings().setJavaScriptEnabled(true);
        mPhilosophyText.getSettings().setJavaScriptEnabled(true);
        mInterestsText.getSettings().setJavaScriptEnabled(true);
        mMusicMovieBookText.getSettings().setJavaScriptEnabled(true);
        mLikePeoplesLikeText.getSettings().setJavaScriptEnabled(true);
        mAmazingMomentsText.getSettings().setJavaScriptEnabled(true);
        mMyOpinionText.getSettings().setJavaScriptEnabled(true);

        // The seven views share one client instance. It holds no per-view state, and its callbacks
        // receive the WebView they act on as a parameter.
        mAboutMeText.setWebViewClient(client);
        mPhilosophyText.setWebViewClient(client);
        mInterestsText.setWebViewClient(client);
        mMusicMovieBookText.setWebViewClient(client);
        mLikePeoplesLikeText.setWebViewClient(client);
        mAmazingMomentsText.setWebViewClient(client);
        mMyOpinionText.setWebViewClient(client);
    }
}
