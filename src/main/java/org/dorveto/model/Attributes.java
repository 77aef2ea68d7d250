/*
 * Holds a flat set of optional values (strings, numbers, flags, untyped objects and nested model
 * objects) and exposes most of them through plain getters and setters. A few getters reshape the
 * stored value instead of returning it. Timestamp fields are parsed as UTC and rendered either as
 * a local absolute date or as a span relative to now. Integer or string codes are mapped to
 * localized resource strings. Object-typed fields are converted through a Gson round trip into
 * Ambassador or a Language list. There is no state beyond the fields themselves, so the methods
 * can be called in any order.
 */
package org.dorveto.model;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.dorveto.R;
import org.dorveto.application.MyApplication;

/**
 * Any field may be absent. Wrapper types such as Integer and Boolean then read as null, while
 * primitive fields read as false or 0 and cannot show absence. Callers therefore null-check
 * wrapper getters before unboxing.
 */
public class Attributes {

    private boolean slg_love;
    private boolean slg_marry;
    private boolean show_my_birthday;
    private boolean chat_enter;
    private boolean smile_back_email;
    private boolean reference_email;
    private boolean weekly_events_mailer;
    private boolean show_profile;
    private boolean show_profile_image;
    private String first_name;
    private String last_name;
    private String phone_number;
    private String street;
    private String postal_code;
    private String country;
    private String txn_id;
    private Boolean finished;
    private float amount;
    private String currency_code;
    private String item_name;
    private String item_number;
    private String notify_url;
    private String business;
    private String pay_pal_url;
    private String type;
    private String message;
    /**
     * Unlike every other flag, this starts true on construction. Within this class only setSeen
     * changes it afterwards.
     */
    private boolean seen = true;
    private boolean deleted;
    /**
     * Kept as the raw timestamp text; getDeleted_at formats it on each call and falls back to this
     * text when parsing fails.
     */
    private String deleted_at;
    private String my_pin_url;
    private String ambassador_pin_url;
    private String temp_pin_url;
    private Boolean send_mail;
    private String email_frequency;
    /**
     * Left untyped and never converted in place; getLanguages turns it into a Language list anew
     * on every call.
     */
    private Object languages;
    /**
     * May hold an Ambassador stored by setAmbassador or any other object. getAmbassador normalizes
     * either kind by serializing and re-reading it.
     */
    private Object ambassador;
    private String continent;
    private Boolean new_users;
    private Boolean new_topicts;
    private String member_type;
    private String order;
    private Boolean accepted;
    private Boolean approved;
    private String state;
    private String role;
    private Integer members_count;
    private Integer discussions_count;
    private Integer discussion_posts_count;
    private String url;
    private String ref_type;
    private String content;
    private String unit;
    private boolean reported;
    private Friendship friendship;
    private boolean vouched;
    private Integer positive_references_count;
    private Integer neutral_references_count;
    private Integer negative_references_count;
    private Integer profile_views_count;
    private Integer actual_profile_views_count;
    private Integer smiles_count;
    private float smiles_percent;
    private Integer age_from;
    private Integer age_to;
    private Integer last_login;
    private String verified;
    private Integer vouch;
    private boolean approximately;
    private boolean smile_email_always;
    private boolean chat_email_always;
    private boolean event_invitation_email_always;
    private boolean friendship_email_always;
    private String q;
    private String place;
    private String place_id;
    private String place_text;
    private String keywords;
    private Integer kids;
    private List<String> groups;
    private String city;
    private Integer participants_count;
    private String discussion_name;
    /**
     * Stored and returned as is with no conversion, so callers must inspect its runtime type
     * themselves.
     */
    private Object participate;
    /**
     * Raw timestamp text formatted by getFrom, whereas the sibling field to is returned
     * unformatted by getTo.
     */
    private String from;
    private String to;
    private String username;
    private Integer age;
    private Boolean online;
    /**
     * Numeric code: 0, 1 or 2 map to labels in getGenderString, and anything else to an empty
     * string.
     */
    private Integer gender;
    private String distance;
    private String compass_point;
    private Photo photo;
    private Verification verification;
    private LivesIn lives_in;
    private LastLocation last_location;
    private Integer friendship_level;
    private Smile smile;
    private Integer experience_points;
    private Integer friends_count;
    private Integer vouch_count;
    private Integer references_count;
    private Integer photos_count;
    private String mission;
    private String about;
    private String work;
    private String last_login_at;
    private String thumb_url;
    private String profile_url;
    private String original_url;
    private String icon_url;
    private String description;
    private String name;
    private String ascii_name;
    private String birthday;
    private Labels labels;
    private Coordinates coordinates;
    private String country_code;
    private String continent_code;
    private Integer sgls_count;
    private Integer events_count;
    private Integer groups_count;
    private String device_id;
    private String access_token;
    /**
     * Code read by getChildrenWantsString; that switch unboxes it directly, so it must be non-null
     * when a label is requested.
     */
    private Integer children_wants;
    private String interests;
    private String like_peoples_like;
    private String current_job;
    private String philosophy;
    private Integer children;
    private String music_film_book;
    private String education;
    private Integer relationship;
    private String my_opinion;
    private Integer smoking;
    private String impossible_moments;
    /**
     * Public, so code can read the raw text directly and bypass the formatting in getCreated_at;
     * getCreatedAtRaw returns the same value.
     */
    public String created_at;
    private String updated_at;
    private boolean confirmed;
    private String email;
    private String last_active_at;
    private boolean ready_to_go;
    private String locale;
    private boolean slept;
    /**
     * A wrapper read by two getters: getBanned returns it as is, possibly null, and isBanned
     * unboxes it.
     */
    private Boolean banned;
    private boolean need_to_change_password;
    private boolean multi;
    private Integer posts_count;
    private boolean has_normal_email;
    private Boolean official;

