/*
 * Declares the REST calls of a Retrofit client. Each method maps to one HTTP request, made on a
 * path relative to the client's base URL; one method uses an absolute URL instead. Each method
 * returns an RxJava 1 Observable that makes the request when subscribed. Annotations decide where
 * each argument goes: a form field, a query parameter, a URL path segment or a multipart part.
 * Bodies are parsed into Response, ListResponse, DataCity or EventResponse by the converter
 * registered on the Retrofit instance, while two methods hand back the raw ResponseBody. The
 * interface holds no state and enforces no call order, but many endpoints come in
 * read/create/update/delete groups that share a path and differ only in HTTP method or body.
 */
package org.dorveto.connection;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.dorveto.model.DataCity;
import org.dorveto.model.ListResponse;
import org.dorveto.model.Response;
import org.dorveto.model.event.EventResponse;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit.create builds the working client from these annotations, and Retrofit.Builder rejects a
 * base URL that does not end with a slash. Each returned Observable is cold: nothing is sent until
 * subscription, and every new subscriber triggers a separate request. For the parsed return types,
 * a non-2xx status arrives in onError as an HttpException rather than as a value.
 */
public interface APIService {

    // ****** USER COMMANDS ******//

    @GET("user.json")
    Observable<Response> getUser();

    /**
     * tos_acceptance is a primitive boolean, so it is always in the form as "true" or "false". A
     * null email or confirmation is left out of the body entirely instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("user.json")
    Observable<Response> registerUser(@Field("email") String email,
                                      @Field("email_confirmation") String emailConfirmation,
                                      @Field("tos_acceptance") boolean tosAcceptance);

    /**
     * The token is the only form field. A null token therefore produces an empty form body rather
     * than a failure before sending.
     */
    @FormUrlEncoded
    @POST("fb_auth.json")
    Observable<Response> facebookLogin(@Field("token") String token);

    /**
     * Sends the new password twice, as password and password_confirmation, along with
     * current_password. Any null argument drops its field, so the request arrives with that key
     * missing rather than blank.
     */
    @FormUrlEncoded
    @PUT("password_changes.json")
    Observable<Response> changePassword(@Field("password") String password,
                                        @Field("password_confirmation") String password2,
                                        @Field("current_password") String current_password);

    /**
     * Only the new address and current_password are sent. Unlike registerUser there is no
     * confirmation field, so any double-entry check must happen before this call.
     */
    @FormUrlEncoded
    @PUT("email_changes.json")
    Observable<Response> changeEmailAddress(@Field("email") String newEmail,
                                            @Field("current_password") String currentPassword);

    @FormUrlEncoded
    @POST("passwords.json")
    Observable<Response> resetPassword(@Field("email") String email);

    /**
     * Neither this DELETE nor getUser takes an ID, so no argument here chooses which account they
     * act on.
     */
    @DELETE("user.json")
    Observable<Response> removeUser();

    // ***** AUTHENTICATION COMMANDS ******//

    @FormUrlEncoded
    @POST("auth.json")
    Observable<Response> loginUser(@Field("login") String username,
                                   @Field("password") String password,
                                   @Field("device_id") String deviceToken);

    @DELETE("auth.json")
    Observable<ResponseBody> logoutUser();

    // ****** PROFILE COMMANDS ******//

    @FormUrlEncoded
    @PUT("profile_backgrounds.json")
    Observable<Response> changeBackgroundPhoto(@Field("photo_id") String photoID);

    /**
     * All eight values go in one form POST. gender is a primitive int and is always sent, even as
     * 0. Each null String drops its own field, and place_id carries the birthPlace argument.
     */
    @FormUrlEncoded
    @POST("steps/first.json")
    Observable<Response> registerFirstStep(@Field("first_name") String firstName,
                                           @Field("last_name") String lastName,
                                           @Field("username") String nickname,
                                           @Field("gender") int genderType,
                                           @Field("birthday") String birthday,
                                           @Field("place_id") String birthPlace,
                                           @Field("email") String email,
                                           @Field("password") String password);

    //PROFILE SOCIAL COMMANDS
    @GET("profile_languages.json")
    Observable<ListResponse> getProfileLanguages();

    /**
     * Adds a language by sending its ID in the language form field on the collection path.
     * editLanguage and removeLanguage instead put the same kind of ID in the URL.
     */
    @FormUrlEncoded
    @POST("profile_languages.json")
    Observable<Response> addLanguage(@Field("language") String languageID,
                                     @Field("knowledge_level") String knowledgeLevel);

    @FormUrlEncoded
    @PUT("profile_languages/{id}.json")
    Observable<Response> editLanguage(@Path("id") String languageID,
                                      @Field("knowledge_level") String knowledgeLevel);

    /**
     * Uses the same path as editLanguage but as a DELETE with no body, so only the ID in the URL
     * identifies what is removed.
     */
    @DELETE("profile_languages/{id}.json")
    Observable<Response> removeLanguage(@Path("id") String languageID);

    @GET("all_languages.json")
    Observable<ListResponse> getAllLanguages();

