/*
 * Shows a paged list of user search results in a RecyclerView and fetches further pages while the
 * user scrolls. onBindViewHolder fills each row from one entry of the shared ListResponse. When it
 * binds the row ten places from the end, it bumps siteNumber and calls loadMoreSGLS. That method
 * sends the search filters saved in Hawk together with the page number. Its subscriber runs on the
 * main thread and appends the new entries to the same ListResponse. siteNumber and isDownloading
 * are the state shared between binding and those callbacks. A tap on a row passes its position to
 * the OnItemClickListener, and a tap on a city label calls activity.goToPlace.
 */
package org.dorveto.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.dorveto.R;
import org.dorveto.activity.MainActivity;
import org.dorveto.connection.APIConnect;
import org.dorveto.connection.ErrorManager;
import org.dorveto.interfaces.OnItemClickListener;
import org.dorveto.model.Ambassador;
import org.dorveto.model.Attributes;
import org.dorveto.model.Coordinates;
import org.dorveto.model.Data;
import org.dorveto.model.Language;
import org.dorveto.model.ListResponse;
import org.dorveto.util.Utils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchSGLAdapter extends RecyclerView.Adapter<SearchSGLAdapter.MyViewHolder> {

  /**
   * This is the page number that was last requested (rolled back when that request fails), and it
   * starts at 1 because the first page is already in the list. It is set to null once an empty page
   * comes back, which stops all further loading.
   */
  Integer siteNumber = 1;
  /**
   * Set while a page is being loaded, so binding the trigger row again sends no second request.
   */
  private boolean isDownloading;
  /**
   * The shared ImageLoader instance, used for the avatar, ambassador and verification images.
   */
  private ImageLoader loader;
  private OnItemClickListener listener;
  private MainActivity activity;
  /**
   * The response whose data list grows in place as pages arrive. getItemCount and every bind read
   * from it.
   */
  private ListResponse mSGLs;

  /**
   * The adapter keeps a reference to sglS rather than a copy. Later pages are added into sglS's
   * own data and included lists, so the caller's object grows too.
   */
  public SearchSGLAdapter(final MainActivity activity, ListResponse sglS,
      OnItemClickListener listener) {
    this.activity = activity;
    this.mSGLs = sglS;
    this.listener = listener;
    this.loader = ImageLoader.getInstance();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
    // only for its layout params.
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.row_search_sgl, parent, false);
    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {
    // Fetch the next page once the list is 10 items from its end
    if ((position + 10) == getItemCount() && siteNumber != null && !isDownloading) {
      // The page number is raised before the call so that loadMoreSGLS sends the new value.
      // onError lowers it again.
      siteNumber++;
      isDownloading = true;
      loadMoreSGLS();
    }

    final Data user = mSGLs.getData().get(position);
    loader.displayImage(user.getAttributes().getPhoto().getProfileUrl(), holder.mUserAvatar);
    holder.mSGLName.setText(user.getAttributes().getName() + ", " + user.getAttributes().getAge());
    holder.mSGLNick.setText(user.getAttributes().getUsername());

    // Both the text and its colour are set in each branch, because a recycled row still carries
    // the previous user's values.
    if (user.getAttributes().isOnline()) {
      holder.mSGLLastActive.setText(R.string.list_online);
      holder.mSGLLastActive.setTextColor(activity.getResources().getColor(R.color.lime));
    } else {
      holder.mSGLLastActive.setTextColor(activity.getResources().getColor(R.color.black));
      holder.mSGLLastActive.setText(user.getAttributes().getLast_login_at());
    }

    // The ambassador value is used only when it really is an Ambassador. Anything else, null
    // included, hides the whole ambassador block.
    if (user.getAttributes().getAmbassador() != null && user.getAttributes()
        .getAmbassador() instanceof Ambassador) {
      holder.mAmbassadorView.setVisibility(View.VISIBLE);
      Ambassador ambassador = (Ambassador) user.getAttributes().getAmbassador();
      // "ambassador_city" uses the city icon and "ambassador_country" the country icon. Any other
      // type falls through to the global icon. The display name is shown in all three cases.
      switch (ambassador.getAmbassador_type_class()) {
        case "ambassador_city":
          loader.displayImage(ambassador.getCity_ambassador_icon(), holder.mAmbassadorImage);
          holder.mAmbassadorText.setText(ambassador.getDisplay_name());
          break;
        case "ambassador_country":
          loader.displayImage(ambassador.getCountry_ambassador_icon(), holder.mAmbassadorImage);
          holder.mAmbassadorText.setText(ambassador.getDisplay_name());
          break;
        default:
          loader.displayImage(ambassador.getGlobal_ambassador_icon(), holder.mAmbassadorImage);
          holder.mAmbassadorText.setText(ambassador.getDisplay_name());
          break;
      }
    } else {
      // Hidden with GONE, not just left alone, so a recycled row does not show the previous user's
      // ambassador badge.
      holder.mAmbassadorView.setVisibility(View.GONE);
    }

    // Four known values map to their own drawables. An unknown or null value clears the image, so
    // a recycled row never keeps an old icon.
    if (user.getAttributes().getReadytomeet() != null) {
      switch (user.getAttributes().getReadytomeet()) {
        case "definitely":
          holder.ready_to_meet.setImageResource(R.drawable.readytomeet_definitely);
          break;
        case "yes":
          holder.ready_to_meet.setImageResource(R.drawable.readytomeet_yes);
          break;
        case "maybe":
          holder.ready_to_meet.setImageResource(R.drawable.readytomeet_maybe);
          break;
        case "no":
          holder.ready_to_meet.setImageResource(R.drawable.readytomeet_no);
          break;
        default:
          holder.ready_to_meet.setImageDrawable(null);
          break;
      }
    } else {
      holder.ready_to_meet.setImageDrawable(null);
    }

    holder.mSGLDistance.setText(user.getAttributes().getDistance());

    if (user.getAttributes().isOnline()) {
      holder.mSGLLastActive.setText(R.string.list_online);
      holder.mSGLLastActive.setTextColor(activity.getResources().getColor(R.color.lime));
    } else {
      holder.mSGLLastActive.setTextColor(activity.getResources().getColor(R.color.black));
      holder.mSGLLastActive.setText(user.getAttributes().getLast_login_at());
    }

    // Without a verification object the icon is cleared, so a recycled row never shows the
    // previous user's icon.
    if (user.getAttributes().getVerification() != null) {
      loader.displayImage(user.getAttributes().getVerification().getIconUrl(),
          holder.mVerificationLevel);
    } else {
      loader.displayImage(null, holder.mVerificationLevel);
    }

    // Only the value 1 selects the female icon; any other value shows the male icon.
    if (user.getAttributes().getGender() == 1) {
      holder.mSexIcon.setImageResource(R.drawable.female);
    } else {
      holder.mSexIcon.setImageResource(R.drawable.male);
    }

    // The profile values are read up front. Every one of them may be null, and each null gets the
    // no-information text below.
    String aboutMe = user.getAttributes().getAbout();
    // A missing lives_in or last_location leaves its name null.
    String livesIn = user.getAttributes().getLives_in() == null ? null
        : user.getAttributes().getLives_in().getName();
    String lastCity = user.getAttributes().getLast_location() == null ? null
        : user.getAttributes().getLast_location().getName();
    Integer friendsCount = user.getAttributes().getFriends_count();
    Integer vouchCount = user.getAttributes().getVouch_count();
    Integer referencesCount = user.getAttributes().getReferences_count();
    Integer photosCount = user.getAttributes().getPhotos_count();
    String mission = user.getAttributes().getMission();
    String education = user.getAttributes().getEducation();
    String job = user.getAttributes().getWork();
    List<Language> languages = user.getAttributes().getLanguages();

    // Each section label comes from a string resource and is bolded over its whole length. setText
    // then replaces whatever the recycled row held, and the value is appended after the label
    // further down. The setText must stay before the append, or text from earlier binds would pile
    // up.
    SpannableStringBuilder aboutmeText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_about_me));
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold span from growing to cover text inserted at its end,
    // so the appended value stays in normal weight.
    aboutmeText
        .setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, aboutmeText.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.about_me.setText(aboutmeText);

    SpannableStringBuilder livesinText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_lives_in));
    livesinText
        .setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, livesinText.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.lives_in.setText(livesinText);

    SpannableStringBuilder lastInText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_last_in));
    lastInText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, lastInText.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.last_city.setText(lastInText);

    SpannableStringBuilder friendsCountText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_friends));
    friendsCountText
        .setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, friendsCountText.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.friends_count.setText(friendsCountText);

    SpannableStringBuilder referencesCountText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_references));
    referencesCountText
        .setSpan(new StyleSpan(Typeface.BOLD), 0, referencesCountText.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.references_count.setText(referencesCountText);

    SpannableStringBuilder vouchesCountText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_vouches));
    vouchesCountText
        .setSpan(new StyleSpan(Typeface.BOLD), 0, vouchesCountText.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.vouches_count.setText(vouchesCountText);

    SpannableStringBuilder photosCountText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_photos));
    photosCountText
        .setSpan(new StyleSpan(Typeface.BOLD), 0, photosCountText.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.photos_count.setText(photosCountText);

    SpannableStringBuilder missionText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_mission));
    missionText.setSpan(new StyleSpan(Typeface.BOLD), 0, missionText.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.current_mission.setText(missionText);

    SpannableStringBuilder jobText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_job));
    jobText.setSpan(new StyleSpan(Typeface.BOLD), 0, jobText.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.current_job.setText(jobText);

    SpannableStringBuilder educationText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_education));
    educationText.setSpan(new StyleSpan(Typeface.BOLD), 0, educationText.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.education.setText(educationText);

    SpannableStringBuilder languagesText = new SpannableStringBuilder(
        activity.getText(R.string.sgl_languages));
    languagesText.setSpan(new StyleSpan(Typeface.BOLD), 0, languagesText.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.languages_list.setText(languagesText);

    if (aboutMe != null) {
      // Text longer than 200 characters is cut to its first 200 and gets "..." added. For example,
      // a 250-character text shows as 203 characters, while one of exactly 200 is shown whole.
      if (aboutMe.length() > 200) {
        aboutMe = aboutMe.substring(0, 200) + "...";
        holder.about_me.append(aboutMe);
      } else {
        holder.about_me.append(aboutMe);
      }
    } else {
      holder.about_me.append(activity.getString(R.string.sgl_no_information));
    }

    // The underline flag is added only when a city name is present. It is OR-ed into the existing
    // paint flags so the other flags are kept.
    if (livesIn != null) {
      holder.lives_in.append(livesIn);
      holder.lives_in
          .setPaintFlags(holder.lives_in.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    } else {
      holder.lives_in.append(activity.getString(R.string.sgl_no_information));
    }

    if (lastCity != null) {
      holder.last_city.append(lastCity);
      holder.last_city
          .setPaintFlags(holder.last_city.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    } else {
      holder.last_city.append(activity.getString(R.string.sgl_no_information));
    }

    // When the lives-in and last-location relationship ids differ, the text after the last ", " of
    // each place name is compared. For example, "Lyon, France" against "Paris, France" gives
    // France against France, so the label turns red. Against "Rome, Italy" the countries differ,
    // so it turns green.
    try {
      String livesInID = user.getRelationships().getLives_in().getData().getId();
      String lastLocationID = user.getRelationships().getLast_location_in().getData().getId();

      if (!livesInID.equals(lastLocationID)) {
        String[] liveInCountrys = user.getAttributes().getLives_in().getName().split(", ");
        // A name without ", " splits into a one-element array, so the whole name is used as the
        // country.
        String liveInCountry = liveInCountrys[liveInCountrys.length - 1];

        String[] lastLocationCountrys = user.getAttributes().getLast_location().getName()
            .split(", ");
        String lastLocationCountry = lastLocationCountrys[lastLocationCountrys.length - 1];

        if (!liveInCountry.equals(lastLocationCountry)) {
          holder.last_city.setTextColor(activity.getResources().getColor(R.color.green));
        } else {
          holder.last_city.setTextColor(activity.getResources().getColor(R.color.red));
        }
      }
    } catch (Exception e) {
      holder.last_city.setTextColor(Color.BLACK);
      e.printStackTrace();
    }

    // The tapped city is wrapped in a minimal Data with only its coordinates and place type
    // "main_city", and then passed to goToPlace. A missing city gets no click listener.
    holder.last_city.setOnClickListener(user.getAttributes().getLast_location() == null ? null
        : new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Data mlastLocation = new Data();

        // The coordinates are read when the label is tapped, from the user captured at bind time.
        Coordinates mlastCoordinates = user.getAttributes().getLast_location().getCoordinates();
        Attributes mlastAttributes = new Attributes();
        mlastAttributes.setCoordinates(mlastCoordinates);
        mlastAttributes.setPlace_type("main_city");
        mlastLocation.setAttributes(mlastAttributes);

        activity.goToPlace(mlastLocation);
      }

    });

    // Works the same way as the last-city handler above, but for the lives-in city. A missing city
    // passes null, which removes any listener left from a recycled row.
    holder.lives_in.setOnClickListener(user.getAttributes().getLives_in() == null ? null
        : new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Data mLocation = new Data();

        Coordinates mCoordinates = user.getAttributes().getLives_in().getCoordinates();
        Attributes mAttributes = new Attributes();
        mAttributes.setCoordinates(mCoordinates);
        mAttributes.setPlace_type("main_city");
        mLocation.setAttributes(mAttributes);

        activity.goToPlace(mLocation);
      }

    });

    // Counts are shown as plain numbers, so 0 shows as "0". Only a null count gets the
    // no-information text.
    if (friendsCount != null) {
      holder.friends_count.append(String.valueOf(friendsCount));
    } else {
      holder.friends_count.append(activity.getString(R.string.sgl_no_information));
    }

    if (referencesCount != null) {
      holder.references_count.append(String.valueOf(referencesCount));
    } else {
      holder.references_count.append(activity.getString(R.string.sgl_no_information));
    }

    if (vouchCount != null) {
      holder.vouches_count.append(String.valueOf(vouchCount));
    } else {
      holder.vouches_count.append(activity.getString(R.string.sgl_no_information));
    }

    if (photosCount != null) {
      holder.photos_count.append(String.valueOf(photosCount));
    } else {
      holder.photos_count.append(activity.getString(R.string.sgl_no_information));
    }

    if (mission != null) {
      holder.current_mission.append(mission);
    } else {
      holder.current_mission.append(activity.getString(R.string.sgl_no_information));
    }

    if (job != null) {
      holder.current_job.append(job);
    } else {
      holder.current_job.append(activity.getString(R.string.sgl_no_information));
    }

    if (education != null) {
      holder.education.append(education);
    } else {
      holder.education.append(activity.getString(R.string.sgl_no_information));
    }

    // Each entry is written as "name - level", with entries joined by ", ". For example, English
    // at native and French at basic give "English - <native text>, French - <basic text>". A level
    // outside the four known values leaves the level part empty, as in "German - ".
    if (languages != null && !languages.isEmpty()) {
      for (int i = 0; i < languages.size(); i++) {
        Language language = languages.get(i);
        String levelname = "";
        switch (language.getKnowledge_level()) {
          case "native":
            levelname = activity.getString(R.string.native_);
            break;
          case "advanced":
            levelname = activity.getString(R.string.advanced);
            break;
          case "good":
            levelname = activity.getString(R.string.good);
            break;
          case "basic":
            levelname = activity.getString(R.string.basic);
            break;
          default:
            break;
        }
        holder.languages_list.append(language.getName() + " - " + levelname);

        // The separator goes after every entry except the last, so the list has no trailing comma.
        if (i != languages.size() - 1) {
          holder.languages_list.append(", ");
        }
      }
    } else {
      holder.languages_list.append(activity.getString(R.string.sgl_no_information));
    }

    // The position at bind time is stored as the row's tag, and the holder's onClick reads it
    // back. The holder itself is the click listener, so no new listener object is made per bind.
    holder.itemView.setTag(position);
    holder.itemView.setOnClickListener(holder);
  }

  @Override
  public int getItemCount() {
    // Returns 0 while the response or its data list is null.
    return mSGLs != null && mSGLs.getData() != null ? mSGLs.getData().size() : 0;
  }

  /**
   * Sends the saved search filters with the current siteNumber. Each Hawk value is cast to the
   * type the API expects, so a value stored under a different type would throw ClassCastException
   * here. The request runs on the io scheduler, and the results are delivered on the main thread,
   * where the adapter's lists and flags are changed.
   */
  private void loadMoreSGLS() {
    APIConnect.getInstance()
        .searchSGLs((String) Hawk.get("SGL_search_query"),
            (String) Hawk.get("SGL_search_order"),
            (Integer) Hawk.get("SGL_search_gender"),
            (Integer) Hawk.get("SGL_search_age_from"),
            (Integer) Hawk.get("SGL_search_age_to"),
            (Integer) Hawk.get("SGL_search_last_login"),
            (List) Hawk.get("SGL_search_verified"),
            (List) Hawk.get("SGL_search_ambassador"),
            (Integer) Hawk.get("SGL_search_vouch"),
            (String) Hawk.get("SGL_search_keywords"),
            (List) Hawk.get("SGL_search_languages"),
            (Integer) Hawk.get("SGL_search_kids"),
            (Integer) Hawk.get("SGL_search_kidsHave"),
            (Integer) Hawk.get("SGL_search_smoking"),
            (List) Hawk.get("SGL_search_groups"),
            (String) Hawk.get("SGL_search_place"),
            (String) Hawk.get("SGL_search_continent"),
            (String) Hawk.get("SGL_search_country"),
            (String) Hawk.get("SGL_search_state"),
            (String) Hawk.get("SGL_search_city"),
            (String) Hawk.get("SGL_search_place_id"),
            (Integer) Hawk.get("SGL_search_distance"),
            (List) Hawk.get("SGL_search_readyToMeet"),
            (Integer) Hawk.get("SGL_search_friends"),
            siteNumber)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ListResponse>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            // The failed page is asked for again when the trigger row is bound next.
            siteNumber--;
            isDownloading = false;
            ErrorManager.manageErrorFromResponse(activity, e);
          }

          @Override
          public void onNext(ListResponse response) {
            // The flag is cleared before the page is handled, so the next trigger position can
            // load again.
            isDownloading = false;
            Utils.hideSoftKeyboard(activity);
            // An empty page sets siteNumber to null. The null check in onBindViewHolder then
            // blocks any further loads.
            if (response.getData().isEmpty()) {
              siteNumber = null;
            } else if (response.getData().size() > 0) {
              // The new entries and their included records are added to the shared response.
              // notifyDataSetChanged then rebinds the rows, and the trigger moves to the new item
              // count minus ten.
              mSGLs.getData().addAll(response.getData());
              mSGLs.getIncluded().addAll(response.getIncluded());
              notifyDataSetChanged();
            }
          }
        });
  }

  /**
   * Not static, so its onClick can read the adapter's listener field.
   */
  public class MyViewHolder extends RecyclerView.ViewHolder implements
      View.OnClickListener {

    @BindView(R.id.sgl_name)
    TextView mSGLName;
    @BindView(R.id.sgl_nick)
    TextView mSGLNick;
    @BindView(R.id.sgl_distance)
    TextView mSGLDistance;
    @BindView(R.id.user_avatar)
    ImageView mUserAvatar;
    @BindView(R.id.sgl_last_active)
    TextView mSGLLastActive;
    @BindView(R.id.sex_icon)
    ImageView mSexIcon;
    @BindView(R.id.ambassador_layout)
    View mAmbassadorView;
    @BindView(R.id.ambassador_icon)
    ImageView mAmbassadorImage;
    @BindView(R.id.ambassador_text)
    TextView mAmbassadorText;
    @BindView(R.id.verification_level)
    ImageView mVerificationLevel;
    @BindView(R.id.ready_to_meet)
    ImageView ready_to_meet;
    @BindView(R.id.lives_in)
    TextView lives_in;
    @BindView(R.id.last_city)
    TextView last_city;
    @BindView(R.id.friends_count)
    TextView friends_count;
    @BindView(R.id.references_count)
    TextView references_count;
    @BindView(R.id.vouches_count)
    TextView vouches_count;
    @BindView(R.id.photos_count)
    TextView photos_count;
    @BindView(R.id.about_me)
    TextView about_me;
    @BindView(R.id.current_mission)
    TextView current_mission;
    @BindView(R.id.current_job)
    TextView current_job;
    @BindView(R.id.education)
    TextView education;
    @BindView(R.id.languages_list)
    TextView languages_list;

    public MyViewHolder(View view) {
      super(view);
      // ButterKnife finds the generated binding class for this holder and fills the @BindView
      // fields from the row view.
      ButterKnife.bind(this, view);
    }

    @Override
    public void onClick(View v) {
      // Without a listener the click is ignored. Otherwise the clicked view and the position
      // stored in the row's tag are passed on.
      if (listener != null) {
        listener.onClick(v, (Integer) itemView.getTag());
      }
    }
  }
}