    private LivesIn last_location_in;
    private String address;
    private String readytomeet;
    private String knowledge_level;
    private Included user;
    private String how_we_met;
    private boolean meeting;
    private boolean met_in_real;
    private boolean invited_by_me;
    private Integer from_month;
    private Integer from_year;
    private Pin pin;
    /**
     * May be null here, but getFacebook_friends_count reports a null as 0.
     */
    private Integer facebook_friends_count;
    private String access_type;
    private String body;
    private String status;
    private String current_mission;
    private String place_type;
    private Integer count;

    public void setKnowledge_level(String knowledge_level) {
        this.knowledge_level = knowledge_level;
    }

    public String getQ() {
        return q;
    }

    public String getOrder() {
        return order;
    }

    public Integer getAge_from() {
        return age_from;
    }

    public Integer getAge_to() {
        return age_to;
    }

    public Integer getLast_login() {
        return last_login;
    }

    public String getVerified() {
        return verified;
    }

    public Integer getVouch() {
        return vouch;
    }

    public String getKeywords() {
        return keywords;
    }

    public Integer getKids() {
        return kids;
    }

    public List<String> getGroups() {
        return groups;
    }

    public String getPlace() {
        return place;
    }

    public String getContinent() {
        return continent;
    }

    public String getPlace_text() {
        return place_text;
    }

    public String getPlace_id() {
        return place_id;
    }

    public boolean isSmile_email_always() {
        return smile_email_always;
    }

    public boolean isChat_email_always() {
        return chat_email_always;
    }

