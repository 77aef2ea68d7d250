/*
 * Holds the links from one API resource to others. Single related items are typed as User,
 * Response or LivesIn, and lists are typed as ListResponse. Only markerSgl and user have setters;
 * the rest are filled from outside and read through plain getters, which give null for any link
 * that was never set. markerSgl is the only field with a Gson name annotation, for the key
 * marker_sgl.
 */
package org.dorveto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Relationships {

    /**
     * The current and last location links share the LivesIn type.
     */
    private LivesIn lives_in, last_location_in;
    /**
     * The recipient, the sender and last_message below are the three Response fields; every other
     * single link is a User or LivesIn.
     */
    private Response recipient;
    private Response sender;
    /**
     * Each list-valued link uses ListResponse, whatever kind of item it holds.
     */
    private ListResponse smiles, friends, references, vouches;
    private ListResponse going_events, closests_events, popular_events, event_invitations;
    private User created_by;
    private User event_cycle;
    /**
     * Many different link kinds share the User type, including group, event, conversation and
     * friend. A caller must pick the getter that fits the resource it parsed, because the type
     * alone does not tell them apart.
     */
    private User group, group_discussion, event, conversation, friend, discussion;
    /**
     * This field is the only one with an explicit JSON key, and it is one of the two fields that
     * have a setter.
     */
    @Expose
    @SerializedName("marker_sgl")
    private User markerSgl;
    private ListResponse groups, events, photos;
    /**
     * The only field of type FriendsInCommon.
     */
    private FriendsInCommon friends_in_common;
    private User sgl;
    private User owner;
    private User main_photo;
    private User background_photo;
    private ListResponse badges;
    private User reply, last_post;
    private User home_group;
    private User photo;
    private ListResponse users;
    private Response last_message;
    private User vouted_by;

    public LivesIn getLives_in() {
        return lives_in;
    }

    public LivesIn getLast_location_in() {
        return last_location_in;
    }

    public Response getRecipient() {
        return recipient;
    }

    public Response getSender() {
        return sender;
    }

    public ListResponse getSmiles() {
        return smiles;
    }

    public ListResponse getFriends() {
        return friends;
    }

    public ListResponse getReferences() {
        return references;
    }

    public ListResponse getVouches() {
        return vouches;
    }

    public ListResponse getGoing_events() {
        return going_events;
    }

    public ListResponse getClosests_events() {
        return closests_events;
    }

    public ListResponse getPopular_events() {
        return popular_events;
    }

    public ListResponse getEvent_invitations() {
        return event_invitations;
    }

    public User getCreated_by() {
        return created_by;
    }

    public User getMarkerSgl() {
        return markerSgl;
    }

    public ListResponse getGroups() {
        return groups;
    }

    public ListResponse getEvents() {
        return events;
    }

    public ListResponse getPhotos() {
        return photos;
    }

    /**
     * This is an ordinary field even though it is declared among the methods, and it is the only
     * field that toString prints.
     */
    private User user;


    /**
     * Lets code replace the marker link after the object has been built.
     */
    public void setMarkerSgl(User markerSgl) {
        this.markerSgl = markerSgl;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Prints just the user link, so no other link appears in this method's output.
        return "ClassPojo [user = " + user + "]";
    }

    public User getSgl() {
        return sgl;
    }

    public FriendsInCommon getFriends_in_common() {
        return friends_in_common;
    }

    public User getOwner() {
        return owner;
    }

    public User getMain_photo() {
        return main_photo;
    }

    public User getBackground_photo() {
        return background_photo;
    }

    public ListResponse getBadges() {
        return badges;
    }

    public User getReply() {
        return reply;
    }

    public User getLast_post() {
        return last_post;
    }

    public User getHome_group() {
        return home_group;
    }

    public User getPhoto() {
        return photo;
    }

    public ListResponse getUsers() {
        return users;
    }

    public Response getLast_message() {
        return last_message;
    }

    public User getVouted_by() {
        return vouted_by;
    }

    public User getEvent_cycle() {
        return event_cycle;
    }

    public User getGroup() {
        return group;
    }

    public User getGroup_discussion() {
        return group_discussion;
    }

    public User getEvent() {
        return event;
    }

    public User getConversation() {
        return conversation;
    }

    public User getFriend() {
        return friend;
    }

    public User getDiscussion() {
        return discussion;
    }
}