    /**
     * Every argument is boxed and Retrofit skips null fields, so callers can send a partial
     * profile. Example: smoking = 2 with every other argument null gives the single body entry
     * smoking=2. Boolean values go out as "true" or "false".
     */
    @FormUrlEncoded
    @PUT("profile_optional.json")
    Observable<Response> optionalFillProfile(@Field("relationship") Integer relationship,
                                             @Field("children") Integer children,
                                             @Field("children_wants") Integer childrenWants,
                                             @Field("smoking") Integer smoking,
                                             @Field("slg_love") Boolean slgLove,
                                             @Field("slg_marry") Boolean slgMarry,
                                             @Field("education") String education,
                                             @Field("current_job") String currentJob,
                                             @Field("interests") String interests,
                                             @Field("music_film_book") String musicFilmBook,
                                             @Field("philosophy") String philosophy,
                                             @Field("like_peoples_like") String likePeoplesLike,
                                             @Field("impossible_moments") String impossibleMoments,
                                             @Field("my_opinion") String myOpinion);

    @GET("profile_countries.json")
    Observable<ListResponse> getProfileCountries();

    /**
     * Removes by the ID in the path, while addCountry sends a country_code in the body. The two
     * take different kinds of argument.
     */
    @DELETE("profile_countries/{id}.json")
    Observable<Response> removeCountry(@Path("id") String countryID);

    @FormUrlEncoded
    @POST("profile_countries.json")
    Observable<Response> addCountry(@Field("country_code") String countryCode);

    @POST("suspend.json")
    Observable<Response> suspendUser();

    @DELETE("suspend.json")
    Observable<Response> unsuspendUser();

    /**
     * Shares the show_my_birthday key with editProfileSettings but sends it to
     * profile_mandatory.json. Here the flag is a primitive, so it is always present.
     */
    @FormUrlEncoded
    @PUT("profile_mandatory.json")
    Observable<Response> optionalFillProfile2(@Field("show_my_birthday") boolean showBirthDate,
                                              @Field("current_mission") String mission,
                                              @Field("about") String about);

    // PROFILE SETTINGS
    @FormUrlEncoded
    @PUT("profile_setting.json")
    Observable<Response> editProfileSettings(@Field("unit") String unitType,
                                             @Field("show_my_birthday") Boolean myBirthday,
                                             @Field("show_profile") Boolean myProfile,
                                             @Field("show_profile_image") Boolean myImage);

    /**
     * Uses the same PUT path as editProfileSettings. Because null fields are dropped, each method
     * sends only its own keys. One mailing flag can be changed by passing it and leaving the other
     * six null.
     */
    @FormUrlEncoded
    @PUT("profile_setting.json")
    Observable<Response> editMailingSettings(@Field("smile_email_always") Boolean smileEmail,
                                             @Field("chat_email_always") Boolean chatEmail,
                                             @Field("event_invitation_email_always") Boolean eventInvitationEmail,
                                             @Field("friendship_email_always") Boolean friendRequestEmail,
                                             @Field("smile_back_email") Boolean smileBackEmail,
                                             @Field("reference_email") Boolean referencePostEmail,
                                             @Field("weekly_events_mailer") Boolean eventsRecommendation);

    /**
     * Reads a profile by the ID in the path. The related list calls below take the same kind of
     * ID, in the path or as sgl_id.
     */
    @GET("sgls/{id}.json")
    Observable<Response> getSGLProfile(@Path("id") String profileID);

    /**
     * The profile ID goes in as the sgl_id query parameter. A null userID drops it, and the
     * request becomes references.json with no query string.
     */
    @GET("references.json")
    Observable<ListResponse> getProfileReferences(@Query("sgl_id") String userID);

    /**
     * First of four reads on sgls/{id}/..., covering photos, friends, groups and events. All take
     * the profile ID in the path and return a ListResponse.
     */
    @GET("sgls/{id}/photos.json")
    Observable<ListResponse> getProfilePhotos(@Path("id") String userID);

    @Multipart
    @POST("profile_photos.json")
    Observable<Response> uploadUserPhoto(@Part MultipartBody.Part profilePhoto);

    /**
     * Deletes by photo ID, the same ID that updateUserPhoto and rotateUserPhoto put in the path.
     */
    @DELETE("profile_photos/{id}.json")
    Observable<Response> removeUserPhoto(@Path("id") String photoID);

    /**
     * Two updateUserPhoto overloads share PUT profile_photos/{id}.json. This one sends a multipart
     * body with a new file; the other sends a form with only description. Java chooses between
     * them by the type of the second argument.
     */
    @Multipart
    @PUT("profile_photos/{id}.json")
    Observable<Response> updateUserPhoto(@Path("id") String photoID,
                                         @Part MultipartBody.Part profilePhoto);

    /**
     * The path is the only argument, so Retrofit adds an empty request body because PUT requires
     * one. rotateGroupAvatar and rotateEventAvatar work the same way.
     */
    @PUT("profile_photos/{id}/rotate.json")
    Observable<Response> rotateUserPhoto(@Path("id") String photoID);