    public boolean isEvent_invitation_email_always() {
        return event_invitation_email_always;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isApproximately() {
        return approximately;
    }

    public boolean isFriendship_email_always() {
        return friendship_email_always;
    }

    public boolean isShow_my_birthday() {
        return show_my_birthday;
    }

    public boolean isChat_enter() {
        return chat_enter;
    }

    public boolean isSmile_back_email() {
        return smile_back_email;
    }

    public boolean isReference_email() {
        return reference_email;
    }

    public boolean isWeekly_events_mailer() {
        return weekly_events_mailer;
    }

    public boolean isShow_profile() {
        return show_profile;
    }

    public boolean isShow_profile_image() {
        return show_profile_image;
    }


    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getStreet() {
        return street;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getCountry() {
        return country;
    }

    public String getTxn_id() {
        return txn_id;
    }

    public Boolean getFinished() {
        return finished;
    }

    public float getAmount() {
        return amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_number() {
        return item_number;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getBusiness() {
        return business;
    }

    public String getPay_pal_url() {
        return pay_pal_url;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSeen() {
        return seen;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Parses the stored text as a UTC timestamp and re-renders it as a long local form with the
     * weekday in parentheses. Null stays null, and text that does not parse is returned unchanged.
     */
    public String getDeleted_at() {
        if (deleted_at != null) {
            String inputDateString = deleted_at;
            // 'T' and 'Z' are quoted literals, so the pattern reads no zone from the text. The
            // zone comes only from the setTimeZone call that follows.
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Without this the text would be read as device-local time, and every rendered hour
            // would be off by the device's UTC offset.
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date inputDate = inputDateFormat.parse(inputDateString);
                // The output formatter gets no explicit zone or locale, so it uses the device
                // defaults. For example, 14:30:00 UTC on a device at UTC+2 prints 16:30, with
                // month and weekday names in the default locale.
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm '(' EEEE')'");
                return outputFormat.format(inputDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return deleted_at;
    }

    public String getMy_pin_url() {
        return my_pin_url;
    }

    public String getAmbassador_pin_url() {
        return ambassador_pin_url;
    }

    public String getTemp_pin_url() {
        return temp_pin_url;
    }

    public String getEmail_frequency() {
        return email_frequency;
    }

    public Boolean getNew_users() {
        return new_users;
    }

    public Boolean getNew_topicts() {
        return new_topicts;
    }

    public String getMember_type() {
        return member_type;
    }

    public Boolean getAccepted() {
        return accepted;
    }

    public Boolean getApproved() {
        return approved;
    }

    public Boolean getBanned() {
        return banned;
    }

    public String getState() {
        return state;
    }

    public String getRole() {
        return role;
    }

    public Integer getMembers_count() {
        return members_count;
    }

    public Integer getDiscussions_count() {
        return discussions_count;
    }

    public Integer getDiscussion_posts_count() {
        return discussion_posts_count;
    }

    public String getRef_type() {
        return ref_type;
    }

    public String getContent() {
        return content;
    }

    public boolean isReported() {
        return reported;
    }

    public Friendship getFriendship() {
        return friendship;
    }

    public boolean isVouched() {
        return vouched;
    }

    public Integer getPositive_references_count() {
        return positive_references_count;
    }

    public Integer getNeutral_references_count() {
        return neutral_references_count;
    }

    public Integer getNegative_references_count() {
        return negative_references_count;
    }

    public Integer getProfile_views_count() {
        return profile_views_count;
    }

    public Integer getActual_profile_views_count() {
        return actual_profile_views_count;
    }

    public Integer getSmiles_count() {
        return smiles_count;
    }

    public float getSmiles_percent() {
        return smiles_percent;
    }

    public String getCity() {
        return city;
    }

    public Integer getParticipants_count() {
        return participants_count;
    }

    public Object getParticipate() {
        return participate;
    }

    public void setParticipate(Object participate) {
        this.participate = participate;
    }

    /**
     * Same parse-and-render path as getDeleted_at: UTC input, long local output with the weekday,
     * and raw text returned when the value is null or unparseable.
     */
    public String getFrom() {
        if (from != null) {
            String inputDateString = from;
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date inputDate = inputDateFormat.parse(inputDateString);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm '(' EEEE')'");
                return outputFormat.format(inputDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return from;
    }


    /**
     * Returned raw, unlike getFrom, so the two ends of a range come back in different shapes.
     */
    public String getTo() {
        return to;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public Integer getGender() {
        return gender;
    }

    /**
     * Codes other than 0 to 2, or no gender, give an empty string.
     */
    public String getGenderString(Context context) {
        String s = "";
        // Mapping null to -1 before the switch avoids unboxing a null Integer, and it lands in no
        // case, giving the empty string.
        switch (gender == null ? -1 : gender) {
            case 0:
                s = context.getString(R.string.gender_nam);
                break;
            case 1:
                s = context.getString(R.string.gender_woman);
                break;
            case 2:
                s = context.getString(R.string.gender_other);
                break;

        }
        return s;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCompass_point() {
        return compass_point;
    }

    public void setCompass_point(String compass_point) {
        this.compass_point = compass_point;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Verification getVerification() {
        return verification;
    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    public LivesIn getLives_in() {
        return lives_in;
    }

    public void setLives_in(LivesIn lives_in) {
        this.lives_in = lives_in;
    }

    public LastLocation getLast_location() {
        return last_location;
    }

    public void setLast_location(LastLocation last_location) {
        this.last_location = last_location;
    }

    public Integer getFriendship_level() {
        return friendship_level;
    }

    public void setFriendship_level(Integer friendship_level) {
        this.friendship_level = friendship_level;
    }

    public Smile getSmile() {
        return smile;
    }

    public void setSmile(Smile smile) {
        this.smile = smile;
    }

    /**
     * Returns one of three things: null when the field is null or the converted Ambassador lacks
     * ambassador_type_class or display_name; a typed Ambassador when both are present; or the raw
     * stored object when conversion throws. Callers should check the type before casting.
     */
    public Object getAmbassador() {
        Object o = null;
        if (ambassador == null) {
            o = null;
        } else {
            // A new Gson instance and a full serialize-then-parse round trip run on every call, so
            // repeated calls repeat the work and return fresh objects.
            Gson gsonBob = new Gson();
            String json = null;
            try {
                // Writing the stored object out as JSON lets it be read back as Ambassador whether
                // it currently holds a generic structure or an Ambassador already.
                json = gsonBob.toJson(ambassador);

                Ambassador ambassadorTyped = gsonBob.fromJson(json, Ambassador.class);
                o = ambassadorTyped;
                // Conversion can succeed with missing fields, so these two are checked explicitly.
                // If either is null the whole result becomes null, not a partial Ambassador.
                if (ambassadorTyped.getAmbassador_type_class() == null
                        || ambassadorTyped.getDisplay_name() == null) {
                    o = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the untyped original is returned, so the result is not always an
                // Ambassador.
                o = ambassador;
            }
        }
        return o;
    }

    /**
     * Stores a typed value, but getAmbassador still round-trips it and may return null if its type
     * class or display name is missing.
     */
    public void setAmbassador(Ambassador ambassador) {
        this.ambassador = ambassador;
    }

    public Integer getExperience_points() {
        return experience_points;
    }

    public void setExperience_points(Integer experience_points) {
        this.experience_points = experience_points;
    }

    public Integer getFriends_count() {
        return friends_count;
    }

    public void setFriends_count(Integer friends_count) {
        this.friends_count = friends_count;
    }

    public Integer getVouch_count() {
        return vouch_count;
    }

    public void setVouch_count(Integer vouch_count) {
        this.vouch_count = vouch_count;
    }

    public Integer getReferences_count() {
        return references_count;
    }

    public void setReferences_count(Integer references_count) {
        this.references_count = references_count;
    }

    public Integer getPhotos_count() {
        return photos_count;
    }

    public void setPhotos_count(Integer photos_count) {
        this.photos_count = photos_count;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getWork() {
        return work;
    }

    /**
     * Converts the untyped field by serializing it and reading it back as a Language array. A null
     * field, an empty array or a conversion error all yield null, never an empty list. A non-empty
     * result is a fixed-size list backed by the array, so adding or removing elements throws
     * UnsupportedOperationException.
     */
    public List<Language> getLanguages() {
        List<Language> languagesTyped = null;
        if (languages != null) {
            Gson gsonBob = new Gson();
            String json = null;
            try {
                json = gsonBob.toJson(languages);

                Language[] languagesT = gsonBob.fromJson(json, Language[].class);
                if (languagesT != null && languagesT.length != 0)
                    languagesTyped = Arrays.asList(languagesT);
            } catch (Exception e) {
                // Content that is not an array of Language-shaped entries ends up here, and the
                // method returns null.
                e.printStackTrace();
            }
        }
        return languagesTyped;
    }

    /**
     * Renders the stored UTC timestamp as a span relative to the current time. Null input returns
     * null, and unparseable text returns the text unchanged.
     */
    public String getLast_login_at() {

        if (last_login_at != null) {
            String inputDateString = last_login_at;
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date inputDate = inputDateFormat.parse(inputDateString);
                // DateUtils measures against the current clock. A login three hours before now
                // renders as a phrase like "3 hours ago", worded by the device locale.
                String relativeDate = DateUtils.getRelativeTimeSpanString(
                        inputDate.getTime()).toString();
                SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                String outputDateString = outputFormat.format(inputDate);

                return relativeDate;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return last_login_at;
    }

    public void setLast_login_at(String last_login_at) {
        this.last_login_at = last_login_at;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public void setOriginal_url(String original_url) {
        this.original_url = original_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAscii_name() {
        return ascii_name;
    }

    public void setAscii_name(String ascii_name) {
        this.ascii_name = ascii_name;
    }

    public Labels getLabels() {
        return labels;
    }

    public void setLabels(Labels labels) {
        this.labels = labels;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public String getContinent_code() {
        return continent_code;
    }

    public void setContinent_code(String continent_code) {
        this.continent_code = continent_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public Integer getSgls_count() {
        return sgls_count;
    }

    public void setSgls_count(Integer sgls_count) {
        this.sgls_count = sgls_count;
    }

    public Integer getEvents_count() {
        return events_count;
    }

    public void setEvents_count(Integer events_count) {
        this.events_count = events_count;
    }

    public Integer getGroups_count() {
        return groups_count;
    }

    public void setGroups_count(Integer groups_count) {
        this.groups_count = groups_count;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public Integer getChildren_wants() {
        return children_wants;
    }

    /**
     * Maps 0, 1 and 2 to localized labels, and any other code to an empty string. The switch
     * unboxes children_wants directly, so a null code throws NullPointerException here rather than
     * giving an empty string as getGenderString does.
     */
    public String getChildrenWantsString(Context context) {
        String s = "";
        switch (children_wants) {
            case 0:
                s = context.getString(R.string.i_dont_want);
                break;
            case 1:
                s = context.getString(R.string.i_want);
                break;
            case 2:
                s = context.getString(R.string.i_dont_know);
                break;

        }
        return s;
    }

    public void setChildren_wants(Integer children_wants) {
        this.children_wants = children_wants;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public String getLike_peoples_like() {
        return like_peoples_like;
    }

    public void setLike_peoples_like(String like_peoples_like) {
        this.like_peoples_like = like_peoples_like;
    }

    public String getCurrent_job() {
        return current_job;
    }

    public void setCurrent_job(String current_job) {
        this.current_job = current_job;
    }

    public String getPhilosophy() {
        return philosophy;
    }

    public void setPhilosophy(String philosophy) {
        this.philosophy = philosophy;
    }

    public Integer getChildren() {
        return children;
    }

    /**
     * Only codes 0 and 1 have labels, so a 2 yields an empty string. As with the other switches on
     * an Integer field, children must be non-null.
     */
    public String getChildrenString(Context context) {
        String s = "";
        switch (children) {
            case 0:
                s = context.getString(R.string.not_have_children);
                break;
            case 1:
                s = context.getString(R.string.i_have_children);
                break;

        }
        return s;
    }

    public void setChildren(Integer children) {
        this.children = children;
    }

    public String getMusic_film_book() {
        return music_film_book;
    }

    public void setMusic_film_book(String music_film_book) {
        this.music_film_book = music_film_book;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public Integer getRelationship() {
        return relationship;
    }

    /**
     * Maps 0, 1 and 2 to the three relationship labels; other codes give an empty string.
     * relationship must be non-null because the switch unboxes it.
     */
    public String getRelationshipString(Context context) {
        String s = "";
        switch (relationship) {
            case 0:
                s = context.getString(R.string.single);
                break;
            case 1:
                s = context.getString(R.string.in_relationship);
                break;
            case 2:
                s = context.getString(R.string.recycled);
                break;
        }
        return s;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

    public String getMy_opinion() {
        return my_opinion;
    }

    public void setMy_opinion(String my_opinion) {
        this.my_opinion = my_opinion;
    }

    public boolean isSlg_marry() {
        return slg_marry;
    }

    public void setSlg_marry(boolean slg_marry) {
        this.slg_marry = slg_marry;
    }

    public Integer getSmoking() {
        return smoking;
    }

    /**
     * Maps 0, 1 and 2 to increasing smoking labels, so a 1 gives the sometimes_smoking text; other
     * codes give an empty string. smoking must be non-null because the switch unboxes it.
     */
    public String getSmokingString(Context context) {
        String s = "";
        switch (smoking) {
            case 0:
                s = context.getString(R.string.not_smoking);
                break;
            case 1:
                s = context.getString(R.string.sometimes_smoking);
                break;
            case 2:
                s = context.getString(R.string.regular_smoking);
                break;

        }
        return s;
    }

    public void setSmoking(Integer smoking) {
        this.smoking = smoking;
    }

    public boolean isSlg_love() {
        return slg_love;
    }

    public void setSlg_love(boolean slg_love) {
        this.slg_love = slg_love;
    }

    public String getImpossible_moments() {
        return impossible_moments;
    }

    public void setImpossible_moments(String impossible_moments) {
        this.impossible_moments = impossible_moments;
    }

    /**
     * Returns the unformatted text. Use this when the value must be compared, stored or sent back
     * in its original pattern rather than displayed.
     */
    public String getUpdated_atRaw() {
        return updated_at;
    }

    /**
     * Same value as the public created_at field, without the display formatting that getCreated_at
     * applies.
     */
    public String getCreatedAtRaw() {
        return created_at;
    }

    /**
     * Two display modes over the same UTC-parsed timestamp. With ago true it returns a span
     * relative to now; with ago false it returns an absolute local date and time. Null input
     * returns null, and unparseable text returns the text unchanged.
     */
    public String getUpdated_at(boolean ago) {

        if (updated_at != null) {
            String inputDateString = updated_at;
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date inputDate = inputDateFormat.parse(inputDateString);
                String relativeDate = DateUtils.getRelativeTimeSpanString(
                        inputDate.getTime()).toString();
                SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                String outputDateString = outputFormat.format(inputDate);
                if (ago) {
                    // A timestamp later than the device clock is shown as a fixed literal instead
                    // of a future span. Device clock skew therefore never shows an update as
                    // happening later.
                    if (inputDate.after(new Date()))
                        relativeDate = "chwilę temu";
                    return relativeDate;
                } else {
                    // The absolute form uses an abbreviated month and a 24-hour time in the
                    // device's default locale and zone, e.g. 09:05 UTC on a UTC+1 device prints
                    // 10:05.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm, yyyy");
                    return sdf.format(inputDate);

                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Same relative-span rendering as getLast_login_at, applied to the last-activity timestamp.
     * Future times are not special-cased here, unlike getUpdated_at.
     */
    public String getLast_active_at() {
        if (last_active_at != null) {
            String inputDateString = last_active_at;
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date inputDate = inputDateFormat.parse(inputDateString);

                String relativeDate = DateUtils.getRelativeTimeSpanString(
                        inputDate.getTime()).toString();
                SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
                String outputDateString = outputFormat.format(inputDate);

                return relativeDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return last_active_at;
    }

    public void setLast_active_at(String last_active_at) {
        this.last_active_at = last_active_at;
    }

    public boolean isReady_to_go() {
        return ready_to_go;
    }

    public void setReady_to_go(boolean ready_to_go) {
        this.ready_to_go = ready_to_go;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Uses the same absolute pattern as getUpdated_at(false) but offers no relative mode. Callers
     * wanting the untouched value use getCreatedAtRaw or the public field.
     */
    public String getCreated_at() {
        if (created_at != null) {
            String inputDateString = created_at;
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = inputDateFormat.parse(inputDateString);
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd HH:mm, yyyy");
                return sdf.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public boolean isSlept() {
        return slept;
    }

    public void setSlept(boolean slept) {
        this.slept = slept;
    }

    /**
     * Unboxes the wrapper field. It therefore needs banned to be set, while getBanned returns the
     * nullable value as is.
     */
    public boolean isBanned() {
        return banned;
    }

    /**
     * Boxes the primitive into the wrapper field, so after this call both isBanned and getBanned
     * have a value to return.
     */
    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    /**
     * An absent online counts as offline; getOnline keeps the null.
     */
    public boolean isOnline() {
        return online != null && online;
    }

    /**
     * Overloads setOnline(Boolean). A primitive argument selects this version and a Boolean
     * selects the other, but both write the same field.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        // Includes only the profile-answer fields, from children_wants through impossible_moments.
        // Identity, location and timestamp fields do not appear in the output.
        return "ClassPojo [children_wants = " + children_wants + ", interests = " + interests + ", like_peoples_like = " + like_peoples_like + ", current_job = " + current_job + ", philosophy = " + philosophy + ", children = " + children + ", music_film_book = " + music_film_book + ", education = " + education + ", relationship = " + relationship + ", my_opinion = " + my_opinion + ", slg_marry = " + slg_marry + ", smoking = " + smoking + ", slg_love = " + slg_love + ", impossible_moments = " + impossible_moments + "]";
    }


    public Pin getPin() {
        return pin;
    }

    /**
     * Substitutes 0 for a missing count, so callers cannot tell an absent value from a real zero.
     * The setter can still store null.
     */
    public Integer getFacebook_friends_count() {
        if (facebook_friends_count == null)
            return Integer.valueOf(0);
        else
            return facebook_friends_count;
    }

    public void setFacebook_friends_count(Integer facebook_friends_count) {
        this.facebook_friends_count = facebook_friends_count;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * A value beginning with "http" (which also covers https) is returned as is. Anything else is
     * treated as a path and appended to a fixed base that ends without a slash, so a stored
     * "/icons/a.png" becomes that base followed by "/icons/a.png".
     */
    public String getIcon_url() {
        return icon_url != null && icon_url.startsWith("http") ? icon_url : "https://community.example" + icon_url;
    }


    public String getDiscussion_name() {
        return discussion_name;
    }

    public String getKnowledge_level() {
        return knowledge_level;
    }

    public String getReadytomeet() {
        return readytomeet;
    }

    /**
     * Maps the exact, case-sensitive strings "definitely", "yes", "maybe" and "no" to localized
     * labels; any other string gives an empty string. It reads resources through the static
     * MyApplication.context instead of taking a Context like the other label methods. A null
     * readytomeet throws NullPointerException from the string switch.
     */
    public String getReadyToMeetString() {
        String st = "";
        switch (readytomeet) {
            case "definitely":
                st = MyApplication.context.getString(R.string.definitely);
                break;
            case "yes":
                st = MyApplication.context.getString(R.string.yes);
                break;
            case "maybe":
                st = MyApplication.context.getString(R.string.maybe);
                break;
            case "no":
                st = MyApplication.context.getString(R.string.no);
                break;

        }
        return st;
    }

    public Boolean getSend_mail() {
        return send_mail;
    }

    public Boolean getOfficial() {
        return official;
    }

    public String getAccess_type() {
        return access_type;
    }

    public String getBody() {
        return body;
    }

    /**
     * The only way to change seen after construction, since it otherwise keeps its initial true.
     */
    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrent_mission() {
        return current_mission;
    }

    public String getPlace_type() {
        return place_type;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Shares the LivesIn type with lives_in and is separate from last_location, which has its own
     * LastLocation type.
     */
    public LivesIn getLast_location_in() {
        return last_location_in;
    }


    public String getHow_we_met() {
        return how_we_met;
    }

    public boolean isInvited_by_me() {
        return invited_by_me;
    }

    public Integer getFrom_month() {
        return from_month;
    }

    public Integer getFrom_year() {
        return from_year;
    }

    public boolean isMet_in_real() {
        return met_in_real;
    }

    public boolean isMeeting() {
        return meeting;
    }

    public Integer getPosts_count() {
        return posts_count;
    }

    public boolean isMulti() {
        return multi;
    }

    public boolean isNeed_to_change_password() {
        return need_to_change_password;
    }

    public boolean isHas_normal_email() {
        return has_normal_email;
    }

    public Included getUser() {
        return user;
    }

    /**
     * Replaces the nested Included reference as given; the getter returns that same reference.
     */
    public void setUser(Included user) {
        this.user = user;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Overwrites the place type with no validation; getPlace_type returns exactly what was stored.
     */
    public void setPlace_type(String place_type) {
        this.place_type = place_type;
    }
}
