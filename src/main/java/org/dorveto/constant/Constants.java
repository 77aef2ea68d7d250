package org.dorveto.constant;

/**
 * Endpoint paths are relative to API_URL. Because API_URL ends with "/", the paths must not start
 * with "/", or they resolve from the host root and lose the version segment.
 */
public class Constants {
    /**
     * Base URL for the API. It must end with "/" for the relative paths below to resolve under it.
     */
    public static final String API_URL = "https://service.example/api/v1.1/";
    /**
     * Placeholder value for the API header. It must be replaced for real requests.
     */
    public static final String API_HEADER = "YOUR_API_HEADER";
    public static final String API_MAIN_URL = "https://service.example";
    //Lista wszystkich języków
    public static final String API_ALL_LANGUAGES = "all_languages.json";
    // Lista wszystkich kontynentów
    public static final String API_ALL_CONTINENTS = "all_continents.json";
    //Pobieranie listy krajów
    public static final String API_COUNTRIES = "countries.json";
    // Dodawanie miasta
    public static final String API_PLACES = "populated_places.json";
    // Wyszukiwanie miejsc
    public static final String API_SEARCH_PLACES = "places.json";
    // Lista regionów
    public static final String API_REGIONS = "regions.json";
    // Lista miast danego regionu
    public static final String API_REGION_CITIES = "region_cities.json";
    // Rejestracja - krok I
    public static final String API_STEP_REGISTER = "steps/first.json";
    // Potwierdzenie profilu
    public static final String API_PROFILE_CONFIRMATION = "confirmations.json";
    // Uzupełnienie obowiązkowych danych profilu
    public static final String API_PROFILE_EDIT = "profile_mandatory.json";
    /**
     * Password reset.
     */
    public static final String API_PASSWORD = "passwords.json";
    // Logowanie / Rejestracja przez Facebooka
    public static final String API_FACEBOOK = "fb_auth.json";
    /**
     * Data of the logged-in user.
     */
    public static final String API_USER = "user.json";
    /**
     * Change password.
     */
    public static final String API_CHANGE_PASSWORD = "password_changes.json";
    /**
     * Suspend account.
     */
    public static final String API_SUSPEND_USER = "suspend.json";
    //Logowanie
    public static final String API_AUTH = "auth.json";
    /**
     * Change email.
     */
    public static final String API_CHANGE_EMAIL = "email_changes.json";
    // Uzupełnienie opcjonalnych danych profilu
    public static final String API_PROFILE_OPTIONAL = "profile_optional.json";
    // Ustawienia profilu
    public static final String API_EDIT_PROFILE_SETTINGS = "profile_setting.json";
    /**
     * User's profile location.
     */
    public static final String API_LOCATION = "profile_location.json";
    /**
     * "{id}" is filled in as a path parameter for every endpoint that contains it.
     */
    public static final String API_EDIT_PROFILE_LANGUAGES = "profile_languages/{id}.json";
    // Dodawanie języka do listy użytkownika
    public static final String API_PROFILE_LANGUAGES = "profile_languages.json";
    /**
     * Edit or delete a country on the user's list.
     */
    public static final String API_EDIT_PROFILE_COUNTRIES = "profile_countries/{id}.json";
    // Dodawanie kraju do listy użytkownika
    public static final String API_PROFILE_COUNTRIES = "profile_countries.json";
    // Zdjęcia profilu
    public static final String API_PHOTOS = "profile_photos.json";
    // Edycja zdjęcia
    public static final String API_UPDATE_PHOTO = "profile_photos/{id}.json";
    // Rotacja zdjęcia
    public static final String API_ROTATE_PHOTO = "profile_photos/{id}/rotate.json";
    // Markery użytkowników w pobliżu
    public static final String API_NEARBY_SGLS = "nearby_sgls/markers.json";
    // Lista użytkowników w pobliżu
    public static final String API_NEARBY_SGLS_LIST = "nearby_sgls.json";
    //Markery dla wydarzeń
    public static final String API_NEARBY_EVENTS_MARKERS = "nearby_events/markers.json";
    // Lista wydarzeń w pobliżu
    public static final String API_NEARBY_EVENTS_LIST = "nearby_events.json";
    // Lista grup
    public static final String API_NEARBY_GROUPS_LIST = "nearby_groups.json";
    /* CONTACT LIST */
    // Lista kontaktów
    public static final String API_FRIENDS = "friends.json";
    // Aktualizacja kontaktu
    public static final String API_UPDATE_FRIENDS = "friends/{id}.json";
    // Pobranie listy osób do zaproszenia
    public static final String API_GET_NOT_CONNECTED_FRIENDS = "group_invitations/not_connected.json";
    /**
     * Events not yet connected to a group, for connecting to it.
     */
    public static final String API_GET_NOT_CONNECTED_EVENTS = "group_events/not_connected.json";
    /**
     * Send a meeting request to a user.
     */
    public static final String API_WANT_MEET_USER = "meetings.json";
    /**
     * Accept a friend request.
     */
    public static final String API_ACCEPT_FRIENDS = "friends/{id}/accept.json";
    /**
     * Decline a friend request.
     */
    public static final String API_DECLINE_FRIENDS = "friends/{id}/decline.json";
    // Lista dyskusji
    public static final String API_GROUP_DISCUSSIONS = "discussions.json";
    // Tworzenie wpisu w dyskusji
    public static final String API_GROUP_POST_DISCUSSIONS = "discussion_posts.json";
    // Aktualizacja/usuwanie wpisu w dyskusji
    public static final String API_POST_DISCUSSIONS_EDIT = "discussion_posts/{id}.json";
    /**
     * Discussion membership.
     */
    public static final String API_POST_DISCUSSION_MEMBER = "discussions/{id}/member.json";
    /**
     * Respond to a received smile.
     */
    public static final String API_ACCEPT_SMILE = "smiles/{id}.json";
    /**
     * Send a smile.
     */
    public static final String API_SEND_SMILE = "smiles.json";
    //Pobieranie profilu konkretnego użytkownika
    public static final String API_GET_PROFILE = "sgls/{id}.json";
    //Pobieranie galerii (zdjęć) konkretnego użytkownika
    public static final String API_GET_PROFILE_PHOTOS = "sgls/{id}/photos.json";
    //Pobieranie znajomych konkretnego użytkownika
    public static final String API_GET_PROFILE_FRIENDS = "sgls/{id}/friends.json";
    //Pobieranie wydarzeń konkretnego użytkownika
    public static final String API_GET_PROFILE_EVENTS = "sgls/{id}/events.json";
    //Pobieranie listy grup, do których należy użytkownik
    public static final String API_GET_PROFILE_GROUPS = "sgls/{id}/groups.json";
    //Pobranie informacji o grupie
    public static final String API_GET_GROUP = "groups/{id}.json";
    //Edycja grupy
    public static final String API_GROUP_UPDATE = "groups/{id}.json";
    //Zamknięcie grupy
    public static final String API_GROUP_CLOSE = "groups/{id}/close.json";
    //Ponowne otwarcie grupy
    public static final String API_GROUP_REOPEN = "groups/{id}/reopen.json";
    //Tworzenie nowej grupy
    public static final String API_GROUP_CREATE = "groups.json";
    //Pobieranie listy członków grupy ze statusem pending
    public static final String API_WAITING_GROUP_MEMBERS = "group_members/waiting.json";
    //Pobieranie listy zbanowanych członków grupy
    public static final String API_BANNED_GROUP_MEMBERS = "group_members/banned.json";
    /**
     * Group invitations.
     */
    public static final String API_MANAGE_GROUP_INVITATIONS = "group_invitations.json";
    /**
     * Group members.
     */
    public static final String API_GROUP_MEMBERS = "group_members.json";
    //Akceptowanie członka grupy
    public static final String API_APPROVE_GROUP_MEMBER = "group_members/{id}/approve.json";
    //Zbanowania członka grupy
    public static final String API_BAN_GROUP_MEMBER = "group_members/{id}/ban.json";
    //Edycja roli członka grupy
    public static final String API_CHANGE_GROUP_MEMBER_TYPE = "group_members/{id}.json";
    /**
     * Update a group's picture. It differs from API_GROUP_IMAGE only by the {id} segment.
     */
    public static final String API_GROUP_IMAGE_UPDATE = "group_avatars/{id}.json";
    //Dodawanie i edycja zdjęcia grupy
    public static final String API_GROUP_IMAGE = "group_avatars.json";
    //Zrotowanie zdjęcia grupy
    public static final String API_GROUP_IMAGE_ROTATE = "group_avatars/{id}/rotate.json";
    //Pobieranie wydarzeń należących do grupy
    public static final String API_GROUP_EVENTS = "group_events.json";
    //Edycja ustawień powiadomień na temat grupy
    public static final String API_GROUP_NOTIFICATIONS_SETTINGS = "groups/{id}/notification_settings.json";
    //Pobieranie danych użytkownika (zalogowanego)
    public static final String API_DASHBOARD = "dashboard.json";
    /**
     * Hide a dashboard item.
     */
    public static final String API_DASHBOARD_HIDE = "dashboard/hide.json";
    //Ustawianie/pobranie adresu zameldowania
    public static final String API_VERIFICATION_ADDRESS = "verification/address.json";
    //Wysłanie kodu do uwierzytelnienia telefonu
    public static final String API_VERIFICATION_PHONE_VERIFY = "verification/phone/verify.json";
    //Weryfikacja adresu w profilu
    public static final String API_VERIFICATION_ADDRESS_VERIFY = "verification/address/verify.json";
    //Dodawanie/listowanie zdjęcia okładki
    public static final String API_CHANGE_BACKGROUND_PHOTO = "profile_backgrounds.json";
    /**
     * List of notifications.
     */
    public static final String API_PROFILE_NOTIFICATIONS = "notifications.json";
    //Ustawienie, że jedno lub więcej powiadomień są już przeczytane
    public static final String API_PROFILE_NOTIFICATIONS_MARK_AS_READ = "notifications/mark_as_read.json";
    //Ustawienie, że jedno lub więcej powiadomień są nieprzeczytane
    public static final String API_PROFILE_NOTIFICATIONS_MARK_AS_UNREAD = "notifications/mark_as_unread.json";
    //Pobieranie wydarzenia (Event)
    public static final String API_EVENT = "events/{id}.json";
    //Pobieranie avatarów wydarzenia
    public static final String API_EVENT_AVATARS = "event_avatars/{id}.json";
    //Pobieranie uczestników wydarzenia
    public static final String API_EVENT_PARTICIPATIONS = "event_participations.json";
    /**
     * Edit or delete an event participation.
     */
    public static final String API_EVENT_PARTICIPATIONS_EDIT = "event_participations/{id}.json";
    //Pobieranie komentarzy dla wydarzenia
    public static final String API_EVENT_COMMENTS = "event_comments.json";
    //Wysłanie informacji o bycia częścią konkretnego wydarzenia
    public static final String API_EVENT_JOIN = "events/{id}/participate.json";
    //Dodanie zdjęcia do konkretnego wydarzenia (Event)
    public static final String API_EVENT_ADD_AVATAR = "event_avatars.json";
    //Rotacja zdjęcia w wydarzeniu
    public static final String API_EVENT_AVATAR_ROTATE = "event_avatars/{id}/rotate.json";
    //Utworzenie wydarzenia
    public static final String API_EVENT_CREATE = "events.json";
    /**
     * List or create references.
     */
    public static final String API_REFERENCES = "references.json";
    /**
     * Update a reference.
     */
    public static final String API_UPDATE_REFERENCE = "references/{id}.json";
    //Oznaczanie referencji jako nieodpowiedniej
    public static final String API_REPORT_REFERENCE = "references/{id}/report.json";
    //Proste wyszukiwanie
    public static final String API_SEARCH_SIMPLE = "search.json";
    //Pobranie listy grup
    public static final String API_SEARCH_GROUPS = "search/groups.json";
    //Wyszukiwanie wydarzeń
    public static final String API_SEARCH_EVENTS = "search/events.json";
    //Wyszukiwanie użytkowników
    public static final String API_SEARCH_SGLS = "search/sgls.json";
    //Pobieranie listy ostatnich wyszukiwań
    public static final String API_SEARCH_HISTORY = "search/sgls/history.json";
    /**
     * Closest city to a position.
     */
    public static final String API_CLOSEST_CITY = "populated_places/closest_city.json";
    /**
     * Embedded photos.
     */
    public static final String API_EMBEDDED_PHOTOS = "embedded_photos.json";
    /**
     * Phone verification.
     */
    public static final String API_VERIFICATION_PHONE = "verification/phone.json";
    /**
     * Payment verification.
     */
    public static final String API_VERIFICATION_PAYMENT = "verification/payment.json";
    //Pobieranie listy rozmów
    public static final String API_CONVERSATIONS = "conversations.json";
    //Pobieranie listy wiadomości z rozmowy
    public static final String API_GET_MESSAGES_FROM_CONVERSATION = "conversations/{id}.json";
    //Wysłanie wiadomości w rozmowie
    public static final String API_SEND_MESSAGE_TO_CONVERSATION = "conversation_messages.json";
    //Zaproszenie użytkownika do rozmowy
    public static final String API_INVITE_TO_CONVERSATION = "conversations/{id}/invite.json";
    //Pobieranie oczekujących rozmów
    public static final String API_PENDING_CONVERSATIONS = "conversations/pending.json";
    /**
     * Vouch for a user.
     */
    public static final String API_VOUCHE_USER = "vouches.json";
    /**
     * Users who can be invited to a conversation.
     */
    public static final String API_GET_SGLS_TO_INVITE = "conversations/{id}/sgls_to_invite.json";
    /**
     * Key used to pass the search type, not an endpoint.
     */
    public static final String ARG_SEARCH_TYPE = "ARG_SEARCH_TYPE";
    /**
     * Value of the search type for user search.
     */
    public static final int SEARCH_SGL = 1;
    /**
     * Request code for the search screen. It must not clash with other request codes in the same
     * activity.
     */
    public static final int CODE_SEARCH = 33;
    // WSS URL
    public static final String FAYE_URL = "wss://faye.service.example/live-backend";

    /**
     * Terms of service page. Unlike the other URLs it uses http and the www host.
     */
    public final static String URL_TOS = "http://www.service.example/regulamin";
}