    /**
     * Form variant of updateUserPhoto. A null description leaves the form body empty while still
     * sending the PUT.
     */
    @FormUrlEncoded
    @PUT("profile_photos/{id}.json")
    Observable<Response> updateUserPhoto(@Path("id") String photoID,
                                         @Field("description") String description);

    @GET("sgls/{id}/friends.json")
    Observable<ListResponse> getProfileFriends(@Path("id") String userID);

    @GET("sgls/{id}/groups.json")
    Observable<ListResponse> getProfileGroups(@Path("id") String userID);

    @GET("sgls/{id}/events.json")
    Observable<ListResponse> getProfileEvents(@Path("id") String userID);

    /**
     * Both coordinates are boxed, so passing null for one sends only the other field.
     */
    @FormUrlEncoded
    @PUT("profile_location.json")
    Observable<Response> updateUserLocation(@Field("latitude") Double latitude,
                                            @Field("longitude") Double longitude);

    // ***** MESSAGES COMMANDS ****//

    @GET("conversations.json")
    Observable<ListResponse> getUserConversations(@Query("query") String conversationsName);

    /**
     * Uses the same query key as getUserConversations. A null filter removes the query string
     * entirely.
     */
    @GET("conversations/pending.json")
    Observable<ListResponse> getPendingConversations(@Query("query") String conversationsName);

    /**
     * The page goes out as next and is omitted when null. Example: conversation "42" with page 3
     * requests conversations/42.json?next=3.
     */
    @GET("conversations/{id}.json")
    Observable<ListResponse> getMessagesFromConversation(@Path("id") String conversationID,
                                                         @Query("next") Integer page);

    /**
     * Sending a message uses the collection path with the conversation ID as a form field. Reading
     * messages puts the ID in the path instead.
     */
    @FormUrlEncoded
    @POST("conversation_messages.json")
    Observable<Response> sendMessageToConversation(@Field("conversation_id") String conversationID,
                                                   @Field("body") String messageBody);

    @FormUrlEncoded
    @PUT("conversations/{id}/invite.json")
    Observable<Response> inviteToConversation(@Path("id") String conversationID,
                                              @Field("sgl_ids[]") List<String> users);

    @GET("conversations/{id}/sgls_to_invite.json")
    Observable<ListResponse> conversationGetSGLsToInvite(@Path("id") String conversationID);

    // ***** GROUPS COMMANDS *****//

    @GET("groups/{id}.json")
    Observable<Response> getGroupByID(@Path("id") String groupID);

    /**
     * pagination[page] is omitted when null. Example: group "5" and page 2 give
     * group_members.json?group_id=5&pagination[page]=2, with the brackets percent-encoded in the
     * URL.
     */
    @GET("group_members.json")
    Observable<ListResponse> getGroupMembers(@Query("group_id") String groupID,
                                             @Query("pagination[page]") Integer pageNumber);

    /**
     * GET side of updateGroupNotificationSettings, which PUTs to the same path.
     */
    @GET("groups/{id}/notification_settings.json")
    Observable<Response> getGroupNotificationSettings(@Path("id") String groupId);

    @GET("group_invitations/not_connected.json")
    Observable<ListResponse> getGroupMembersToInvite(@Query("group_id") String groupID);

    /**
     * Lists discussions by group_id. getGroupPostsDiscussion then lists posts by discussion_id,
     * one level down.
     */
    @GET("discussions.json")
    Observable<ListResponse> getGroupDiscussions(@Query("group_id") String groupID);

    /**
     * Reads discussions/{id}/member.json, the same path where updateDiscussionNotification PUTs
     * send_mail.
     */
    @GET("discussions/{id}/member.json")
    Observable<Response> getDiscussionMember(@Path("id") String discussionID);

    @GET("discussion_posts.json")
    Observable<ListResponse> getGroupPostsDiscussion(@Query("discussion_id") String discussionID);

    @GET("group_events.json")
    Observable<ListResponse> getGroupEvents(@Query("group_id") String groupID);

    /**
     * Returns events not yet linked to the group. connectEventToGroup posts a group_id and
     * event_id pair to link one.
     */
    @GET("group_events/not_connected.json")
    Observable<ListResponse> getNotConnectedEventsToGroup(@Query("group_id") String groupID);

    @GET("group_invitations.json")
    Observable<ListResponse> getGroupInvitations();

    /**
     * The waiting and banned lists are filtered by group ID. approveMemberToGroup, banMemberGroup
     * and unbanMemberGroup instead take a group member ID in the path.
     */
    @GET("group_members/waiting.json")
    Observable<ListResponse> getWaitingGroupMembers(@Query("group_id") String groupID);

    @GET("group_members/banned.json")
    Observable<ListResponse> getBannedGroupMembers(@Query("group_id") String groupID);

    @FormUrlEncoded
    @PUT("discussion_posts/{id}.json")
    Observable<Response> editPostFromDiscussion(@Path("id") String postID,
                                                @Field("content") String content);

    @DELETE("discussion_posts/{id}.json")
    Observable<Response> deletePostFromDiscussion(@Path("id") String postID);

