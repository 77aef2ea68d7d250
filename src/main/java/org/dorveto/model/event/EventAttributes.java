package org.dorveto.model.event;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.dorveto.R;
import org.dorveto.model.Ambassador;
import org.dorveto.model.Coordinates;
import org.dorveto.model.Friendship;
import org.dorveto.model.Labels;
import org.dorveto.model.LastLocation;
import org.dorveto.model.LivesIn;
import org.dorveto.model.Photo;
import org.dorveto.model.Pin;
import org.dorveto.model.Verification;

/**
 * Flat set of attributes filled by Gson by field name. Which fields are set depends on the type of
 * the enclosing record.
 */
public class EventAttributes {
    private int members_count;
    private int discussions_count;
    private int discussion_posts_count;
    private String ref_type;
    private String content;
    private boolean reported;
    private Friendship friendship;
    private boolean vouched;
    private int positive_references_count;
    private int neutral_references_count;
    private int negative_references_count;
    private int profile_views_count;
    private int actual_profile_views_count;
    private int smiles_count;
    private float smiles_percent;
    private String city;
    private int participants_count;
    private String participate;
    private String from;
    private String to;
    private String username;
    private Integer age;
    private Boolean online;
    private Integer gender;
    private String distance;
    private String compass_point;
    private Photo photo;
    private Verification verification;
    private LivesIn lives_in;
    private LastLocation last_location;
    private Integer friendship_level;
    private Object smile;
    private Ambassador ambassador;
    private Integer experience_points;
    private Integer friends_count;
    private Integer vouch_count;
    private Integer references_count;
    private Integer photos_count;
    private String mission;
    private String about;
    private Object work;
    /**
     * Gson calls the no-arg constructor, so a missing "languages" key leaves this empty list in
     * place. An explicit JSON null replaces it with null.
     */
    private List<Object> languages = new ArrayList<>();
    private String last_login_at;
    private String thumb_url;
    private String profile_url;
    private String original_url;
    private String description;
    private String name;
    private String ascii_name;
    private Labels labels;
    private Coordinates coordinates;
    private String continent_code;
    private String country_code;
    private Integer sgls_count;
    private Integer events_count;
    private Integer groups_count;
    private String device_id;
    private String access_token;
    private int children_wants;
    private String interests;
    private String like_peoples_like;
    private String current_job;
    private String philosophy;
    private int children;
    private String music_film_book;
    private String education;
    private int relationship;
    private String my_opinion;
    private boolean slg_marry;
    private int smoking;
    private boolean slg_love;
    private String impossible_moments;
    private String updated_at;
    private boolean confirmed;
    private String email;
    private String last_active_at;
    private boolean ready_to_go;
    private String locale;
    private String created_at;
    private boolean slept;
    private boolean banned;
    private Integer facebook_friends_count;
    private Address address;

    public EventAttributes() {
    }

    public int getMembers_count() {
        return members_count;
    }

    public int getDiscussions_count() {
        return discussions_count;
    }

