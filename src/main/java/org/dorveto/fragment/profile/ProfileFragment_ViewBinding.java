/*
 * Binds the views of a profile layout to fields of a ProfileFragment, wires two click handlers,
 * and later undoes all of it. The constructor looks up each view by resource id under the given
 * root, checks its type where one is named, and assigns it straight into the fragment's fields.
 * The show_all_posts and show_all_groups views also get debouncing click listeners that call back
 * into the fragment. The only state kept here is the fragment and those two clickable views.
 * unbind() may run once; it nulls the fragment's view fields and detaches both listeners.
 */
package org.dorveto.fragment.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.dorveto.R;

/**
 * Implements Unbinder so the owner can release every binding below through a single call to
 * unbind().
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null here as the sign that the
   * bindings were already cleared.
   */
  private ProfileFragment target;

  /**
   * Kept only so unbind() can detach the click listener set on the show_all_posts view.
   */
  private View view2131820917;

  /**
   * Kept only so unbind() can detach the click listener set on the show_all_groups view.
   */
  private View view2131820914;

  /**
   * Must run on the UI thread, with source being a root that contains every id below. The Butter
   * Knife lookups throw IllegalStateException when an id is absent or its view has another type,
   * so a layout missing any of these views fails here rather than later as a null field.
   */
  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // One local reused for both clickable views, so each can be stored in a fragment field and in
    // a listener-tracking field.
    View view;
    // The quoted description is used only in the error message when the lookup fails.
    target.mVerificationLevel = Utils.findRequiredViewAsType(source, R.id.verification_level, "field 'mVerificationLevel'", TextView.class);
    target.mMetReady = Utils.findRequiredViewAsType(source, R.id.meet_ready, "field 'mMetReady'", TextView.class);
    target.mLastActive = Utils.findRequiredViewAsType(source, R.id.last_active, "field 'mLastActive'", TextView.class);
    target.mLastPlace = Utils.findRequiredViewAsType(source, R.id.last_place, "field 'mLastPlace'", TextView.class);
    target.mLiveIn = Utils.findRequiredViewAsType(source, R.id.live_in, "field 'mLiveIn'", TextView.class);
    target.mSGLFrom = Utils.findRequiredViewAsType(source, R.id.sgl_from, "field 'mSGLFrom'", TextView.class);
    target.mGuarantee = Utils.findRequiredViewAsType(source, R.id.guarantee, "field 'mGuarantee'", TextView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mBirthdayDate = Utils.findRequiredViewAsType(source, R.id.birthday_date, "field 'mBirthdayDate'", TextView.class);
    target.mFriendsCount = Utils.findRequiredViewAsType(source, R.id.friends_count, "field 'mFriendsCount'", TextView.class);
    target.mReferences = Utils.findRequiredViewAsType(source, R.id.references, "field 'mReferences'", TextView.class);
    target.mFBFriends = Utils.findRequiredViewAsType(source, R.id.fb_friends, "field 'mFBFriends'", TextView.class);
    target.mProfileShowCounter = Utils.findRequiredViewAsType(source, R.id.profile_show_count, "field 'mProfileShowCounter'", TextView.class);
    target.mProfileShowNow = Utils.findRequiredViewAsType(source, R.id.profile_show_now, "field 'mProfileShowNow'", TextView.class);
    target.mSmiles = Utils.findRequiredViewAsType(source, R.id.smiles, "field 'mSmiles'", TextView.class);
    target.mResponseSmilesPercent = Utils.findRequiredViewAsType(source, R.id.smiles_response, "field 'mResponseSmilesPercent'", TextView.class);
    target.mGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mGender'", TextView.class);
    target.mExperiencePoints = Utils.findRequiredViewAsType(source, R.id.experience_points, "field 'mExperiencePoints'", TextView.class);
    target.mRelationship = Utils.findRequiredViewAsType(source, R.id.relationship, "field 'mRelationship'", TextView.class);
    target.mChildren = Utils.findRequiredViewAsType(source, R.id.children, "field 'mChildren'", TextView.class);
    target.mWantChildren = Utils.findRequiredViewAsType(source, R.id.want_children, "field 'mWantChildren'", TextView.class);
    target.mSmoking = Utils.findRequiredViewAsType(source, R.id.smoking, "field 'mSmoking'", TextView.class);
    target.mEducationLevel = Utils.findRequiredViewAsType(source, R.id.education_level, "field 'mEducationLevel'", TextView.class);
    target.mCurrentJob = Utils.findRequiredViewAsType(source, R.id.job_text, "field 'mCurrentJob'", TextView.class);
    // Section containers are bound as CardView, so the layout must declare each of these ids with
    // a CardView or the type check fails.
    target.mPersonalDecorationView = Utils.findRequiredViewAsType(source, R.id.personal_decoration_view, "field 'mPersonalDecorationView'", CardView.class);
    target.mCommunityDecorationView = Utils.findRequiredViewAsType(source, R.id.community_decoration_view, "field 'mCommunityDecorationView'", CardView.class);
    target.mLanguagesView = Utils.findRequiredViewAsType(source, R.id.languages_view, "field 'mLanguagesView'", CardView.class);
    target.mCountriesView = Utils.findRequiredViewAsType(source, R.id.countries_view, "field 'mCountriesView'", CardView.class);
    target.mLastGroupsView = Utils.findRequiredViewAsType(source, R.id.last_groups_view, "field 'mLastGroupsView'", CardView.class);
    target.mLastPostsView = Utils.findRequiredViewAsType(source, R.id.last_posts_view, "field 'mLastPostsView'", CardView.class);
    target.mInterestsView = Utils.findRequiredViewAsType(source, R.id.interests_view, "field 'mInterestsView'", CardView.class);
    target.mMusicMovieBookView = Utils.findRequiredViewAsType(source, R.id.music_movie_book_view, "field 'mMusicMovieBookView'", CardView.class);
    target.mPhilosophyView = Utils.findRequiredViewAsType(source, R.id.philosophy_view, "field 'mPhilosophyView'", CardView.class);
    target.mLikePeoplesLikeView = Utils.findRequiredViewAsType(source, R.id.like_peoples_like_view, "field 'mLikePeoplesLikeView'", CardView.class);
    target.mAmazingMomentsView = Utils.findRequiredViewAsType(source, R.id.amazing_moments_view, "field 'mAmazingMomentsView'", CardView.class);
    target.mSGLFeedbackView = Utils.findRequiredViewAsType(source, R.id.view_feedback, "field 'mSGLFeedbackView'", CardView.class);
    target.mFriendsInCommonView = Utils.findRequiredViewAsType(source, R.id.friends_in_commom, "field 'mFriendsInCommonView'", CardView.class);
    target.mFriendCommonText = Utils.findRequiredViewAsType(source, R.id.friend_common_text, "field 'mFriendCommonText'", TextView.class);
    target.mCommonFriendLayout = Utils.findRequiredViewAsType(source, R.id.common_friend_layout, "field 'mCommonFriendLayout'", LinearLayout.class);
    target.howWeMeetView = Utils.findRequiredViewAsType(source, R.id.how_we_meet, "field 'howWeMeetView'", CardView.class);
    target.mAboutMeView = Utils.findRequiredViewAsType(source, R.id.about_me_view, "field 'mAboutMeView'", CardView.class);
    target.howWeMeetText = Utils.findRequiredViewAsType(source, R.id.how_meet_text, "field 'howWeMeetText'", TextView.class);
    // These text blocks are WebViews rather than TextViews; the fragment fills them through the
    // WebView API.
    target.mInterestsText = Utils.findRequiredViewAsType(source, R.id.interests_text, "field 'mInterestsText'", WebView.class);
    target.mMusicMovieBookText = Utils.findRequiredViewAsType(source, R.id.music_movie_book_text, "field 'mMusicMovieBookText'", WebView.class);
    target.mPhilosophyText = Utils.findRequiredViewAsType(source, R.id.philosophy_text, "field 'mPhilosophyText'", WebView.class);
    target.mLikePeoplesLikeText = Utils.findRequiredViewAsType(source, R.id.like_peoples_like, "field 'mLikePeoplesLikeText'", WebView.class);
    target.mAmazingMomentsText = Utils.findRequiredViewAsType(source, R.id.amazing_moments_text, "field 'mAmazingMomentsText'", WebView.class);
    target.mMyOpinionText = Utils.findRequiredViewAsType(source, R.id.dorveto_feedback, "field 'mMyOpinionText'", WebView.class);
    target.mAboutMeText = Utils.findRequiredViewAsType(source, R.id.aboutme_text, "field 'mAboutMeText'", WebView.class);
    target.mPersonalDecorationsList = Utils.findRequiredViewAsType(source, R.id.personal_decoration_list, "field 'mPersonalDecorationsList'", RecyclerView.class);
    target.mCommunityDecorationsList = Utils.findRequiredViewAsType(source, R.id.community_decoration_list, "field 'mCommunityDecorationsList'", RecyclerView.class);
    target.mLanguagesList = Utils.findRequiredViewAsType(source, R.id.languages_list, "field 'mLanguagesList'", RecyclerView.class);
    target.mCountriesList = Utils.findRequiredViewAsType(source, R.id.countries_list, "field 'mCountriesList'", RecyclerView.class);
    target.mLastGroupsList = Utils.findRequiredViewAsType(source, R.id.last_groups_list, "field 'mLastGroupsList'", RecyclerView.class);
    target.mLastPostsList = Utils.findRequiredViewAsType(source, R.id.last_posts_list, "field 'mLastPostsList'", RecyclerView.class);
    // findRequiredView without a type returns a plain View, so these two rows accept any view
    // class in the layout.
    target.mBirthRow = Utils.findRequiredView(source, R.id.birth_row, "field 'mBirthRow'");
    target.mAmbassadorRow = Utils.findRequiredView(source, R.id.ambassador_layout, "field 'mAmbassadorRow'");
    target.mAmbassadorText = Utils.findRequiredViewAsType(source, R.id.ambassador_text, "field 'mAmbassadorText'", TextView.class);
    // The description names both the field and the handler, because one lookup serves both.
    view = Utils.findRequiredView(source, R.id.show_all_posts, "field 'mShowAllPosts' and method 'onShowAllPosts'");
    target.mShowAllPosts = view;
    view2131820917 = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a double tap does
    // not call onShowAllPosts twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the captured constructor parameter. unbind() removes this listener, so the call
        // cannot happen after the binding is cleared.
        target.onShowAllPosts();
      }
    });
    // Same pattern as show_all_posts: one lookup fills the field, the tracking field and the
    // listener target.
    view = Utils.findRequiredView(source, R.id.show_all_groups, "field 'mShowAllGroups' and method 'onShowAllGroups'");
    target.mShowAllGroups = view;
    view2131820914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAllGroups();
      }
    });
  }

  /**
   * Clears every field the constructor set and removes both click listeners. A second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeat call stops at the check above instead of
    // running again.
    this.target = null;

    // After this the fragment object can outlive its view hierarchy, and any fragment code
    // touching these fields gets null.
    target.mVerificationLevel = null;
    target.mMetReady = null;
    target.mLastActive = null;
    target.mLastPlace = null;
    target.mLiveIn = null;
    target.mSGLFrom = null;
    target.mGuarantee = null;
    target.mNickname = null;
    target.mBirthdayDate = null;
    target.mFriendsCount = null;
    target.mReferences = null;
    target.mFBFriends = null;
    target.mProfileShowCounter = null;
    target.mProfileShowNow = null;
    target.mSmiles = null;
    target.mResponseSmilesPercent = null;
    target.mGender = null;
    target.mExperiencePoints = null;
    target.mRelationship = null;
    target.mChildren = null;
    target.mWantChildren = null;
    target.mSmoking = null;
    target.mEducationLevel = null;
    target.mCurrentJob = null;
    target.mPersonalDecorationView = null;
    target.mCommunityDecorationView = null;
    target.mLanguagesView = null;
    target.mCountriesView = null;
    target.mLastGroupsView = null;
    target.mLastPostsView = null;
    target.mInterestsView = null;
    target.mMusicMovieBookView = null;
    target.mPhilosophyView = null;
    target.mLikePeoplesLikeView = null;
    target.mAmazingMomentsView = null;
    target.mSGLFeedbackView = null;
    target.mFriendsInCommonView = null;
    target.mFriendCommonText = null;
    target.mCommonFriendLayout = null;
    target.howWeMeetView = null;
    target.mAboutMeView = null;
    target.howWeMeetText = null;
    target.mInterestsText = null;
    target.mMusicMovieBookText = null;
    target.mPhilosophyText = null;
    target.mLikePeoplesLikeText = null;
    target.mAmazingMomentsText = null;
    target.mMyOpinionText = null;
    target.mAboutMeText = null;
    target.mPersonalDecorationsList = null;
    target.mCommunityDecorationsList = null;
    target.mLanguagesList = null;
    target.mCountriesList = null;
    target.mLastGroupsList = null;
    target.mLastPostsList = null;
    target.mBirthRow = null;
    target.mAmbassadorRow = null;
    target.mAmbassadorText = null;
    target.mShowAllPosts = null;
    target.mShowAllGroups = null;

    // Listeners are removed through the saved references, since the fragment's own fields were
    // just set to null.
    view2131820917.setOnClickListener(null);
    view2131820917 = null;
    view2131820914.setOnClickListener(null);
    view2131820914 = null;
  }
}