    /**
     * send_mail is a primitive boolean, so it is always sent. The three String fields are dropped
     * when null.
     */
    @FormUrlEncoded
    @POST("discussions.json")
    Observable<Response> createNewDiscussion(@Field("group_id") String groupID,
                                             @Field("name") String name,
                                             @Field("content") String content,
                                             @Field("send_mail") boolean sendMail);

    @FormUrlEncoded
    @POST("discussion_posts.json")
    Observable<Response> createPostInDiscussion(@Field("discussion_id") String discussionID,
                                                @Field("content") String content);

    /**
     * sendMail is boxed, so a null value leaves the PUT with an empty form body.
     */
    @FormUrlEncoded
    @PUT("discussions/{id}/member.json")
    Observable<Response> updateDiscussionNotification(@Path("id") String id, @Field("send_mail") Boolean sendMail);

    /**
     * PUT with only a path argument. Retrofit sends an empty body.
     */
    @PUT("group_members/{id}/approve.json")
    Observable<Response> approveMemberToGroup(@Path("id") String groupMemberID);

    @PUT("groups/{id}/reopen.json")
    Observable<Response> reopenGroup(@Path("id") String groupID);

    /**
     * Closing is a DELETE on groups/{id}/close.json, while reopenGroup is a PUT on a different
     * suffix, reopen.json.
     */
    @DELETE("groups/{id}/close.json")
    Observable<Response> closeGroup(@Path("id") String groupID);

    @FormUrlEncoded
    @POST("group_events.json")
    Observable<Response> connectEventToGroup(@Field("group_id") String groupID,
                                             @Field("event_id") String eventID);

    /**
     * sglIDs repeat the sgl_ids[] key for each element, as in inviteToConversation. Unlike that
     * call, this one returns a ListResponse.
     */
    @FormUrlEncoded
    @POST("group_invitations.json")
    Observable<ListResponse> addFriendsToGroup(@Field("group_id") String groupID,
                                               @Field("sgl_ids[]") List<String> sglIDs);

    /**
     * The three settings use nested keys such as notification_setting[new_users]. Null booleans or
     * a null frequency are left out.
     */
    @FormUrlEncoded
    @POST("group_members.json")
    Observable<Response> joinToGroup(@Field("group_id") String groupID,
                                     @Field("notification_setting[email_frequency]") String frequency,
                                     @Field("notification_setting[new_users]") Boolean newUsers,
                                     @Field("notification_setting[new_topicts]") Boolean newTopicts);

    /**
     * Sends the same three settings as joinToGroup, but under unprefixed keys on the group's own
     * settings path.
     */
    @FormUrlEncoded
    @PUT("groups/{id}/notification_settings.json")
    Observable<Response> updateGroupNotificationSettings(@Path("id") String groupId,
                                                         @Field("email_frequency") String frequency,
                                                         @Field("new_users") Boolean newUsers,
                                                         @Field("new_topicts") Boolean newTopicts);

    @FormUrlEncoded
    @PUT("group_members/{id}.json")
    Observable<Response> changeGroupMemberType(@Path("id") String groupMemberID,
                                               @Field("member_type") String memberType);

    /**
     * banMemberGroup is the PUT on this path.
     */
    @DELETE("group_members/{id}/ban.json")
    Observable<Response> unbanMemberGroup(@Path("id") String groupMemberID);

    /**
     * Accepts with a PUT whose only argument is the path ID, so the body is empty.
     */
    @PUT("group_invitations/{id}.json")
    Observable<Response> acceptGroupInvitation(@Path("id") String invitationID);

    /**
     * The DELETE on the invitation that acceptGroupInvitation accepts with a PUT.
     */
    @DELETE("group_invitations/{id}.json")
    Observable<Response> denyGroupInvitation(@Path("id") String invitationID);