    public int getDiscussion_posts_count() {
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

    public int getPositive_references_count() {
        return positive_references_count;
    }

    public int getNeutral_references_count() {
        return neutral_references_count;
    }

    public int getNegative_references_count() {
        return negative_references_count;
    }

    public int getProfile_views_count() {
        return profile_views_count;
    }

    public int getActual_profile_views_count() {
        return actual_profile_views_count;
    }

    public int getSmiles_count() {
        return smiles_count;
    }

    public float getSmiles_percent() {
        return smiles_percent;
    }

    public String getCity() {
        return city;
    }

    public int getParticipants_count() {
        return participants_count;
    }

    public String getParticipate() {
        return participate;
    }

    /**
     * clear=true returns the raw server string. Otherwise an ISO-style UTC time is reformatted for
     * display, and if parsing fails the raw string comes back.
     */
    public String getFrom(boolean clear) {
        if (clear) {
            return from;
        }

        if (from != null) {
            // A new formatter is made on each call because SimpleDateFormat is not safe to share
            // across threads.
            SimpleDateFormat formatDate = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            // The input is read as UTC. The output formatter keeps the device default zone and
            // locale, so the displayed time is local.
            formatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = formatDate.parse(from);
                SimpleDateFormat newFormat = new SimpleDateFormat(
                        "dd MMMM yyyy HH:mm '(' EEEE')'");
                return newFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Reached when from is null or could not be parsed.
        return from;
    }

    /**
     * Same contract as getFrom, applied to the end time.
     */
    public String getTo(boolean clean) {
        if (clean) {
            return to;
        }

        if (to != null) {
            // Same format and zone rules as getFrom.
            SimpleDateFormat formatDate = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            formatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = formatDate.parse(to);
                SimpleDateFormat newFormat = new SimpleDateFormat(
                        "dd MMMM yyyy HH:mm '(' EEEE')'");
                return newFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return to;
    }

    /**
     * @return The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param username The username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return The age
     */
    public Integer getAge() {
        return age;
    }

    /**
     * @param age The age
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * @return The online
     */
    public Boolean getOnline() {
        return online;
    }

    /**
     * @param online The online
     */
    public void setOnline(Boolean online) {
        this.online = online;
    }

    /**
     * @return The gender
     */
    public Integer getGender() {
        return gender;
    }

    /**
     * 0, 1 and 2 map to the three string resources. Any other value, or none, gives an empty
     * string.
     */
    public String getGenderString(Context c) {
        String genderString = "";
        switch (gender == null ? -1 : gender) {
            case 0:
                genderString = c.getString(R.string.gender_nam);
                break;
            case 1:
                genderString = c.getString(R.string.gender_woman);
                break;
            case 2:
                genderString = c.getString(R.string.gender_other);
                break;
        }

        return genderString;
    }

    /**
     * @param gender The gender
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * @return The distance
     */
    public String getDistance() {
        return distance;
    }

    /**
     * @param distance The distance
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * @return The compass_point
     */
    public String getCompass_point() {
        return compass_point;
    }

    /**
     * @param compass_point The compass_point
     */
    public void setCompass_point(String compass_point) {
        this.compass_point = compass_point;
    }

    /**
     * @return The photo
     */
    public Photo getPhoto() {
        return photo;
    }

    /**
     * @param photo The photo
     */
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * @return The verification
     */
    public Verification getVerification() {
        return verification;
    }

    /**
     * @param verification The verification
     */
    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    /**
     * @return The lives_in
     */
    public LivesIn getLives_in() {
        return lives_in;
    }

    /**
     * @param lives_in The lives_in
     */
    public void setLives_in(LivesIn lives_in) {
        this.lives_in = lives_in;
    }

    /**
     * @return The last_location
     */
    public LastLocation getLast_location() {
        return last_location;
    }

    /**
     * @param last_location The last_location
     */
    public void setLast_location(LastLocation last_location) {
        this.last_location = last_location;
    }

    /**
     * @return The friendship_level
     */
    public Integer getFriendship_level() {
        return friendship_level;
    }

    /**
     * @param friendship_level The friendship_level
     */
    public void setFriendship_level(Integer friendship_level) {
        this.friendship_level = friendship_level;
    }

    /**
     * @return The smile
     */
    public Object getSmile() {
        return smile;
    }

    /**
     * @param smile The smile
     */
    public void setSmile(Object smile) {
        this.smile = smile;
    }

    /**
     * @return The ambassador
     */
    public Ambassador getAmbassador() {
        return ambassador;
    }

    /**
     * @param ambassador The ambassador
     */
    public void setAmbassador(Ambassador ambassador) {
        this.ambassador = ambassador;
    }

    /**
     * @return The experience_points
     */
    public Integer getExperience_points() {
        return experience_points;
    }

    /**
     * @param experience_points The experience_points
     */
    public void setExperience_points(Integer experience_points) {
        this.experience_points = experience_points;
    }

    /**
     * @return The friends_count
     */
    public Integer getFriends_count() {
        return friends_count;
    }

    /**
     * @param friends_count The friends_count
     */
    public void setFriends_count(Integer friends_count) {
        this.friends_count = friends_count;
    }

    /**
     * @return The vouch_count
     */
    public Integer getVouch_count() {
        return vouch_count;
    }

    /**
     * @param vouch_count The vouch_count
     */
    public void setVouch_count(Integer vouch_count) {
        this.vouch_count = vouch_count;
    }

    /**
     * @return The references_count
     */
    public Integer getReferences_count() {
        return references_count;
    }

    /**
     * @param references_count The references_count
     */
    public void setReferences_count(Integer references_count) {
        this.references_count = references_count;
    }

    /**
     * @return The photos_count
     */
    public Integer getPhotos_count() {
        return photos_count;
    }

    /**
     * @param photos_count The photos_count
     */
    public void setPhotos_count(Integer photos_count) {
        this.photos_count = photos_count;
    }

    /**
     * @return The mission
     */
    public String getMission() {
        return mission;
    }

    /**
     * @param mission The mission
     */
    public void setMission(String mission) {
        this.mission = mission;
    }

    /**
     * @return The about
     */
    public String getAbout() {
        return about;
    }

    /**
     * @param about The about
     */
    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * @return The work
     */
    public Object getWork() {
        return work;
    }

    /**
     * @param work The work
     */
    public void setWork(Object work) {
        this.work = work;
    }

    /**
     * @return The languages
     */
    public List<Object> getLanguages() {
        return languages;
    }

    /**
     * @param languages The languages
     */
    public void setLanguages(List<Object> languages) {
        this.languages = languages;
    }

    /**
     * @return The last_login_at
     */
    public String getLast_login_at() {
        return last_login_at;
    }

    /**
     * @param last_login_at The last_login_at
     */
    public void setLast_login_at(String last_login_at) {
        this.last_login_at = last_login_at;
    }

    /**
     * @return The thumb_url
     */
    public String getThumb_url() {
        return thumb_url;
    }

    /**
     * @param thumb_url The thumb_url
     */
    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    /**
     * @return The profile_url
     */
    public String getProfile_url() {
        return profile_url;
    }

    /**
     * @param profile_url The profile_url
     */
    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    /**
     * @return The original_url
     */
    public String getOriginal_url() {
        return original_url;
    }

    /**
     * @param original_url The original_url
     */
    public void setOriginal_url(String original_url) {
        this.original_url = original_url;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The ascii_name
     */
    public String getAscii_name() {
        return ascii_name;
    }

    /**
     * @param ascii_name The ascii_name
     */
    public void setAscii_name(String ascii_name) {
        this.ascii_name = ascii_name;
    }

    /**
     * @return The labels
     */
    public Labels getLabels() {
        return labels;
    }

    /**
     * @param labels The labels
     */
    public void setLabels(Labels labels) {
        this.labels = labels;
    }

    /**
     * @return The coordinates
     */
    public Coordinates getCoordinates() {
        return coordinates;
    }

    /**
     * @param coordinates The coordinates
     */
    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * @return The continent_code
     */
    public String getContinent_code() {
        return continent_code;
    }

    /**
     * @param continent_code The continent_code
     */
    public void setContinent_code(String continent_code) {
        this.continent_code = continent_code;
    }

    /**
     * @return The country_code
     */
    public String getCountry_code() {
        return country_code;
    }

    /**
     * @param country_code The country_code
     */
    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * @return The sgls_count
     */
    public Integer getSgls_count() {
        return sgls_count;
    }

    /**
     * @param sgls_count The sgls_count
     */
    public void setSgls_count(Integer sgls_count) {
        this.sgls_count = sgls_count;
    }

    /**
     * @return The events_count
     */
    public Integer getEvents_count() {
        return events_count;
    }

    /**
     * @param events_count The events_count
     */
    public void setEvents_count(Integer events_count) {
        this.events_count = events_count;
    }

    /**
     * @return The groups_count
     */
    public Integer getGroups_count() {
        return groups_count;
    }

    /**
     * @param groups_count The groups_count
     */
    public void setGroups_count(Integer groups_count) {
        this.groups_count = groups_count;
    }

    /**
     * @return The device_id
     */
    public String getDevice_id() {
        return device_id;
    }

    /**
     * @param device_id The device_id
     */
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * @return The access_token
     */
    public String getAccess_token() {
        return access_token;
    }

    /**
     * @param access_token The access_token
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * @return The children_wants
     */
    public int getChildren_wants() {
        return children_wants;
    }

    /**
     * @param children_wants The children_wants
     */
    public void setChildren_wants(int children_wants) {
        this.children_wants = children_wants;
    }

    /**
     * @return The interests
     */
    public String getInterests() {
        return interests;
    }

    /**
     * @param interests The interests
     */
    public void setInterests(String interests) {
        this.interests = interests;
    }

    /**
     * @return The like_peoples_like
     */
    public String getLike_peoples_like() {
        return like_peoples_like;
    }

    /**
     * @param like_peoples_like The like_peoples_like
     */
    public void setLike_peoples_like(String like_peoples_like) {
        this.like_peoples_like = like_peoples_like;
    }

    /**
     * @return The current_job
     */
    public String getCurrent_job() {
        return current_job;
    }

    /**
     * @param current_job The current_job
     */
    public void setCurrent_job(String current_job) {
        this.current_job = current_job;
    }

    /**
     * @return The philosophy
     */
    public String getPhilosophy() {
        return philosophy;
    }

    /**
     * @param philosophy The philosophy
     */
    public void setPhilosophy(String philosophy) {
        this.philosophy = philosophy;
    }

    /**
     * @return The children
     */
    public int getChildren() {
        return children;
    }

    /**
     * @param children The children
     */
    public void setChildren(int children) {
        this.children = children;
    }

    /**
     * @return The music_film_book
     */
    public String getMusic_film_book() {
        return music_film_book;
    }

    /**
     * @param music_film_book The music_film_book
     */
    public void setMusic_film_book(String music_film_book) {
        this.music_film_book = music_film_book;
    }

    /**
     * @return The education
     */
    public String getEducation() {
        return education;
    }

    /**
     * @param education The education
     */
    public void setEducation(String education) {
        this.education = education;
    }

    /**
     * @return The relationship
     */
    public int getRelationship() {
        return relationship;
    }

    /**
     * @param relationship The relationship
     */
    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    /**
     * @return The my_opinion
     */
    public String getMy_opinion() {
        return my_opinion;
    }

    /**
     * @param my_opinion The my_opinion
     */
    public void setMy_opinion(String my_opinion) {
        this.my_opinion = my_opinion;
    }

    /**
     * @return The slg_marry
     */
    public boolean isSlg_marry() {
        return slg_marry;
    }

    /**
     * @param slg_marry The slg_marry
     */
    public void setSlg_marry(boolean slg_marry) {
        this.slg_marry = slg_marry;
    }

    /**
     * @return The smoking
     */
    public int getSmoking() {
        return smoking;
    }

    /**
     * @param smoking The smoking
     */
    public void setSmoking(int smoking) {
        this.smoking = smoking;
    }

    /**
     * @return The slg_love
     */
    public boolean isSlg_love() {
        return slg_love;
    }

    /**
     * @param slg_love The slg_love
     */
    public void setSlg_love(boolean slg_love) {
        this.slg_love = slg_love;
    }

    /**
     * @return The impossible_moments
     */
    public String getImpossible_moments() {
        return impossible_moments;
    }

    /**
     * @param impossible_moments The impossible_moments
     */
    public void setImpossible_moments(String impossible_moments) {
        this.impossible_moments = impossible_moments;
    }

    /**
     * @return The updated_at
     */
    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * @param updated_at The updated_at
     */
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * @return The confirmed
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * @param confirmed The confirmed
     */
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The last_active_at
     */
    public String getLast_active_at() {
        return last_active_at;
    }

    /**
     * @param last_active_at The last_active_at
     */
    public void setLast_active_at(String last_active_at) {
        this.last_active_at = last_active_at;
    }

    /**
     * @return The ready_to_go
     */
    public boolean isReady_to_go() {
        return ready_to_go;
    }

    /**
     * @param ready_to_go The ready_to_go
     */
    public void setReady_to_go(boolean ready_to_go) {
        this.ready_to_go = ready_to_go;
    }

    /**
     * @return The locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * @param locale The locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * @return The created_at
     */
    public String getCreated_at() {
        return created_at;
    }

    /**
     * @param created_at The created_at
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * @return The slept
     */
    public boolean isSlept() {
        return slept;
    }

    /**
     * @param slept The slept
     */
    public void setSlept(boolean slept) {
        this.slept = slept;
    }

    /**
     * @return The banned
     */
    public boolean isBanned() {
        return banned;
    }

    /**
     * @param banned The banned
     */
    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    /**
     * @return The online
     */
    public boolean isOnline() {
        // Reads the same boxed field as getOnline; an absent value counts as offline.
        return online != null && online;
    }

    /**
     * @param online The online
     */
    public void setOnline(boolean online) {
        // Autoboxes into the shared Boolean field, so getOnline sees this value.
        this.online = online;
    }

    @Override
    public String toString() {
        // Lists only the free-text profile fields, not identifiers or counts.
        return "ClassPojo [children_wants = " + children_wants + ", interests = " + interests
                + ", like_peoples_like = " + like_peoples_like + ", current_job = " + current_job
                + ", philosophy = " + philosophy + ", children = " + children
                + ", music_film_book = " + music_film_book + ", education = " + education
                + ", relationship = " + relationship + ", my_opinion = " + my_opinion
                + ", slg_marry = " + slg_marry + ", smoking = " + smoking + ", slg_love = " +
                slg_love
                + ", impossible_moments = " + impossible_moments + "]";
    }

    public Pin getPin() {
        return pin;
    }

    /**
     * Declared after its getter but mapped like every other field.
     */
    private Pin pin;

    /**
     * A missing or null JSON value is reported as 0.
     */
    public int getFacebook_friends_count() {
        return facebook_friends_count == null ? 0 : facebook_friends_count;
    }

    public void setFacebook_friends_count(int facebook_friends_count) {
        this.facebook_friends_count = facebook_friends_count;
    }


    public Address getAddress() {
        return address;
    }
}
