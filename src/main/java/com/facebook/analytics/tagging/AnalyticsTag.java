/*
 * Defines a flat set of string tag constants as public static final fields, with no methods, no
 * instance state and nothing computed at run time. Callers read the fields directly, so the
 * class's whole behaviour is the literal values it holds. Many values differ from their field
 * names, and several different fields hold the same value, so a recorded tag cannot always be
 * traced back to a single constant. Because each field is a compile-time constant, the compiler
 * copies its value into every class that uses it, so a changed value reaches a caller only when
 * that caller is recompiled.
 */
package com.facebook.analytics.tagging;

/**
 * Fields are ordered alphabetically by identifier, not by value, so fields that share a value can
 * sit far apart. Equal values here all come from string literals, so under Java's interning rules
 * they are the same String object and == between them is true. A tag that arrives from elsewhere,
 * such as one read back from a log or built at run time, must be compared with equals(). Every
 * comparison is case-sensitive, which matters for the mixed-case dialog fragment values further
 * down.
 */
public class AnalyticsTag {
    public static final String A_PLACE_FOR = "a_place_for";
    public static final String ADD_LOCATION_CATEGORY_MODULE = "add_location_category_module";
    /**
     * "add_members" differs by one trailing letter from MODULE_GROUP_ADD_GROUP_MEMBER's
     * "add_member", so the two are separate tags and a match on one never matches the other.
     */
    public static final String ADD_MEMBERS_ACTIVITY_NAME = "add_members";
    public static final String ALBUM_PERMALINK = "album_permalink";
    public static final String ANDROID_EXTERNAL = "android_external";
    /**
     * The value is shorter than the name ("app_settings"), so searching recorded tags for the
     * field name will not find it.
     */
    public static final String APPLICATION_SETTINGS = "app_settings";
    public static final String APP_DISCOVERY_APPS_TAB = "app_discovery_apps_tab";
    public static final String APP_DISCOVERY_FEED_TAB = "app_discovery_feed_tab";
    public static final String APP_DISCOVERY_FRIENDS_TAB = "app_discovery_friends_tab";
    public static final String ASSISTED_ONBOARDING = "assisted_onboarding";
    public static final String BIRTHDAY_CARD = "birthday_card";
    /**
     * Holds "sidebar_menu", the same value as SIDEBAR_MENU_MODULE, and not "bookmarks_menu"
     * (BOOKMARK_MENU_CONTAINER_NAME) or "bookmarks" (MODULE_BOOKMARKS). A "sidebar_menu" tag
     * cannot tell which of the two same-valued fields produced it, and renaming either value
     * splits them.
     */
    public static final String BOOKMARK_MENU = "sidebar_menu";
    /**
     * Distinct from BOOKMARK_MENU despite the similar name. Its value is "bookmarks_menu", while
     * BOOKMARK_MENU is "sidebar_menu".
     */
    public static final String BOOKMARK_MENU_CONTAINER_NAME = "bookmarks_menu";
    public static final String BUG_REPORT_ACTIVITY_NAME = "bug_report";
    public static final String CAMERA_MODULE = "camera";
    /**
     * The value "photo_tag_friends" shares no word with the identifier. Code must reference the
     * field exactly as spelled, and a text search of recorded tags for "camera" will not find it.
     */
    public static final String CAMERA_REIVEW_AND_TAG_VIEW = "photo_tag_friends";
    public static final String CHAT_HEADS_APP_INTERFACE = "chat_heads";
    public static final String COMMENT_ATTACHMENT_FALLBACK_FLYOUT = "comment_attachment_fallback";
    public static final String COMMERCE_PRODUCT_ADAPTER = "commerce_product_adapter";
    public static final String COMMERCE_PRODUCT_DETAILS = "commerce_product_details";
    public static final String COMMERCE_PRODUCT_EDIT_IMAGES_ADAPTER = "commerce_product_edit_images_adapter";
    /**
     * Same value as MODULE_COMPOSER ("composer"). Tags such as "inline_composer",
     * "goodwill_composer" and "event_composer" are separate strings and never equal this one.
     */
    public static final String COMPOSER = "composer";
    public static final String CONTACTS_DIVEBAR = "contacts_divebar";
    public static final String CONTENT_SEARCH_RESULT = "content_search_result";
    public static final String CREATE_PROFILE_VIDEO = "create_profile_video_android";
    public static final String CREATE_THREAD_ACTIVITY_NAME = "create_thread";
    public static final String CREATIVE_EDITING = "creative_editing";
    public static final String CREATIVE_EDITING_IN_COMPOSER = "creative_editing_in_composer";
    /**
     * Same value as MODULE_CROP_IMAGE ("crop_image"), so the two fields can be used
     * interchangeably and produce identical tags.
     */
    public static final String CROP_IMAGE_ACTIVITY_NAME = "crop_image";
    public static final String CROWDSOURCING_SUGGEST_EDITS = "crowdsourcing_edit";
    public static final String DATA_SENSITIVITY = "data_sensitivity";
    /**
     * The value is a short form that does not spell out the identifier. The same short form
     * appears as the suffix of MESSENGER_SWITCH_ACCOUNT_DBL_FRAGMENT ("mswitch_accounts_dbl"), but
     * the two strings are not equal.
     */
    public static final String DEVICE_BASED_LOGIN = "dbl";
    public static final String DIALOG = "dialog";
    /**
     * Fields 38 to 42 share the "dialtone_" prefix and "_interstitial" suffix. MODULE_DIALTONE is
     * plain "dialtone", so a prefix match on "dialtone" catches all six, while an exact match
     * catches only the module tag.
     */
    public static final String DIALTONE_INELIGIBLE_INTERSTITIAL = "dialtone_ineligible_interstitial";
    public static final String DIALTONE_MODE_SELECTION_INTERSTITIAL = "dialtone_mode_selection_interstitial";
    public static final String DIALTONE_OPTIN_INTERSTITIAL = "dialtone_optin_interstitial";
    public static final String DIALTONE_SWITCHER_NUX_INTERSTITIAL = "dialtone_switcher_nux_interstitial";
    public static final String DIALTONE_WIFI_INTERSTITIAL = "dialtone_wifi_interstitial";
    public static final String DIODE_MESSENGER_ACTIVITY = "diode_messenger_activity";
    public static final String DIODE_QP_MODULE = "diode_qp_module";
    public static final String DIVEBAR = "divebar";
    public static final String EDIT_MESSAGING_FAVORITES_ACTIVITY = "edit_messaging_favorites";
    public static final String EDIT_PROFILE_PICTURE = "edit_profile_picture";
    /**
     * Same value as MESSAGE_COMPOSER_EMOJI_KEYBOARD, whose name says keyboard but whose value is
     * "emoji_popup". An "emoji_popup" tag cannot tell the two apart.
     */
    public static final String EMOJI_POPUP = "emoji_popup";
    public static final String ENTITY_CARDS = "entity_cards";
    public static final String ERROR_DIALOG = "error_dialog";
    /**
     * The name ends in ACTIVITY but the value ends in "_view" ("faceweb_view").
     */
    public static final String FACEWEB_ACTIVITY = "faceweb_view";
    public static final String FB4A = "fb4a";
    public static final String FB4A_SPLASH_SCREEN_ACTIVITY = "fb4a_splash_screen";
    public static final String FEED_AWESOMIZER = "feed_awesomizer";
    /**
     * One of several tags starting with "login_": "login_sso" here, "login_screen",
     * "login_approval" and "login_silent". ORCA_REG_LOGIN_METHOD_FORK_NAME ("login_method_fork")
     * also matches that prefix, even though its name is in the registration group.
     */
    public static final String FIRST_PARTY_SSO_ACTIVITY_NAME = "login_sso";
    /**
     * Fields 56 to 60 form a tab group sharing "friends_center_" and ending in "_tab". A new tab
     * can follow that pattern and stay distinct from the others.
     */
    public static final String FRIENDS_CENTER_CONTACTS_TAB = "friends_center_contacts_tab";
    public static final String FRIENDS_CENTER_FRIENDS_TAB = "friends_center_friends_tab";
    public static final String FRIENDS_CENTER_REQUESTS_TAB = "friends_center_requests_tab";
    public static final String FRIENDS_CENTER_SEARCH_TAB = "friends_center_search_tab";
    public static final String FRIENDS_CENTER_SUGGESTIONS_TAB = "friends_center_suggestions_tab";
    public static final String FRIENDS_NEARBY = "friends_nearby";
    public static final String FRIENDS_NEARBY_INVITE = "friends_nearby_invite";
    public static final String FRIENDS_NEARBY_NOW_NUX = "friends_nearby_now_nux";
    public static final String FRIENDS_NEARBY_SETTINGS = "friends_nearby_settings";
    /**
     * The value begins "friend_suggestions" in the singular, while the identifier begins FRIENDS.
     * A prefix search on "friends_" will not find it.
     */
    public static final String FRIENDS_SUGGESTIONS_AND_SELECTOR = "friend_suggestions_and_selector";
    public static final String FRIEND_FINDER_ADD_FRIENDS_FRAGMENT = "friend_finder_add_friends_fragment";
    public static final String FRIEND_SELECTOR_MODULE = "select_friends_view";
    public static final String FULL_SCREEN_MAP = "full_screen_map";
    public static final String GOODWILL_COMPOSER = "goodwill_composer";
    public static final String GOODWILL_THROWBACK = "goodwill_throwback";
    public static final String GOOD_MORNING = "good_morning";
    /**
     * The value drops the IMAGE_ part of the name and is just "profile_user_tile_view".
     */
    public static final String IMAGE_PROFILE_USER_TILE_VIEW = "profile_user_tile_view";
    public static final String IMAGE_SEARCH = "image_search";
    public static final String INBOX2 = "inbox2";
    public static final String INFRASTRUCTURE = "infrastructure";
    public static final String INLINE_COMPOSER = "inline_composer";
    public static final String INSTALL_MESSENGER_JEWEL_PROMO_MODULE = "install_messenger_jewel_promo";
    /**
     * The value "native_article_story" shares no word with the identifier.
     */
    public static final String INSTANT_ARTICLES = "native_article_story";
    public static final String INVITE_DIALOG = "invite_dialog";
    /**
     * The value is the bare word "webview". It is not equal to "group_webview"
     * (MODULE_GROUP_WEBVIEW) or "platform_web_view" (MODULE_PLATFORM_WEB_DIALOG).
     */
    public static final String IN_APP_BROWSER = "webview";
    public static final String IORG_COMMON = "iorg_common";
    public static final String JEWEL_POPUP = "jewel_popup";
    public static final String JEWEL_POPUP_FRIEND_REQUESTS = "jewel_popup_friend_requests";
    public static final String JEWEL_POPUP_NOTIFICATIONS = "jewel_popup_notifications";
    public static final String LAUNCHER = "launcher";
    public static final String LIGHTSWITCH_OPTIN_INTERSTITIAL = "lightswitch_optin_interstitial";
    public static final String LOCATION_SETTINGS = "location_settings";
    /**
     * Same value as LOGIN_SCREEN_ACTIVITY_NAME ("login_screen"), so both fields yield identical
     * tags and compare equal, even with ==.
     */
    public static final String LOGIN_ACTIVITY = "login_screen";
    public static final String LOGIN_APPROVAL_ACTIVITY_NAME = "login_approval";
    public static final String LOGIN_SCREEN_ACTIVITY_NAME = "login_screen";
    public static final String MAP_VIEW = "map_view";
    public static final String MEDIA_RESOURCE_VIEW = "media_resource_view";
    public static final String MEDIA_TRAY_ITEM_VIEW = "media_tray_item_view";
    /**
     * Fields 94 to 100 drop the MESSAGE_COMPOSER_ prefix in their values, for example
     * "attachment_popup". Each value ends in "_popup", including the one whose name says KEYBOARD.
     */
    public static final String MESSAGE_COMPOSER_ATTACHMENT_POPUP = "attachment_popup";
    public static final String MESSAGE_COMPOSER_AUDIO_POPUP = "audio_popup";
    /**
     * Holds "emoji_popup", the same value as EMOJI_POPUP, not a keyboard-named string.
     */
    public static final String MESSAGE_COMPOSER_EMOJI_KEYBOARD = "emoji_popup";
    public static final String MESSAGE_COMPOSER_KEYBOARD_POPUP = "keyboard_popup";
    public static final String MESSAGE_COMPOSER_MEDIA_TRAY_POPUP = "media_tray_popup";
    public static final String MESSAGE_COMPOSER_PAYMENT_TRAY_POPUP = "payment_tray_popup";
    public static final String MESSAGE_COMPOSER_QUICKCAM_POPUP = "quickcam_popup";
    /**
     * Same value as NEUE_SUB_TAB_MESSENGER ("messenger"). Many other values merely start with
     * "messenger_", and those are distinct strings.
     */
    public static final String MESSENGER = "messenger";
    /**
     * Uses the "mswitch_accounts" prefix, which is exactly the value of MODULE_MESSENGER_ACCOUNTS.
     * The six screen tags add the suffixes "_list", "_add", "_dbl", "_saved", "_2fac" and "_sso",
     * so a prefix check on the module value matches all seven strings.
     */
    public static final String MESSENGER_ACCOUNTS_LIST = "mswitch_accounts_list";
    public static final String MESSENGER_ADD_ACCOUNT_FRAGMENT = "mswitch_accounts_add";
    public static final String MESSENGER_CONVERSATION_REQUESTS = "messenger_conversation_requests";
    public static final String MESSENGER_CONVERSATION_STARTERS = "messenger_conversation_starters";
    public static final String MESSENGER_INVALID_ATTACHMENT_COMPOSITION_DIALOG = "messenger_invalid_attachment_composition_dialog";
    public static final String MESSENGER_INVITE_VIA_SMS = "messenger_invite_via_sms";
    /**
     * The NEW and OLD variants (108 and 109) hold different values, so they are recorded as
     * separate tags.
     */
    public static final String MESSENGER_OPTIN_INTERSTITIAL_NEW = "messenger_optin_interstitial_new";
    public static final String MESSENGER_OPTIN_INTERSTITIAL_OLD = "messenger_optin_interstitial_old";
    public static final String MESSENGER_PEOPLE_TAB_INVITE_FRIENDS_UPSELL = "messenger_people_tab_invite_friends_upsell";
    public static final String MESSENGER_PHOTO_EDIT = "messenger_photo_edit";
    public static final String MESSENGER_PHOTO_REMINDERS = "messenger_photo_reminders";
    public static final String MESSENGER_PHOTO_REMINDERS_INBOX_HEADER = "messenger_photo_reminders_inbox_header";
    public static final String MESSENGER_PHOTO_VIEW = "messenger_photo_view";
    public static final String MESSENGER_SWITCH_ACCOUNT_DBL_FRAGMENT = "mswitch_accounts_dbl";
    /**
     * The plain SWITCH_ACCOUNT fragment maps to the "_saved" suffix, a word that is not in its
     * name.
     */
    public static final String MESSENGER_SWITCH_ACCOUNT_FRAGMENT = "mswitch_accounts_saved";
    /**
     * The value's suffix is not derived from the identifier's words, so look up this field rather
     * than building the string from its name.
     */
    public static final String MESSENGER_SWITCH_ACCOUNT_LOGIN_APPROVALS_FRAGMENT = "mswitch_accounts_2fac";
    public static final String MESSENGER_SWITCH_ACCOUNT_SSO_FRAGMENT = "mswitch_accounts_sso";
    public static final String MESSENGER_THREAD_LIST = "messenger_thread_list";
    public static final String MESSENGER_THREAD_SETTINGS_CREATE_GROUP = "messenger_thread_settings_create_group";
    public static final String MESSENGER_THREAD_SETTINGS_INVITE = "messenger_thread_settings_invite";
    public static final String MESSENGER_VIDEO_EDIT = "messenger_video_edit";
    public static final String MESSENGER_VIDEO_FORMAT_NOT_SUPPORTED_DIALOG = "messenger_video_format_not_supported_dialog";
    public static final String MESSENGER_VIDEO_TOO_BIG_DIALOG = "messenger_video_too_big_dialog";
    public static final String MESSENGER_VIDEO_TOO_SHORT_DIALOG = "messenger_video_too_short_dialog";
    /**
     * The value "activity_tag_picker" reorders and extends the name. It is distinct from
     * "minutiae_tag_picker" (MODULE_MINUTIAE_TAG_PICKER).
     */
    public static final String MODULE_ACTIVITY_PICKER = "activity_tag_picker";
    public static final String MODULE_ALL_GROUPS_SETTINGS = "all_groups_settings";
    /**
     * "app" is a prefix of "app_false_relaunch", "app_settings" and the "app_discovery_" tags, so
     * only an exact equals() check isolates this one.
     */
    public static final String MODULE_APP = "app";
    public static final String MODULE_APP_FALSE_RELAUNCH = "app_false_relaunch";
    public static final String MODULE_ASSETDOWNLOAD = "assetdownload";
    public static final String MODULE_B2C_COMMERCE = "b2c_commerce";
    public static final String MODULE_BACKGROUND_LOCATION = "background_location";
    public static final String MODULE_BOOKMARKS = "bookmarks";
    public static final String MODULE_C2C_COMMERCE = "c2c_commerce";
    public static final String MODULE_CHAT_BAR = "chat_bar";
    public static final String MODULE_COMPOSER = "composer";
    /**
     * The value adds "_photo_viewer" to the words in the name.
     */
    public static final String MODULE_CONSUMPTION_SNOWFLAKE = "consumption_snowflake_photo_viewer";
    public static final String MODULE_CONTACTS_RELIABILITY = "contacts_reliability";
    public static final String MODULE_CROP_IMAGE = "crop_image";
    public static final String MODULE_CROWDSOURCING_CREATE = "crowdsourcing_create";
    public static final String MODULE_DASH = "dash";
    public static final String MODULE_DEVICE = "device";
    public static final String MODULE_DIALTONE = "dialtone";
    public static final String MODULE_EDIT_GALLERY = "edit_gallery";
    /**
     * Fields 145 to 159 share the "event_" prefix. The value of MODULE_EVENT_INVITE_PICKER leaves
     * out the picker part ("event_invite").
     */
    public static final String MODULE_EVENT_BIRTHDAYS = "event_birthdays";
    public static final String MODULE_EVENT_COMPOSER = "event_composer";
    public static final String MODULE_EVENT_DASHBOARD = "event_dashboard";
    public static final String MODULE_EVENT_DASHBOARD_ALL_UPCOMING = "event_dashboard_all_upcoming";
    public static final String MODULE_EVENT_DISCOVERY = "event_discovery";
    public static final String MODULE_EVENT_EDIT_COMPOSER = "event_edit_composer";
    public static final String MODULE_EVENT_FEED = "event_feed";
    public static final String MODULE_EVENT_GUEST_LIST = "event_guest_list";
    public static final String MODULE_EVENT_HOST_LIST = "event_host_list";
    public static final String MODULE_EVENT_INVITE_PICKER = "event_invite";
    public static final String MODULE_EVENT_MESSAGE_GUESTS = "event_message_guests";
    public static final String MODULE_EVENT_PERMALINK = "event_permalink";
    public static final String MODULE_EVENT_PROFILE_PIC = "event_profile_pic";
    public static final String MODULE_EVENT_SUBSCRIPTIONS = "event_subscriptions";
    public static final String MODULE_EVENT_SUGGESTIONS = "event_suggestions";
    public static final String MODULE_FEEDBACK_REACTIONS = "feedback_reactions";
    public static final String MODULE_FOREGROUND_LOCATION = "foreground_location";
    public static final String MODULE_FRIEND_REQUESTS = "friend_requests";
    public static final String MODULE_GAMETIME = "gametime";
    public static final String MODULE_GMS_LS_UPSELL = "gms_ls_upsell";
    /**
     * The value inserts "results" between "graph_search" and "live", so it starts with the same
     * "graph_search_results" text as the search results page family below.
     */
    public static final String MODULE_GRAPH_SEARCH_LIVE_CONVERSATION_FRAGMENT = "graph_search_results_live_conversation_fragment";
    public static final String MODULE_GREETING_CARDS = "greeting_cards";
    /**
     * Fields 167 to 173 have bare values with no groups prefix ("discovery", "landing",
     * "notifications", "search", "settings"). Three of them collide with other fields:
     * "notifications" with MODULE_NOTIFICATIONS, "search" with MODULE_SEARCH and
     * NEUE_SEARCH_MODULE, and "settings" with NEUE_TAB_ME. A recorded value alone cannot tell
     * these features apart.
     */
    public static final String MODULE_GROUPS_DISCOVERY = "discovery";
    public static final String MODULE_GROUPS_GRID = "groups_grid";
    public static final String MODULE_GROUPS_GROUP_INFO_SETTINGS = "group_info_settings";
    public static final String MODULE_GROUPS_LANDING_PAGE = "landing";
    public static final String MODULE_GROUPS_NOTIFICATIONS = "notifications";
    public static final String MODULE_GROUPS_SEARCH = "search";
    public static final String MODULE_GROUPS_SETTINGS = "settings";
    /**
     * Same value as NEUE_TAB_PINNED_GROUPS ("groups_tab").
     */
    public static final String MODULE_GROUPS_TAB = "groups_tab";
    /**
     * The value is "add_member", singular and without "group". It is not equal to
     * ADD_MEMBERS_ACTIVITY_NAME's "add_members".
     */
    public static final String MODULE_GROUP_ADD_GROUP_MEMBER = "add_member";
    public static final String MODULE_GROUP_ADMIN_COG = "group_admin_cog_icon";
    public static final String MODULE_GROUP_COVER_PHOTO_CHANGE = "group_cover_photo_change";
    public static final String MODULE_GROUP_CREATION = "group_creation";
    public static final String MODULE_GROUP_CREATION_REVIEW = "group_creation_review";
    public static final String MODULE_GROUP_EDIT_FAVORITES = "group_edit_favorites";
    public static final String MODULE_GROUP_EVENTS = "group_events";
    public static final String MODULE_GROUP_FILES_AND_DOCS = "group_files_and_docs";
    public static final String MODULE_GROUP_FOR_SALE_POSTS = "group_for_sale_posts";
    public static final String MODULE_GROUP_INFO_VIEW = "group_info";
    /**
     * The group mall values are not consistent. This field and the header and inline composer
     * fields use a "group_" prefix ("group_feed", "group_header", "group_inline_composer"), while
     * the search, tabs, membership tabs and side conversation fields use "group_mall_". A prefix
     * match on "group_mall" therefore misses this field.
     */
    public static final String MODULE_GROUP_MALL = "group_feed";
    public static final String MODULE_GROUP_MALL_HEADER = "group_header";
    public static final String MODULE_GROUP_MALL_INLINE_COMPOSER = "group_inline_composer";
    public static final String MODULE_GROUP_MALL_SEARCH = "group_mall_post_search";
    public static final String MODULE_GROUP_MALL_TABS = "group_mall_tabs";
    public static final String MODULE_GROUP_MEMBERSHIP_TABS = "group_mall_membership_tabs";
    /**
     * Like the other bare group values (owner_authored_posts, pending_posts_admin, pinned_posts,
     * reported_posts_admin), this one has no "group" prefix, so a "group_" prefix match does not
     * catch it.
     */
    public static final String MODULE_GROUP_MEMBER_REQUESTS = "member_requests";
    public static final String MODULE_GROUP_NOTIFICATION_SETTINGS = "group_notification_settings";
    public static final String MODULE_GROUP_OWNER_AUTHORED_POSTS = "owner_authored_posts";
    /**
     * The pending and reported values (194 and 200) put "_admin" at the end, not the front.
     */
    public static final String MODULE_GROUP_PENDING_POSTS = "pending_posts_admin";
    public static final String MODULE_GROUP_PHOTOS = "group_photos";
    public static final String MODULE_GROUP_PINNED_POSTS = "pinned_posts";
    public static final String MODULE_GROUP_POST_PERMALINK = "group_post_permalink";
    public static final String MODULE_GROUP_PRODUCT_FEED = "group_product_feed";
    public static final String MODULE_GROUP_PURPOSES = "group_purposes";
    public static final String MODULE_GROUP_REPORTED_POSTS = "reported_posts_admin";
    public static final String MODULE_GROUP_SETUP = "group_setup";
    public static final String MODULE_GROUP_SIDE_CONVERSATION = "group_mall_side_conversation";
    public static final String MODULE_GROUP_VISIBILITY = "group_visibility";
    public static final String MODULE_GROUP_WEBVIEW = "group_webview";
    public static final String MODULE_GROWTH = "growth";
    public static final String MODULE_IMAGE_PIPELINE = "image_pipeline";
    public static final String MODULE_INSTANT_SHOPPING = "instant_shopping";
    public static final String MODULE_KEYWORD_SEARCH = "keyword_search";
    public static final String MODULE_LEAD_GEN = "lead_gen";
    /**
     * Fields 210 and 211 differ only in the spelling of their identifiers and hold the same
     * "page_menu_management" value. Code using either one emits identical tags, and == between
     * them is true.
     */
    public static final String MODULE_LOCAL_CONTENT_MENU_MANAGEMENT = "page_menu_management";
    public static final String MODULE_LOCAL_CONTENT_MENU_MANAGMENT = "page_menu_management";
    public static final String MODULE_LOCAL_CONTENT_PHOTOS_BY_CATEGORY = "photos_by_category";
    public static final String MODULE_LOCAL_CONTENT_PHOTO_MENU = "photo_menu_viewer";
    public static final String MODULE_LOCAL_CONTENT_STRUCTURED_MENU = "structured_menu_viewer";
    public static final String MODULE_LOCAL_CONTENT_UPLOAD_PHOTO_MENU = "upload_photo_menu";
    /**
     * The exact value "location" is also a prefix-free substring of "background_location" and
     * "foreground_location", so a contains() check would match all three. Only equals() separates
     * them.
     */
    public static final String MODULE_LOCATION = "location";
    public static final String MODULE_LOCKSCREEN_NOTIFICATIONS = "lockscreen_notifications";
    public static final String MODULE_MARKETPLACE = "marketplace";
    public static final String MODULE_MESSAGES = "messages";
    public static final String MODULE_MESSAGES_JEWEL = "messages_jewel";
    public static final String MODULE_MESSAGE_CAPPING = "message_capping";
    /**
     * This value is the shared prefix of every mswitch screen tag listed above.
     */
    public static final String MODULE_MESSENGER_ACCOUNTS = "mswitch_accounts";
    public static final String MODULE_MESSENGER_SEARCH_FILTER = "messenger_search_filter";
    public static final String MODULE_ME_TAB = "me_tab";
    public static final String MODULE_MINUTIAE_TAG_PICKER = "minutiae_tag_picker";
    public static final String MODULE_MULTI_POST_STORIES_CONTAINER_VIEW = "multi_post_stories_container_view";
    public static final String MODULE_NATIVE_NEWSFEED = "native_newsfeed";
    /**
     * Plain "neue". The ORCA_NEUE_ values contain "neue" in the middle, not at the start, so a
     * startsWith("neue") check matches only this field and ORCA_NEUE_NUX's "neue_nux" does not
     * match.
     */
    public static final String MODULE_NEUE = "neue";
    /**
     * Same value as MODULE_GROUPS_NOTIFICATIONS.
     */
    public static final String MODULE_NOTIFICATIONS = "notifications";
    public static final String MODULE_NOTIFICATIONS_FRIENDING = "notifications_friending";
    /**
     * This value keeps a "_module" suffix, while the similar MODULE_MESSAGES_JEWEL value
     * ("messages_jewel") has none.
     */
    public static final String MODULE_NOTIFICATIONS_JEWEL = "notifications_jewel_module";
    public static final String MODULE_OFFLINE = "offline";
    public static final String MODULE_OXYGEN_MAP = "oxygen_map";
    /**
     * Same value as PAGE_MODULE_NAME ("pages_public_view"), and the value does not contain the
     * word "module".
     */
    public static final String MODULE_PAGE = "pages_public_view";
    /**
     * The "native_" prefix appears here, in MODULE_TIMELINE and MODULE_NATIVE_NEWSFEED. Plain
     * TIMELINE ("timeline") and PAGE_TIMELINE_MODULE_NAME ("pages_native_timeline") are each
     * different strings.
     */
    public static final String MODULE_PERMALINK = "native_permalink";
    public static final String MODULE_PHOTO = "photo";
    public static final String MODULE_PHOTO_GALLERY = "photo_gallery";
    public static final String MODULE_PHOTO_REMIX = "photo_remix";
    public static final String MODULE_PLATFORM_ATTRIBUTION = "platform_attribution";
    public static final String MODULE_PLATFORM_MESSAGE_DIALOG = "platform_message_dialog";
    public static final String MODULE_PLATFORM_NATIVE_SHARE = "platform_native_share";
    /**
     * The name says WEB_DIALOG but the value ends in "web_view".
     */
    public static final String MODULE_PLATFORM_WEB_DIALOG = "platform_web_view";
    /**
     * Fields 243 to 250 share the "pma_" prefix. Two values add words that are not in their names
     * ("pma_bookmarks_menu", "pma_root_chrome").
     */
    public static final String MODULE_PMA_BOOKMARK_MENU = "pma_bookmarks_menu";
    public static final String MODULE_PMA_CHROME = "pma_root_chrome";
    public static final String MODULE_PMA_COMPOSER_LAUNCHER = "pma_composer_launcher";
    public static final String MODULE_PMA_LOGIN = "pma_login";
    public static final String MODULE_PMA_MESSAGES = "pma_messages";
    public static final String MODULE_PMA_NOTIFICATIONS = "pma_notifications";
    public static final String MODULE_PMA_SENDER_CONTEXT_CARD = "pma_sender_context_card";
    public static final String MODULE_PMA_THREAD_LIST = "pma_thread_list";
    public static final String MODULE_PROCESS = "process";
    public static final String MODULE_PROFILE_EXPERIENCE = "profile_experience_picker";
    public static final String MODULE_PUSH_NOTIFICATIONS_TRAY = "push_notifications_tray";
    /**
     * The value splits the name's QRCODE into "qr_code".
     */
    public static final String MODULE_QRCODE = "qr_code";
    public static final String MODULE_REACT_OTA_UPDATES = "react_over_the_air_updates";
    public static final String MODULE_RED_SPACE_FRIEND = "red_space_friend";
    public static final String MODULE_RED_SPACE_GRID = "red_space_grid";
    public static final String MODULE_REVIEWS_FEED = "reviews_feed";
    public static final String MODULE_REVIEWS_LIST = "reviews_list";
    public static final String MODULE_SAVED_DASHBOARD = "saved_dashboard";
    public static final String MODULE_SAVED_REMINDERS = "saved_reminders";
    /**
     * Same value as MODULE_GROUPS_SEARCH and NEUE_SEARCH_MODULE. It is also the first word of
     * "search_awareness" and "search_typeahead", which are distinct strings.
     */
    public static final String MODULE_SEARCH = "search";
    public static final String MODULE_SEARCH_AWARENESS = "search_awareness";
    public static final String MODULE_SEARCH_PPS = "pps";
    /**
     * Fields 265 to 278 all begin with this field's exact value, "graph_search_results_page",
     * followed by a suffix. A startsWith check on this value therefore matches the whole family,
     * while equals() matches only the base page.
     */
    public static final String MODULE_SEARCH_RESULTS_PAGE = "graph_search_results_page";
    public static final String MODULE_SEARCH_RESULTS_PAGE_APP = "graph_search_results_page_app";
    public static final String MODULE_SEARCH_RESULTS_PAGE_BLENDED = "graph_search_results_page_blended";
    public static final String MODULE_SEARCH_RESULTS_PAGE_BLENDED_ENTITIES = "graph_search_results_page_blended_entities";
    public static final String MODULE_SEARCH_RESULTS_PAGE_COMMERCE = "graph_search_results_page_commerce";
    /**
     * The EVENTS constant uses the singular suffix "_event".
     */
    public static final String MODULE_SEARCH_RESULTS_PAGE_EVENTS = "graph_search_results_page_event";
    public static final String MODULE_SEARCH_RESULTS_PAGE_GROUP = "graph_search_results_page_group";
    public static final String MODULE_SEARCH_RESULTS_PAGE_PAGE = "graph_search_results_page_page";
    public static final String MODULE_SEARCH_RESULTS_PAGE_PANDORA_PHOTO = "graph_search_results_page_pandora_photo";
    public static final String MODULE_SEARCH_RESULTS_PAGE_PHOTO = "graph_search_results_page_photo";
    public static final String MODULE_SEARCH_RESULTS_PAGE_PLACE = "graph_search_results_page_place";
    public static final String MODULE_SEARCH_RESULTS_PAGE_POST = "graph_search_results_page_post";
    public static final String MODULE_SEARCH_RESULTS_PAGE_REACTION = "graph_search_results_page_reaction";
    public static final String MODULE_SEARCH_RESULTS_PAGE_USER = "graph_search_results_page_user";
    public static final String MODULE_SIDESHOW = "sideshow";
    public static final String MODULE_SOCIAL_GOOD = "social_good";
    /**
     * Same value as SOUVENIRS ("souvenirs").
     */
    public static final String MODULE_SOUVENIRS = "souvenirs";
    /**
     * Same value as STICKERS_IN_COMPOSER ("stickers_in_composer").
     */
    public static final String MODULE_STICKERS_IN_COMPOSER = "stickers_in_composer";
    public static final String MODULE_STORY_FEEDBACK_FLYOUT = "story_feedback_flyout";
    /**
     * The value is "thread_view_module". It is not equal to "thread" or "thread_video_view".
     */
    public static final String MODULE_THREAD_VIEW = "thread_view_module";
    public static final String MODULE_TIMELINE = "native_timeline";
    public static final String MODULE_TODAY = "today";
    public static final String MODULE_TREEHOUSE_PROFILE_LIST = "treehouse_profile_list";
    public static final String MODULE_TREEHOUSE_PUSH_NOTIFICATION_SETTINGS = "treehouse_push_notification_settings";
    /**
     * The value reverses the name's word order ("search_typeahead").
     */
    public static final String MODULE_TYPEAHEAD_SEARCH = "search_typeahead";
    /**
     * One of three fields holding "unknown"; the other two are NEUE_TAB_UNKNOWN and UNKNOWN. A
     * recorded "unknown" cannot be tied to one of them.
     */
    public static final String MODULE_UNKNOWN = "unknown";
    public static final String MODULE_USER_REVIEWS_LIST = "user_reviews_list";
    public static final String MODULE_VIDEO = "video";
    public static final String MODULE_VIDEO_HOME = "video_home";
    /**
     * The value "zero_module" is not a prefix of the ZERO_ tags at the end of the class, which
     * start "zero_" and then go a different way.
     */
    public static final String MODULE_ZERO = "zero_module";
    public static final String MOMENTS_UPSELL = "moments_upsell";
    public static final String MUSIC_IN_LINE_CARD = "music_story_inline_card";
    /**
     * Fields 298 to 303 start with "nearby_places". NEARBY_MAP uses "nearby_map" and so falls
     * outside that prefix.
     */
    public static final String NEARBY_MAP = "nearby_map";
    public static final String NEARBY_PLACES = "nearby_places";
    public static final String NEARBY_PLACES_FALLBACK = "nearby_places_fallback";
    public static final String NEARBY_PLACES_FRAGMENT = "nearby_places_fragment";
    public static final String NEARBY_PLACES_INTENT = "nearby_places_intent";
    public static final String NEARBY_PLACES_RESULT_LIST = "nearby_places_result_list";
    public static final String NEARBY_PLACES_TYPEAHEAD = "nearby_places_typeahead";
    public static final String NEGATIVE_FEEDBACK = "negative_feedback";
    public static final String NEKO_DI_APP_DETAILS = "neko_di_app_details";
    public static final String NEKO_DI_APP_DETAILS_SCREENSHOTS = "neko_di_app_details_screenshots";
    public static final String NEKO_DI_DIALOG = "neko_di_dialog";
    /**
     * The NEUE dialog fragment tags from 308 to 320 are mixed-case class-style words rather than
     * the lower snake case used elsewhere. Because comparisons are case-sensitive, a lower-cased
     * copy of one of these values will not equal the field.
     */
    public static final String NEUE_ADD_CONTACT_DIALOG_FRAGMENT = "AddContactDialogFragment";
    public static final String NEUE_CONTACT_ADDED_DIALOG_FRAGMENT = "ContactAddedDialogFragment";
    public static final String NEUE_CONTACT_INFO_DIALOG_FRAGMENT = "ContactInfoDialogFragment";
    public static final String NEUE_CREATE_GROUP_THREAD_DIALOG_FRAGMENT = "CreateGroupThreadDialogFragment";
    public static final String NEUE_INVITE_CONTACT_DIALOG_FRAGMENT = "InviteContactDialogFragment";
    public static final String NEUE_PIN_EXISTING_THREAD_DIALOG_FRAGMENT = "PinExistingThreadDialogFragment";
    /**
     * The value inserts "Thread", giving "PinThreadSuggestions".
     */
    public static final String NEUE_PIN_SUGGESTIONS = "PinThreadSuggestions";
    /**
     * Same value as MODULE_SEARCH and MODULE_GROUPS_SEARCH.
     */
    public static final String NEUE_SEARCH_MODULE = "search";
    public static final String NEUE_SEND_SMS_INVITE_DIALOG_FRAGMENT = "SendSmsInviteDialogFragment";
    /**
     * The sub tab values are the bare words "facebook" and "messenger". The second equals
     * MESSENGER.
     */
    public static final String NEUE_SUB_TAB_FACEBOOK = "facebook";
    public static final String NEUE_SUB_TAB_MESSENGER = "messenger";
    public static final String NEUE_SYNC_CONTACTS_PERMANENT_ROW_CONF_DIALOG = "SyncContactsPermanentRowConfDialog";
    public static final String NEUE_SYNC_CONTACTS_PERMANENT_ROW_TRY_AGAIN_DIALOG = "SyncContactsPermanentRowTryAgainDialog";
    /**
     * Fields 321 to 327 are the tab values. Only the call tab and the pinned groups tab carry a
     * "_tab" suffix.
     */
    public static final String NEUE_TAB_CALL = "call_tab";
    /**
     * The name says ME but the value is "settings", the same as MODULE_GROUPS_SETTINGS.
     */
    public static final String NEUE_TAB_ME = "settings";
    public static final String NEUE_TAB_PEOPLE = "people";
    /**
     * Same value as MODULE_GROUPS_TAB.
     */
    public static final String NEUE_TAB_PINNED_GROUPS = "groups_tab";
    /**
     * Same value as THREAD_VIEW_ACTIVITY_NAME and THREAD_VIEW_FRAGMENT_MESSAGES ("thread").
     */
    public static final String NEUE_TAB_THREAD = "thread";
    /**
     * Same value as THREAD_LIST_ACTIVITY_NAME ("thread_list").
     */
    public static final String NEUE_TAB_THREAD_LIST = "thread_list";
    public static final String NEUE_TAB_UNKNOWN = "unknown";
    /**
     * Most of the fields from 328 to 340 start with "newsfeed_". The loading indicator and rerank
     * fields (333 and 337) use "news_feed_" instead, so a "newsfeed_" prefix match misses those
     * two.
     */
    public static final String NEWSFEED_ANGORA_ATTACHMENT_VIEW = "newsfeed_angora_attachment_view";
    public static final String NEWSFEED_ATTACHED_STORY_VIEW = "newsfeed_attached_story_view";
    public static final String NEWSFEED_GIF_SHARE_VIEW = "newsfeed_gif_share_view";
    public static final String NEWSFEED_IMAGE_SHARE_VIEW = "newsfeed_image_share_view";
    public static final String NEWSFEED_INLINE_VIDEO_VIEW = "newsfeed_inline_video_view";
    public static final String NEWSFEED_LOADING_INDICATOR = "news_feed_loading_indicator";
    public static final String NEWSFEED_MAP_VIEW = "newsfeed_map_view";
    public static final String NEWSFEED_MUSIC_STORY_VIEW = "newsfeed_music_story_view";
    public static final String NEWSFEED_PAGE_PLAYLIST_ATTACHMENT_VIEW = "newsfeed_page_playlist_attachment_view";
    public static final String NEWSFEED_RERANK = "news_feed_rerank";
    public static final String NEWSFEED_STORYSET_VIEW = "newsfeed_storyset_view";
    public static final String NEWSFEED_STORY_ATTACHMENT_PHOTO_GRID_VIEW = "newsfeed_story_attachment_photo_grid_view";
    public static final String NEWSFEED_SUB_STORY_GALLERY_VIEW = "newsfeed_sub_story_gallery_view";
    /**
     * The value is "native_notes", with the same "native_" prefix as the permalink and timeline
     * tags.
     */
    public static final String NOTES = "native_notes";
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATIONS_VIEW = "notifications_view";
    /**
     * The name says DIVEBAR but the value is "now_presence". It is not equal to DIVEBAR's
     * "divebar".
     */
    public static final String NOW_DIVEBAR = "now_presence";
    public static final String NOW_PERMACARDS = "now_permacards";
    public static final String NUX_ACTIVITY_NAME = "nux";
    public static final String OFFERS_DETAIL_PAGE = "offers_detail_page";
    public static final String OFFERS_WALLET = "offers_wallet";
    public static final String OPTIONS_BAR_MENU_MODULE = "options_bar_menu";
    public static final String OPTIONS_MENU_MODULE = "options_menu";
    /**
     * The preference fields from 351 to 362 mostly use "prefs_". This field uses the singular
     * "pref_", and the data charges field uses an "orca_" prefix with a "_pref" suffix, so no
     * single prefix matches them all.
     */
    public static final String ORCA_CHATHEAD_PREFERENCE_ACTIVITY_NAME = "pref_chatheads";
    public static final String ORCA_CONTACTS_PREFERENCE_ACTIVITY_NAME = "prefs_contacts";
    public static final String ORCA_DATA_CHARGES_PREFERENCE_ACTIVITY_NAME = "orca_data_charges_pref";
    public static final String ORCA_GROUP_IMAGE_HISTORY = "orca_group_image_history";
    /**
     * Fields 356 to 362 extend this value with a suffix, so a startsWith check on "prefs_internal"
     * matches all eight internal preference tags.
     */
    public static final String ORCA_INTERNAL_PREFERENCE_ACTIVITY_NAME = "prefs_internal";
    public static final String ORCA_INTERNAL_PREFERENCE_CACHES_ACTIVITY_NAME = "prefs_internal_caches";
    public static final String ORCA_INTERNAL_PREFERENCE_FEATURES_ACTIVITY_NAME = "prefs_internal_features";
    public static final String ORCA_INTERNAL_PREFERENCE_PERF_ACTIVITY_NAME = "prefs_internal_perf";
    public static final String ORCA_INTERNAL_PREFERENCE_PUSH_NOTIFICATION_ACTIVITY_NAME = "prefs_internal_push_notif";
    public static final String ORCA_INTERNAL_PREFERENCE_SANDBOX_ACTIVITY_NAME = "prefs_internal_sandbox";
    public static final String ORCA_INTERNAL_PREFERENCE_VOIP_ACTIVITY_NAME = "prefs_internal_voip";
    public static final String ORCA_INTERNAL_PREFERENCE_WEBRTC_ACTIVITY_NAME = "prefs_internal_webrtc";
    /**
     * The value is the bare word "logout", with no "orca_" prefix.
     */
    public static final String ORCA_LOGOUT_ACTIVITY = "logout";
    public static final String ORCA_NEUE_MAIN_ACTIVITY_NAME = "orca_neue_main";
    public static final String ORCA_NEUE_NUX = "neue_nux";
    public static final String ORCA_NEUE_PREFERENCE_ACTIVITY_NAME = "orca_neue_pref";
    /**
     * Both null state values (367 and 368) shorten their names, for example to
     * "orca_null_state_compose".
     */
    public static final String ORCA_NULL_STATE_COMPOSE_NEW_MESSAGE = "orca_null_state_compose";
    public static final String ORCA_NULL_STATE_SHOW_PEOPLE_TAB = "orca_null_state_show_people";
    public static final String ORCA_NUX_CAMERA = "orca_nux_camera";
    public static final String ORCA_NUX_CONFIRM_PROFILE_PICTURE = "orca_nux_confirm_profile_picture";
    /**
     * The value ends "profile_pic". The confirm field just above ends "profile_picture", so the
     * two do not share a suffix.
     */
    public static final String ORCA_NUX_PROFILE_PICTURE = "orca_nux_profile_pic";
    public static final String ORCA_REG_ACCOUNT_RECOVERY = "orca_reg_account_recovery";
    public static final String ORCA_REG_BIRTHDAY_CHALLENGE = "orca_reg_birthday_challenge";
    /**
     * The value "login_method_fork" has no "orca_reg" prefix, unlike its neighbours, so a prefix
     * match on "orca_reg" misses it.
     */
    public static final String ORCA_REG_LOGIN_METHOD_FORK_NAME = "login_method_fork";
    public static final String ORCA_REG_MODULE = "orca_reg";
    public static final String ORCA_REG_NAME_INPUT = "orca_reg_name_input";
    public static final String ORCA_REG_PHONE_CONFIRM = "orca_reg_phone_confirm";
    public static final String ORCA_REG_PHONE_INPUT = "orca_reg_phone_input";
    public static final String ORCA_REG_RECOVERED_USER_LOGIN = "orca_reg_recovered_user_login";
    public static final String ORCA_REG_SILENT_FLOW_GATING = "orca_reg_silent_flow_gating";
    public static final String ORCA_TESTER_PREFERENCE_ACTIVITY_NAME = "prefs_tester";
    public static final String ORCA_WEB_REGISTRATION = "orca_web_registration";
    /**
     * The page fields mix singular and plural. Some start with "pages_" (383 to 386, 391 and 399)
     * and others with "page_", so one prefix check cannot cover the family.
     */
    public static final String PAGES_BROWSER_MODULE_NAME = "pages_browser";
    public static final String PAGES_MODULE_LAUNCHPOINT = "pages_launchpoint";
    public static final String PAGES_MODULE_WIDGET = "pages_widget";
    /**
     * The value "pages_admin_panel" differs from PAGE_ADMIN_PANEL's "page_admin_panel" by one
     * letter, so the two fields produce separate tags.
     */
    public static final String PAGE_ADMIN_MODULE_NAME = "pages_admin_panel";
    public static final String PAGE_ADMIN_PANEL = "page_admin_panel";
    public static final String PAGE_CHILD_LOCATION_LIST_ACTIVITY = "page_child_locations_list_activity";
    public static final String PAGE_EVENTS_LIST = "page_events_list";
    /**
     * The value is spelled "page_information"; code must use the identifier exactly as declared.
     */
    public static final String PAGE_INFOMATION = "page_information";
    public static final String PAGE_MODULE_IDENTITY = "pages_identity";
    public static final String PAGE_MODULE_IDENTITY_VIDEO = "page_identity_video";
    /**
     * Same value as MODULE_PAGE.
     */
    public static final String PAGE_MODULE_NAME = "pages_public_view";
    public static final String PAGE_PHOTOS_BY_FRIENDS = "page_photos_by_friends";
    /**
     * The value keeps the "_module_name" ending from the identifier, unlike most other module name
     * fields.
     */
    public static final String PAGE_POSTS_BY_OTHERS_MODULE_NAME = "pages_posts_by_others_module_name";
    public static final String PAGE_REACTION_EARLY_FETCH = "page_reaction_early_fetch";
    public static final String PAGE_REACTION_FRAGMENT = "page_reaction_fragment";
    public static final String PAGE_TIMELINE = "page_timeline";
    public static final String PAGE_TIMELINE_MODULE_NAME = "pages_native_timeline";
    public static final String PEOPLE_YOU_MAY_MESSAGE = "people_you_may_message";
    public static final String PERMALINK_PROFILE_LIST = "permalink_profile_list";
    public static final String PERMALINK_REACTORS_LIST = "permalink_reactors_list";
    public static final String PHOTOS_FEED = "photos_feed";
    public static final String PHOTOS_TABS = "photos_tabs";
    public static final String PHOTOS_VIEW = "photos_view";
    /**
     * The value starts "photos_", while the identifier starts PHOTO.
     */
    public static final String PHOTO_ALBUM = "photos_album";
    public static final String PHOTO_ALBUMS_VIEW = "photos_albums_view";
    /**
     * The value is "photo_viewer". It is not equal to MODULE_PHOTO_GALLERY's "photo_gallery".
     */
    public static final String PHOTO_GALLERY_VIEWER = "photo_viewer";
    public static final String PHOTO_LOAD_FULL_IMAGE_VIEW = "photo_load_full_image_view";
    public static final String PHOTO_MESSAGE_VIEW = "photo_message_view";
    public static final String PHOTO_PANDORA = "photo_pandora";
    public static final String PHOTO_REMINDER = "photo_reminder";
    /**
     * The save fields (413 to 416) vary along two axes, temp or not and photo or thread view. Each
     * combination has its own value.
     */
    public static final String PHOTO_SAVE_PHOTO_VIEW = "photo_save_photo_view";
    public static final String PHOTO_SAVE_TEMP_PHOTO_VIEW = "photo_save_temp_photo_view";
    public static final String PHOTO_SAVE_TEMP_THREAD_VIEW = "photo_save_temp_thread_view";
    public static final String PHOTO_SAVE_THREAD_VIEW = "photo_save_thread_view";
    public static final String PHOTO_STATUS_THREAD_ITEM = "photo_status_thread_item";
    public static final String PHOTO_STATUS_THREAD_VIEW = "photo_status_thread_view";
    public static final String PHOTO_THREAD_VIEW = "photo_thread_view";
    public static final String PHOTO_VAULT = "photo_vault";
    /**
     * The value uses the singular "place_", while the identifier uses PLACES.
     */
    public static final String PLACES_HOME = "place_home";
    /**
     * The prefetch values say "image" in the singular and use short suffixes "_bkg" and "_fg" to
     * mark the two newsfeed variants.
     */
    public static final String PREFETCH_NEWSFEED_IMAGES_BKG = "prefetch_newsfeed_image_in_bkg";
    public static final String PREFETCH_NEWSFEED_IMAGES_FG = "prefetch_newsfeed_image_in_fg";
    public static final String PREFETCH_NOTIFICATION_IMAGES_BKG = "prefetch_notification_image_in_bkg";
    public static final String PRESENCE_STALENESS = "presence_staleness";
    public static final String PRIVACY_PHOTO_CHECKUP = "privacy_photo_checkup";
    public static final String PROFILE_FRIENDS_PAGE = "profile_friends_page";
    /**
     * The name says BUTTONS but the value is "publish_menu".
     */
    public static final String PUBLISH_BUTTONS = "publish_menu";
    /**
     * The value adds an "android_" prefix that the identifier lacks.
     */
    public static final String PULL_TO_REFRESH = "android_pull_to_refresh";
    public static final String QUICK_PROMOTION_CREATIVE = "quick_promotion_creative";
    public static final String QUICK_PROMOTION_FEED = "quick_promotion_feed";
    public static final String QUICK_PROMOTION_INTERSTITIAL = "quick_promotion_interstitial";
    /**
     * Fields 433 to 440 share the "reaction_". The photo grid and style demo values add further
     * words.
     */
    public static final String REACTION_DIALOG = "reaction_dialog";
    public static final String REACTION_DIALOG_PHOTOS = "reaction_dialog_photos";
    public static final String REACTION_DIALOG_VIDEOS = "reaction_dialog_videos";
    public static final String REACTION_EVENTS = "reaction_events";
    public static final String REACTION_IMAGES = "reaction_images";
    public static final String REACTION_PHOTOS = "reaction_photos";
    public static final String REACTION_PHOTO_GRID_VIEW = "reaction_photo_grid_view";
    public static final String REACTION_STYLE_DEMO_FRAGMENT = "reaction_style_demo_fragment";
    /**
     * Both this field and the next use a "places_" prefix. SEARCH_MODULE_NAME is therefore
     * "places_search", which is not equal to MODULE_SEARCH's "search".
     */
    public static final String RECOMMENDATIONS_MODULE_NAME = "places_recommendations";
    public static final String SEARCH_MODULE_NAME = "places_search";
    public static final String SET_COVER_PHOTO = "set_cover_photo";
    public static final String SHARE_LAUNCHER_ACTIVITY_NAME = "share_launcher";
    public static final String SHARE_THREAD_VIEW = "share_thread_view";
    public static final String SHORTCUT = "shortcut";
    /**
     * Same value as BOOKMARK_MENU ("sidebar_menu").
     */
    public static final String SIDEBAR_MENU_MODULE = "sidebar_menu";
    /**
     * The value "login_silent" reverses the name's word order.
     */
    public static final String SILENT_LOGIN_ACTIVITY_NAME = "login_silent";
    public static final String SIMPLE_PICKER_ACTIVITY_NAME = "simple_picker";
    public static final String SINGLE_RECIPIENT_SHARE_LAUNCHER_ACTIVITY_NAME = "single_recipient_share_launcher";
    /**
     * Same value as MODULE_SOUVENIRS.
     */
    public static final String SOUVENIRS = "souvenirs";
    /**
     * "splash_screen" is contained in FB4A_SPLASH_SCREEN_ACTIVITY's "fb4a_splash_screen", so only
     * equals(), not contains(), separates the two.
     */
    public static final String SPLASH_SCREEN_ACTIVITY = "splash_screen";
    public static final String START_SCREEN_ACTIVITY_NAME = "start_screen";
    /**
     * Same value as MODULE_STICKERS_IN_COMPOSER.
     */
    public static final String STICKERS_IN_COMPOSER = "stickers_in_composer";
    /**
     * Fields 455 to 462 start with "sticker_", in the singular. The composer tags use "stickers_",
     * so they fall outside this prefix.
     */
    public static final String STICKER_DOWNLOAD_MANAGER = "sticker_download_manager";
    public static final String STICKER_KEYBOARD = "sticker_keyboard";
    public static final String STICKER_PACK_DOWNLOAD = "sticker_pack_download";
    public static final String STICKER_STATUS_THREAD_VIEW = "sticker_status_thread_view";
    public static final String STICKER_STORAGE_DOWNLOAD = "sticker_storage_download";
    public static final String STICKER_STORE = "sticker_store";
    public static final String STICKER_STORE_PACK = "sticker_store_pack";
    public static final String STICKER_THREAD_VIEW = "sticker_thread_view";
    public static final String STORY_VIEW = "story_view";
    /**
     * The name says LOCATION but the value is "tag_places_view".
     */
    public static final String TAG_LOCATION_MODULE = "tag_places_view";
    public static final String TESTING = "testing";
    /**
     * The name says ICON_PICKER but the value is only "thread_icon".
     */
    public static final String THREAD_ICON_PICKER_ACTIVITY_NAME = "thread_icon";
    public static final String THREAD_LIST_ACTIVITY_NAME = "thread_list";
    public static final String THREAD_PHOTOS_HISTORY_VIEW = "thread_photos_history_view";
    public static final String THREAD_PRESENCE = "thread_presence";
    public static final String THREAD_TILE_VIEW = "thread_tile_view";
    /**
     * Fields 471 and 472 both hold "thread", as does NEUE_TAB_THREAD.
     */
    public static final String THREAD_VIEW_ACTIVITY_NAME = "thread";
    public static final String THREAD_VIEW_FRAGMENT_MESSAGES = "thread";
    /**
     * The name says ACTIVITY but the value is "thread_video_view".
     */
    public static final String THREAD_VIEW_VIDEO_ACTIVITY = "thread_video_view";
    /**
     * Plain "timeline". It is not equal to "native_timeline", "page_timeline" or
     * "pages_native_timeline".
     */
    public static final String TIMELINE = "timeline";
    /**
     * The collections values drop the TIMELINE_ prefix. The SUMMARY field's value is
     * "collections_overview".
     */
    public static final String TIMELINE_COLLECTIONS_COLLECTION = "collections_collection";
    public static final String TIMELINE_COLLECTIONS_SECTION = "collections_section";
    public static final String TIMELINE_COLLECTIONS_SUMMARY = "collections_overview";
    public static final String TIME_BASED_OPTIN_INTERSTITIAL = "time_based_optin_interstitial";
    public static final String TINSEL_PREVIEW_CARD = "tinsel_preview_card";
    public static final String TINSEL_VIEW_CARD = "tinsel_view_card";
    public static final String TITLEBAR = "titlebar";
    public static final String TOPIC_FEEDS_CUSTOMIZATION = "topic_feeds_customization";
    public static final String TOPIC_FEEDS_FAVORITES = "topic_feeds_favorites";
    public static final String TRANSLATION = "translation";
    public static final String TWO_LINE_COMPOSER_VIEW = "two_line_composer_view";
    /**
     * Same value as MODULE_UNKNOWN and NEUE_TAB_UNKNOWN.
     */
    public static final String UNKNOWN = "unknown";
    public static final String USER_LEFT_APP = "user_left_app";
    public static final String VIDEO_CHANNEL_FEED = "video_channel_feed";
    public static final String VIDEO_CHANNEL_PLAYER = "video_channel_player";
    /**
     * The value is "video_cover", leaving out the name's IMAGE part.
     */
    public static final String VIDEO_COVER_IMAGE = "video_cover";
    public static final String VIDEO_EDITING_MODULE = "video_editing_module";
    public static final String VIDEO_FULLSCREEN_PLAYER = "video_fullscreen_player";
    public static final String VIDEO_SAVE_THREAD_VIEW = "video_save_thread_view";
    public static final String VIDEO_SAVE_VIDEO_VIEW = "video_save_video_view";
    public static final String VIEW_ORIENTATION_LOCK_HELPER = "view_orientation_lock_helper";
    public static final String VOIP_CONTACT_PHOTO = "voip_contact_photo";
    public static final String VOIP_VOICEMAIL_AUDIO = "voip_voicemail_audio";
    public static final String WIDGET = "widget";
    /**
     * Fields 499 to 503 share the "zero_" prefix. MODULE_ZERO ("zero_module") also matches that
     * prefix, so startsWith("zero_") returns six fields, not five.
     */
    public static final String ZERO_CARRIER_MANAGER = "zero_carrier_manager";
    public static final String ZERO_EXTRA_CHARGES_DIALOG = "zero_extra_charges_dialog";
    public static final String ZERO_OPTIN_INTERSTITIAL = "zero_optin_interstitial";
    public static final String ZERO_PUSH = "zero_push";
    public static final String ZERO_UPSELL_DIALOG = "zero_upsell_dialog";
}