    @PUT("group_members/{id}/ban.json")
    Observable<Response> banMemberGroup(@Path("id") String groupMemberID);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "group_members.json", hasBody = true)
    Observable<Response> leaveGroup(@Field("group_id") String groupID);

    /**
     * Pagination is left out when pageNumber or limit is null.
     */
    @GET("nearby_groups.json")
    Observable<ListResponse> getNearbyGroupsList(@Query("map_center[lat]") Float centerLat,
                                                 @Query("map_center[lng]") Float centerLng,
                                                 @Query("ne[lat]") Float neLatitude,
                                                 @Query("ne[lng]") Float neLongitude,
                                                 @Query("user_position[lat]") Float latitude,
                                                 @Query("user_position[lng]") Float longitude,
                                                 @Query("pagination[page]") Integer pageNumber,
                                                 @Query("pagination[limit]") Integer limit);

    /**
     * The String[] repeats invite_members[] once per element: {"3","8"} gives
     * invite_members[]=3&invite_members[]=8. A null array adds nothing.
     */
    @FormUrlEncoded
    @POST("groups.json")
    Observable<Response> createGroup(@Field("name") String name,
                                     @Field("access_type") String accessType,
                                     @Field("description") String description,
                                     @Field("place_id") String placeID,
                                     @Field("invite_members[]") String[] ids);

    /**
     * Takes the same fields as createGroup plus the group ID in the path. Null fields are omitted,
     * so only the non-null values are sent.
     */
    @FormUrlEncoded
    @PUT("groups/{id}.json")
    Observable<Response> updateGroup(@Path("id") String groupID,
                                     @Field("name") String name,
                                     @Field("access_type") String accessType,
                                     @Field("description") String description,
                                     @Field("place_id") String placeID,
                                     @Field("invite_members[]") String[] ids);

    @Multipart
    @POST("group_avatars.json")
    Observable<Response> addGroupAvatar(@Part MultipartBody.Part avatar);

    /**
     * Replaces the file of an existing avatar by its ID. addGroupAvatar posts a new one, and the
     * part must already carry its form name.
     */
    @Multipart
    @PUT("group_avatars/{id}.json")
    Observable<Response> updateGroupAvatar(@Path("id") String avatarID,
                                           @Part MultipartBody.Part avatar);

    @PUT("group_avatars/{id}/rotate.json")
    Observable<Response> rotateGroupAvatar(@Path("id") String avatarID);

    // ***** NOTIFICATIONS COMMANDS *****//

    @GET("notifications.json")
    Observable<ListResponse> getProfileNotifications(@Query("type") String notificationsType);

    /**
     * notification_ids[] is repeated for each array element. markAsUnread and deleteNotifications
     * send the same shape of body.
     */
    @FormUrlEncoded
    @PUT("notifications/mark_as_read.json")
    Observable<ListResponse> markAsRead(@Field("notification_ids[]") String[] ids);

    @FormUrlEncoded
    @PUT("notifications/mark_as_unread.json")
    Observable<ListResponse> markAsUnread(@Field("notification_ids[]") String[] ids);

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "notifications.json", hasBody = true)
    Observable<ListResponse> deleteNotifications(@Field("notification_ids[]") String[] ids);

    // ****** REFERENCES COMMANDS ******/

    @FormUrlEncoded
    @POST("references.json")
    Observable<Response> addReference(@Field("sgl_id") String userID,
                                      @Field("ref_type") String type,
                                      @Field("content") String content);

    /**
     * Edits a reference by its ID in the path. addReference instead identifies the profile with
     * sgl_id in the body.
     */
    @FormUrlEncoded
    @PUT("references/{id}.json")
    Observable<Response> updateReference(@Path("id") String referenceID,
                                         @Field("ref_type") String type,
                                         @Field("content") String content);

    /**
     * Sends only report_content. A null content gives an empty form body.
     */
    @FormUrlEncoded
    @PUT("references/{id}/report.json")
    Observable<Response> reportReference(@Path("id") String referenceID,
                                         @Field("report_content") String content);

    // ***** USER SETTINGS COMMANDS *****//

    @GET("verification/address.json")
    Observable<Response> getAddressVerification();

    /**
     * The argument names differ from the keys: zipCode is sent as postal_code and province as
     * state.
     */
    @FormUrlEncoded
    @PUT("verification/address.json")
    Observable<Response> addAddressToVerification(@Field("street") String street,
                                                  @Field("city") String city,
                                                  @Field("postal_code") String zipCode,
                                                  @Field("state") String province,
                                                  @Field("country") String country);

    /**
     * Address and phone verification share one shape: GET reads the status, PUT stores the
     * details, and PUT on .../verify.json sends a token.
     */
    @FormUrlEncoded
    @PUT("verification/address/verify.json")
    Observable<Response> verifyAddress(@Field("token") String verificationToken);

    @GET("verification/phone.json")
    Observable<Response> getPhoneVerification();

    @FormUrlEncoded
    @PUT("verification/phone.json")
    Observable<Response> addNumberToVerification(@Field("phone_number") String phoneNumber);

    /**
     * Only the token is sent. It travels as a form field, not in the URL.
     */
    @FormUrlEncoded
    @PUT("verification/phone/verify.json")
    Observable<Response> verifyPhoneNumber(@Field("token") String verificationToken);

    /**
     * Payment has only this GET; the interface declares no PUT or verify call for it.
     */
    @GET("verification/payment.json")
    Observable<Response> getPaymentVerification();

    @FormUrlEncoded
    @POST("confirmations.json")
    Observable<Response> resendActivationLink(@Field("email") String email);

    /**
     * Returns DataCity rather than a ListResponse, so it is parsed with a different model than the
     * other list calls.
     */
    @GET("populated_places.json")
    Observable<DataCity> getCities(@Query("query") String cityName);

    @GET("places.json")
    Observable<DataCity> getPlaces(@Query("q") String query);

    /**
     * Shares places.json with getPlaces. searchPlaces(q, null) drops country and builds the same
     * request as getPlaces(q).
     */
    @GET("places.json")
    Observable<DataCity> searchPlaces(@Query("q") String query, @Query("country") String countryCode);

    /**
     * Both coordinates are primitive doubles and are always sent. Example: 52.2 and 21.0 give
     * ?latitude=52.2&longitude=21.0.
     */
    @GET("populated_places/closest_city.json")
    Observable<Response> getClosestCity(@Query("latitude") double latitude,
                                        @Query("longitude") double longitude);

    // **** EVENTS COMMANDS ****//

    @GET("events/{id}.json")
    Observable<EventResponse> getEventByID(@Path("id") String id);

    @GET("event_participations.json")
    Observable<ListResponse> getEventParticipations(@Query("event_id") String eventID);

    /**
     * Up to ten query parameters, each omitted when null, with zoom as an Integer.
     * getNearbyEventsMarkers takes the same first eight parameters without pagination.
     */
    @GET("nearby_events.json")
    Observable<ListResponse> getNearbyEventsList(@Query("map_center[lat]") Float centerLat,
                                                 @Query("map_center[lng]") Float centerLng,
                                                 @Query("ne[lat]") Float neLatitude,
                                                 @Query("ne[lng]") Float neLongitude,
                                                 @Query("user_position[lat]") Float latitude,
                                                 @Query("user_position[lng]") Float longitude,
                                                 @Query("zoom") Integer zoom,
                                                 @Query("search_token") String searchToken,
                                                 @Query("pagination[page]") Integer pageNumber,
                                                 @Query("pagination[limit]") Integer limit);

    @GET("nearby_events/markers.json")
    Observable<ListResponse> getNearbyEventsMarkers(@Query("map_center[lat]") Float centerLat,
                                                    @Query("map_center[lng]") Float centerLng,
                                                    @Query("ne[lat]") Float neLatitude,
                                                    @Query("ne[lng]") Float neLongitude,
                                                    @Query("user_position[lat]") Float latitude,
                                                    @Query("user_position[lng]") Float longitude,
                                                    @Query("zoom") Integer zoom,
                                                    @Query("search_token") String searchToken);

    /**
     * latitude and longitude are primitive doubles, so both are always sent. The groups array
     * repeats group_identification_tokens[]. Null cycle arguments drop both event_cycle_attributes
     * keys.
     */
    @FormUrlEncoded
    @POST("events.json")
    Observable<EventResponse> createEvent(@Field("name") String name,
                                          @Field("description") String description,
                                          @Field("from") String dateFrom,
                                          @Field("to") String dateTo,
                                          @Field("place_id") String placeID,
                                          @Field("street_line_1") String address,
                                          @Field("street_line_2") String address2,
                                          @Field("latitude") double latitude,
                                          @Field("longitude") double longitude,
                                          @Field("group_identification_tokens[]") String[] groups,
                                          @Field("event_cycle_attributes[cycles_amount]") Integer cyclesAmount,
                                          @Field("event_cycle_attributes[cycle_type]") String perEvery);

    /**
     * The path ID is a participation ID, not an event ID. Only role is sent.
     */
    @FormUrlEncoded
    @PUT("event_participations/{id}.json")
    Observable<Response> changeEventUserRole(@Path("id") String participationID,
                                             @Field("role") String role);

    /**
     * Unlike createEvent, the coordinates here are boxed Doubles, so they can be left out. A null
     * commitAll drops the commit_all field.
     */
    @FormUrlEncoded
    @PUT("events/{id}.json")
    Observable<EventResponse> updateEvent(@Path("id") String eventID,
                                          @Field("name") String name,
                                          @Field("description") String description,
                                          @Field("from") String dateFrom,
                                          @Field("to") String dateTo,
                                          @Field("place_id") String placeId,
                                          @Field("street_line_1") String address,
                                          @Field("street_line_2") String address2,
                                          @Field("latitude") Double latitude,
                                          @Field("longitude") Double longitude,
                                          @Field("commit_all") Boolean commitAll);

    /**
     * Sends the same DELETE as removeEventById; the two differ only in whether the body is parsed
     * as Response or as EventResponse.
     */
    @DELETE("events/{id}.json")
    Observable<Response> removeEvent(@Path("id") String eventID);

    /**
     * option and to_all are both boxed, and each is omitted when null.
     */
    @FormUrlEncoded
    @PUT("events/{id}/participate.json")
    Observable<EventResponse> updateEventParticipate(@Path("id") String eventId,
                                                     @Field("option") Integer option,
                                                     @Field("to_all") Boolean allFuture);

    @GET("event_comments.json")
    Observable<ListResponse> getEventComments(@Query("event_id") String eventID);

    /**
     * Posts the comment text as body, together with event_id.
     */
    @FormUrlEncoded
    @POST("event_comments.json")
    Observable<Response> addEventCommment(@Field("event_id") String eventId,
                                          @Field("body") String comment);

    /**
     * Multipart upload of an event avatar. The part must carry its own form name.
     */
    @Multipart
    @POST("event_avatars.json")
    Observable<Response> addEventAvatar(@Part MultipartBody.Part profilePhoto);

    @Multipart
    @PUT("event_avatars/{id}.json")
    Observable<Response> updateEventAvatar(@Path("id") String avatarID,
                                           @Part MultipartBody.Part profilePhoto);

    /**
     * Deletes by avatar ID. rotateEventAvatar uses the same ID and sends an empty PUT body.
     */
    @DELETE("event_avatars/{id}.json")
    Observable<Response> removeEventAvatar(@Path("id") String photoID);

    @PUT("event_avatars/{id}/rotate.json")
    Observable<Response> rotateEventAvatar(@Path("id") String photoID);

    @DELETE("events/{id}.json")
    Observable<EventResponse> removeEventById(@Path("id") String eventID);

    // ***** SEARCH COMMANDS *****//

    @GET("nearby_sgls/markers.json")
    Observable<ListResponse> getNearbySGLs(@Query("map_center[lat]") Float centerLat,
                                           @Query("map_center[lng]") Float centerLng,
                                           @Query("ne[lat]") Float neLatitude,
                                           @Query("ne[lng]") Float neLongitude,
                                           @Query("user_position[lat]") Float latitude,
                                           @Query("user_position[lng]") Float longitude,
                                           @Query("zoom") Integer zoom,
                                           @Query("search_token") String searchToken);

    /**
     * zoom is a Float here, while getNearbySGLs and the nearby event calls use Integer: 12.5f goes
     * out as zoom=12.5. Pagination keys are omitted when null.
     */
    @GET("nearby_sgls.json")
    Observable<ListResponse> getNearbySGLsList(@Query("map_center[lat]") Float centerLat,
                                               @Query("map_center[lng]") Float centerLng,
                                               @Query("ne[lat]") Float neLatitude,
                                               @Query("ne[lng]") Float neLongitude,
                                               @Query("user_position[lat]") Float latitude,
                                               @Query("user_position[lng]") Float longitude,
                                               @Query("zoom") Float zoom,
                                               @Query("search_token") String searchToken,
                                               @Query("pagination[page]") Integer pageNumber,
                                               @Query("pagination[limit]") Integer limit);

    /**
     * There are 25 parameters, and all except pageNumber are boxed or objects and are dropped when
     * null. pageNumber is an int and is always sent. Lists repeat their bracketed key: languages
     * ["en","de"] give languages[]=en&languages[]=de, and an empty list adds nothing.
     */
    @GET("search/sgls.json")
    Observable<ListResponse> searchSGLs(@Query("q") String query,
                                        @Query("order") String order,
                                        @Query("gender") Integer gender,
                                        @Query("age_from") Integer ageFrom,
                                        @Query("age_to") Integer ageTo,
                                        @Query("last_login") Integer dayNumber,
                                        @Query("verified[]") List<String> verificationOption,
                                        @Query("ambassador[]") List<String> ambassadorOption,
                                        @Query("vouch") Integer vouch,
                                        @Query("keywords") String keywords,
                                        @Query("languages[]") List<String> languagesParameterId,
                                        @Query("kids") Integer kids,
                                        @Query("kids_have") Integer kidsHave,
                                        @Query("smoking") Integer smokingOption,
                                        @Query("groups[]") List<String> groupParameterId,
                                        @Query("place") String place,
                                        @Query("continent") String continent,
                                        @Query("country") String country,
                                        @Query("state") String state,
                                        @Query("city") String city,
                                        @Query("place_id") String placeID,
                                        @Query("distance") Integer distance,
                                        @Query("readytomeet[]") List<String> readyToMeet,
                                        @Query("friend") Integer friendshipType,
                                        @Query("pagination[page]") int pageNumber
    );

    /**
     * Stores one key/value pair per call in the form body.
     */
    @FormUrlEncoded
    @POST("search.json")
    Observable<Response> saveSearch(@Field("key") String key,
                                    @Field("value") String value);

    /**
     * A single query string plus a searchtype. Either one is omitted when null.
     */
    @GET("search.json")
    Observable<ListResponse> simpleSearch(@Query("q") String query,
                                          @Query("searchtype") String type);

    /**
     * updated_at and official are Integers and are sent only when non-null.
     */
    @GET("search/groups.json")
    Observable<ListResponse> searchGroups(@Query("q") String query,
                                          @Query("order") String order,
                                          @Query("place_id") String placeID,
                                          @Query("updated_at") Integer updated,
                                          @Query("official") Integer onlyOfficial);

    /**
     * Dates go out as the caller's strings, unchanged, so the caller must already have formatted
     * them.
     */
    @GET("search/events.json")
    Observable<ListResponse> searchEvents(@Query("q") String query,
                                          @Query("order") String order,
                                          @Query("from") String dateFrom,
                                          @Query("to") String dateTo,
                                          @Query("relation_to_event") String relationToEvent,
                                          @Query("place_id") String placeID);

    @GET("search/sgls/history.json")
    Observable<ListResponse> getSearchHistory();

    // ***** SGL ACTIONS COMMANDS *****//

    @FormUrlEncoded
    @PUT("friends/{id}/accept.json")
    Observable<ListResponse> acceptFriend(@Path("id") String id,
                                          @Field("with_reference") boolean withReference,
                                          @Field("profile_friend[met_in_real]") Boolean realLife,
                                          @Field("profile_friend[friendship_level]") Integer rank,
                                          @Field("profile_friend[from_year]") Integer fromYear,
                                          @Field("profile_friend[from_month]") Integer fromMonth,
                                          @Field("profile_friend[how_we_met]") String howWeMet,
                                          @Field("reference[ref_type]") String refType,
                                          @Field("reference[content]") String content);

    /**
     * with_reference and with_friend are primitives and are always sent. The profile_friend[...]
     * and reference[...] keys are each dropped when null, so a request without a reference can
     * pass nulls for them.
     */
    @FormUrlEncoded
    @POST("friends.json")
    Observable<ListResponse> addToFriends(@Field("sgl_id") String userID,
                                          @Field("with_reference") boolean withReference,
                                          @Field("with_friend") boolean withFriend,
                                          @Field("profile_friend[met_in_real]") Boolean realLife,
                                          @Field("profile_friend[friendship_level]") Integer rank,
                                          @Field("profile_friend[from_year]") Integer fromYear,
                                          @Field("profile_friend[from_month]") Integer fromMonth,
                                          @Field("profile_friend[how_we_met]") String howWeMet,
                                          @Field("reference[ref_type]") String type,
                                          @Field("reference[content]") String content);


    /**
     * PUT with only the path ID, so Retrofit sends an empty body.
     */
    @PUT("friends/{id}/decline.json")
    Observable<Response> declineFriend(@Path("id") String friendID);


    @DELETE("friends/{id}.json")
    Observable<Response> removeFromFriends(@Path("id") String friendID);


    /**
     * Sends the same fields as acceptFriend, but as a PUT to friends/{id}.json instead of
     * friends/{id}/accept.json.
     */
    @FormUrlEncoded
    @PUT("friends/{id}.json")
    Observable<ListResponse> updateFriendship(@Path("id") String id,
                                              @Field("with_reference") boolean withReference,
                                              @Field("profile_friend[met_in_real]") Boolean realLife,
                                              @Field("profile_friend[friendship_level]") Integer rank,
                                              @Field("profile_friend[from_year]") Integer fromYear,
                                              @Field("profile_friend[from_month]") Integer fromMonth,
                                              @Field("profile_friend[how_we_met]") String howWeMet,
                                              @Field("reference[ref_type]") String type,
                                              @Field("reference[content]") String content);


    /**
     * Sends a smile by profile ID in the form. acceptSmile and removeSmile then act on the smile
     * ID in the path.
     */
    @FormUrlEncoded
    @POST("smiles.json")
    Observable<Response> sendSmileToUser(@Field("sgl_id") String userID);


    @PUT("smiles/{id}.json")
    Observable<Response> acceptSmile(@Path("id") String smileID);


    @DELETE("smiles/{id}.json")
    Observable<Response> removeSmile(@Path("id") String smileID);


    @FormUrlEncoded
    @POST("meetings.json")
    Observable<Response> wantToMeetDeclaration(@Field("sgl_id") String userID);


    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "meetings.json", hasBody = true)
    Observable<Response> removeWantToMeetDeclaration(@Field("sgl_id") String userID);


    @FormUrlEncoded
    @POST("vouches.json")
    Observable<Response> voucheUser(@Field("sgl_id") String userID);

    // ***** OTHER COMMANDS ***** //

    @GET("regions.json")
    Observable<ListResponse> getRegionsToSearch(@Query("country_code") String countrySymbol);

    /**
     * Narrows regions.json results: the same country_code plus a state_id picks the cities of one
     * region.
     */
    @GET("region_cities.json")
    Observable<ListResponse> getCitiesToSearch(@Query("country_code") String countrySymbol,
                                               @Query("state_id") String countryRegionID);

    @GET("all_continents.json")
    Observable<ListResponse> getAllContinents();

    /**
     * Shares countries.json with getCountriesToSearch. getCountriesToSearch(null) drops
     * continent_code and sends exactly this request.
     */
    @GET("countries.json")
    Observable<ListResponse> getAllCountries();

    @GET("countries.json")
    Observable<ListResponse> getCountriesToSearch(@Query("continent_code") String continentSymbol);

    /**
     * The absolute URL makes Retrofit ignore the base URL. The fixed sensor=false query stays, and
     * address is appended after it. The raw ResponseBody is returned unparsed.
     */
    @POST("http://maps.google.com/maps/api/geocode/json?sensor=false")
    Observable<ResponseBody> getLatLngFromAddress(@Query("address") String address);

    @GET("dashboard.json")
    Observable<Response> getDashBoard();

    /**
     * Both element_type and element_id go in the form; a null value drops its key.
     */
    @FormUrlEncoded
    @POST("dashboard/hide.json")
    Observable<Response> hideDashboardElement(@Field("element_type") String elementType, @Field("element_id") String id);


    /**
     * Each call carries one friends[][id] and friends[][name] pair alongside amount. Both values
     * are plain Strings, not lists.
     */
    @FormUrlEncoded
    @POST("facebook/friends.json")
    Observable<ListResponse> addFacebookFriends(@Field("amount") Integer amount, @Field("friends[][id]") String fbId, @Field("friends[][name]") String fbName);

    @GET("facebook/friends.json")
    Observable<ListResponse> getFacebookFriends();

    /**
     * Only remote_photo_url is sent. A null url gives an empty form body.
     */
    @FormUrlEncoded
    @POST("embedded_photos.json")
    Observable<ListResponse> addSGLLogoToPhoto(@Field("remote_photo_url") String url);

}
