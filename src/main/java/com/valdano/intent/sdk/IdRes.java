/*
 * Maps names to fixed int values through public static fields, one per name, read as IdRes.name
 * with no instance or method. Names are in character order and the values climb with them, with
 * unused values between some neighbours, so the order is predictable but the spacing is not. The
 * fields are not final, so an assignment anywhere changes the value every later reader gets.
 */
package com.valdano.intent.sdk;

/**
 * Abstract with no abstract members, so it works only as a namespace for these static fields, and
 * new IdRes() does not compile.
 */
public abstract class IdRes {

    /**
     * The first and last fields span 2131361807 to 2131363252, a difference of 1445, while the
     * class declares 166 fields, so a value cannot be turned into a list position by subtracting
     * this one.
     */
    public static int accessibility_action_clickable_span = 2131361807;
    /**
     * The 32 accessibility_custom_action_ fields, with suffixes 0 to 31, take the unbroken run
     * 2131361808 to 2131361839 right after accessibility_action_clickable_span. They follow the
     * text order of their suffixes, not numeric order.
     */
    public static int accessibility_custom_action_0 = 2131361808;
    public static int accessibility_custom_action_1 = 2131361809;
    public static int accessibility_custom_action_10 = 2131361810;
    public static int accessibility_custom_action_11 = 2131361811;
    public static int accessibility_custom_action_12 = 2131361812;
    public static int accessibility_custom_action_13 = 2131361813;
    public static int accessibility_custom_action_14 = 2131361814;
    public static int accessibility_custom_action_15 = 2131361815;
    public static int accessibility_custom_action_16 = 2131361816;
    public static int accessibility_custom_action_17 = 2131361817;
    public static int accessibility_custom_action_18 = 2131361818;
    public static int accessibility_custom_action_19 = 2131361819;
    /**
     * Because suffixes compare as text, _2 comes after _19 and holds 2131361820, one above _19's
     * 2131361819, while _3 follows _29 at 2131361831.
     */
    public static int accessibility_custom_action_2 = 2131361820;
    public static int accessibility_custom_action_20 = 2131361821;
    public static int accessibility_custom_action_21 = 2131361822;
    public static int accessibility_custom_action_22 = 2131361823;
    public static int accessibility_custom_action_23 = 2131361824;
    public static int accessibility_custom_action_24 = 2131361825;
    public static int accessibility_custom_action_25 = 2131361826;
    public static int accessibility_custom_action_26 = 2131361827;
    public static int accessibility_custom_action_27 = 2131361828;
    public static int accessibility_custom_action_28 = 2131361829;
    public static int accessibility_custom_action_29 = 2131361830;
    public static int accessibility_custom_action_3 = 2131361831;
    public static int accessibility_custom_action_30 = 2131361832;
    public static int accessibility_custom_action_31 = 2131361833;
    /**
     * _4 through _9 close the run at 2131361834 to 2131361839, and the next field, action_bar,
     * skips four values to reach 2131361844.
     */
    public static int accessibility_custom_action_4 = 2131361834;
    public static int accessibility_custom_action_5 = 2131361835;
    public static int accessibility_custom_action_6 = 2131361836;
    public static int accessibility_custom_action_7 = 2131361837;
    public static int accessibility_custom_action_8 = 2131361838;
    public static int accessibility_custom_action_9 = 2131361839;
    public static int action_bar = 2131361844;
    public static int action_bar_activity_content = 2131361845;
    public static int action_bar_container = 2131361846;
    public static int action_bar_root = 2131361847;
    public static int action_bar_spinner = 2131361848;
    public static int action_bar_subtitle = 2131361849;
    public static int action_bar_title = 2131361850;
    /**
     * 2131361851 is skipped between action_bar_title and action_container. Later gaps, such as
     * 2131361854 to 2131361857, show the values are sparse even within one prefix.
     */
    public static int action_container = 2131361852;
    public static int action_context_bar = 2131361853;
    public static int action_divider = 2131361854;
    public static int action_image = 2131361857;
    public static int action_menu_divider = 2131361858;
    public static int action_menu_presenter = 2131361859;
    public static int action_mode_bar = 2131361860;
    public static int action_mode_bar_stub = 2131361861;
    public static int action_mode_close_button = 2131361862;
    public static int action_text = 2131361865;
    public static int actions = 2131361866;
    public static int activity_chooser_view_content = 2131361867;
    public static int add = 2131361868;
    public static int alertTitle = 2131361872;
    public static int app_icon = 2131361891;
    public static int app_name = 2131361895;
    public static int async = 2131361900;
    public static int blocking = 2131361919;
    public static int buttonPanel = 2131361968;
    public static int checkbox = 2131362016;
    public static int checked = 2131362017;
    public static int chronometer = 2131362020;
    /**
     * The four circle_ fields are in alphabetical order, four, one, three, two, so their values
     * 2131362023 to 2131362026 do not follow the counting order of the words.
     */
    public static int circle_four = 2131362023;
    public static int circle_one = 2131362024;
    public static int circle_three = 2131362025;
    public static int circle_two = 2131362026;
    public static int content = 2131362056;
    public static int contentPanel = 2131362057;
    public static int custom = 2131362068;
    public static int customPanel = 2131362069;
    public static int decor_content_parent = 2131362086;
    public static int default_activity_button = 2131362087;
    public static int dialog_button = 2131362097;
    public static int edit_query = 2131362126;
    public static int error_container = 2131362149;
    public static int error_message = 2131362150;
    public static int expand_activities_button = 2131362175;
    public static int expanded_menu = 2131362176;
    public static int forever = 2131362195;
    public static int fragment_container_view_tag = 2131362197;
    public static int gridview = 2131362214;
    public static int group_divider = 2131362216;
    public static int home = 2131362237;
    public static int icon = 2131362244;
    public static int icon_group = 2131362246;
    public static int image = 2131362251;
    public static int info = 2131362264;
    public static int italic = 2131362268;
    /**
     * line1 and line3 are neighbours in name order here and take the consecutive values 2131362378
     * and 2131362379.
     */
    public static int line1 = 2131362378;
    public static int line3 = 2131362379;
    /**
     * listMode comes before list_item since "M" sorts below the underscore. The same rule puts
     * progressBar before progress_circular and titleDividerNoCustom before title_template.
     */
    public static int listMode = 2131362385;
    public static int list_item = 2131362386;
    public static int loading_animation = 2131362433;
    public static int message = 2131362478;
    public static int multiply = 2131362513;
    public static int none = 2131362535;
    public static int normal = 2131362536;
    public static int notification_background = 2131362538;
    public static int notification_main_column = 2131362539;
    public static int notification_main_column_container = 2131362540;
    public static int off = 2131362541;
    public static int on = 2131362548;
    public static int parentPanel = 2131362557;
    public static int pay_via_text_view = 2131362566;
    public static int phonepe_webview = 2131362586;
    public static int progressBar = 2131362597;
    public static int progress_circular = 2131362599;
    public static int progress_horizontal = 2131362600;
    public static int radio = 2131362604;
    public static int right_icon = 2131362630;
    public static int right_side = 2131362631;
    /**
     * right_side is 2131362631 and screen is 2131362745, a gap of 114 between neighbours.
     */
    public static int screen = 2131362745;
    public static int scrollIndicatorDown = 2131362747;
    public static int scrollIndicatorUp = 2131362748;
    public static int scrollView = 2131362749;
    public static int search_badge = 2131362756;
    public static int search_bar = 2131362757;
    public static int search_button = 2131362759;
    public static int search_close_btn = 2131362760;
    public static int search_edit_frame = 2131362761;
    public static int search_go_btn = 2131362762;
    public static int search_mag_icon = 2131362763;
    public static int search_plate = 2131362764;
    public static int search_src_text = 2131362765;
    public static int search_voice_btn = 2131362779;
    public static int select_dialog_listview = 2131362782;
    public static int shortcut = 2131362789;
    public static int spacer = 2131362807;
    public static int special_effects_controller_view_tag = 2131362808;
    public static int split_action_bar = 2131362811;
    public static int src_atop = 2131362816;
    public static int src_in = 2131362817;
    public static int src_over = 2131362818;
    public static int submenuarrow = 2131362833;
    public static int submit_area = 2131362834;
    public static int tabMode = 2131362844;
    /**
     * The 13 tag_ fields form a dense run, 2131362845 to 2131362857.
     */
    public static int tag_accessibility_actions = 2131362845;
    public static int tag_accessibility_clickable_spans = 2131362846;
    public static int tag_accessibility_heading = 2131362847;
    public static int tag_accessibility_pane_title = 2131362848;
    public static int tag_on_apply_window_listener = 2131362849;
    public static int tag_on_receive_content_listener = 2131362850;
    public static int tag_on_receive_content_mime_types = 2131362851;
    public static int tag_screen_reader_focusable = 2131362852;
    public static int tag_state_description = 2131362853;
    public static int tag_transition_group = 2131362854;
    public static int tag_unhandled_key_event_manager = 2131362855;
    public static int tag_unhandled_key_listeners = 2131362856;
    public static int tag_window_insets_animation_callback = 2131362857;
    /**
     * text and text2 sort before textSpacerNoButtons because a name ending early and the digit "2"
     * both come before "S".
     */
    public static int text = 2131362860;
    public static int text2 = 2131362861;
    public static int textSpacerNoButtons = 2131362863;
    public static int textSpacerNoTitle = 2131362864;
    public static int time = 2131362910;
    public static int title = 2131362911;
    public static int titleDividerNoCustom = 2131362912;
    public static int title_template = 2131362913;
    public static int topPanel = 2131362919;
    /**
     * The largest gap in the class sits here: topPanel is 2131362919 and unchecked is 2131363194,
     * 275 apart.
     */
    public static int unchecked = 2131363194;
    public static int uniform = 2131363195;
    public static int up = 2131363199;
    public static int view_tree_lifecycle_owner = 2131363232;
    /**
     * 2131363233 is skipped between view_tree_lifecycle_owner and this field.
     */
    public static int view_tree_saved_state_registry_owner = 2131363234;
    public static int view_tree_view_model_store_owner = 2131363235;
    public static int visible_removing_fragment_view_tag = 2131363241;
    /**
     * wrap_content is the last name in order and so holds the largest value, 2131363252.
     */
    public static int wrap_content = 2131363252;
}
