/*
 * Gives each drawable name its own int identifier, held in a public static int field that callers
 * read by name. The fields are declared in ascending name order, and their values rise in that
 * same order. Every value begins with the hexadecimal digits 0x7f08, and no two fields share a
 * value. The values are not contiguous across the list, so look up an identifier through its field
 * rather than by adding an offset to another field.
 */
package com.google.android.material;

/**
 * Abstract with no abstract methods, so it serves only as a namespace: every member is static and
 * is read as DrawableRes.fieldName without creating an instance. The fields are static but not
 * final, so they are not compile-time constants. javac therefore does not inline them into
 * callers, and they cannot be used as case labels in a switch statement; compare them with if/else
 * chains instead.
 */
public abstract class DrawableRes {

  // drawable
  public static int abc_ab_share_pack_mtrl_alpha = 0x7f080060;
  /**
   * The abc_ entries, from the field above through abc_vector_test, take consecutive values with
   * no gaps. They start at 0x7f080060 and rise by one per field, so the 79th entry,
   * abc_vector_test, is 0x7f080060 + 78 = 0x7f0800ae. Inserting a name inside this run while
   * keeping both orderings would mean renumbering every later entry.
   */
  public static int abc_action_bar_item_background_material = 0x7f080061;
  public static int abc_btn_borderless_material = 0x7f080062;
  public static int abc_btn_check_material = 0x7f080063;
  public static int abc_btn_check_material_anim = 0x7f080064;
  public static int abc_btn_check_to_on_mtrl_000 = 0x7f080065;
  public static int abc_btn_check_to_on_mtrl_015 = 0x7f080066;
  public static int abc_btn_colored_material = 0x7f080067;
  public static int abc_btn_default_mtrl_shape = 0x7f080068;
  public static int abc_btn_radio_material = 0x7f080069;
  public static int abc_btn_radio_material_anim = 0x7f08006a;
  public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08006b;
  public static int abc_btn_radio_to_on_mtrl_015 = 0x7f08006c;
  public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f08006d;
  public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f08006e;
  public static int abc_cab_background_internal_bg = 0x7f08006f;
  public static int abc_cab_background_top_material = 0x7f080070;
  public static int abc_cab_background_top_mtrl_alpha = 0x7f080071;
  public static int abc_control_background_material = 0x7f080072;
  public static int abc_dialog_material_background = 0x7f080073;
  public static int abc_edit_text_material = 0x7f080074;
  public static int abc_ic_ab_back_material = 0x7f080075;
  public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080076;
  public static int abc_ic_clear_material = 0x7f080077;
  public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080078;
  public static int abc_ic_go_search_api_material = 0x7f080079;
  public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08007a;
  public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08007b;
  public static int abc_ic_menu_overflow_material = 0x7f08007c;
  public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08007d;
  public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f08007e;
  public static int abc_ic_menu_share_mtrl_alpha = 0x7f08007f;
  public static int abc_ic_search_api_material = 0x7f080080;
  public static int abc_ic_voice_search_api_material = 0x7f080081;
  public static int abc_item_background_holo_dark = 0x7f080082;
  public static int abc_item_background_holo_light = 0x7f080083;
  public static int abc_list_divider_material = 0x7f080084;
  public static int abc_list_divider_mtrl_alpha = 0x7f080085;
  public static int abc_list_focused_holo = 0x7f080086;
  public static int abc_list_longpressed_holo = 0x7f080087;
  public static int abc_list_pressed_holo_dark = 0x7f080088;
  public static int abc_list_pressed_holo_light = 0x7f080089;
  public static int abc_list_selector_background_transition_holo_dark = 0x7f08008a;
  public static int abc_list_selector_background_transition_holo_light = 0x7f08008b;
  public static int abc_list_selector_disabled_holo_dark = 0x7f08008c;
  public static int abc_list_selector_disabled_holo_light = 0x7f08008d;
  public static int abc_list_selector_holo_dark = 0x7f08008e;
  public static int abc_list_selector_holo_light = 0x7f08008f;
  public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f080090;
  public static int abc_popup_background_mtrl_mult = 0x7f080091;
  public static int abc_ratingbar_indicator_material = 0x7f080092;
  public static int abc_ratingbar_material = 0x7f080093;
  public static int abc_ratingbar_small_material = 0x7f080094;
  public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080095;
  public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080096;
  public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080097;
  public static int abc_scrubber_primary_mtrl_alpha = 0x7f080098;
  public static int abc_scrubber_track_mtrl_alpha = 0x7f080099;
  public static int abc_seekbar_thumb_material = 0x7f08009a;
  public static int abc_seekbar_tick_mark_material = 0x7f08009b;
  public static int abc_seekbar_track_material = 0x7f08009c;
  public static int abc_spinner_mtrl_am_alpha = 0x7f08009d;
  public static int abc_spinner_textfield_background_material = 0x7f08009e;
  public static int abc_star_black_48dp = 0x7f08009f;
  public static int abc_star_half_black_48dp = 0x7f0800a0;
  public static int abc_switch_thumb_material = 0x7f0800a1;
  public static int abc_switch_track_mtrl_alpha = 0x7f0800a2;
  public static int abc_tab_indicator_material = 0x7f0800a3;
  public static int abc_tab_indicator_mtrl_alpha = 0x7f0800a4;
  public static int abc_text_cursor_material = 0x7f0800a5;
  public static int abc_text_select_handle_left_mtrl = 0x7f0800a6;
  public static int abc_text_select_handle_middle_mtrl = 0x7f0800a7;
  public static int abc_text_select_handle_right_mtrl = 0x7f0800a8;
  public static int abc_textfield_activated_mtrl_alpha = 0x7f0800a9;
  public static int abc_textfield_default_mtrl_alpha = 0x7f0800aa;
  public static int abc_textfield_search_activated_mtrl_alpha = 0x7f0800ab;
  public static int abc_textfield_search_default_mtrl_alpha = 0x7f0800ac;
  public static int abc_textfield_search_material = 0x7f0800ad;
  public static int abc_vector_test = 0x7f0800ae;
  /**
   * The ordering holds across prefixes: avd_hide_password comes after abc_vector_test, and its
   * value 0x7f0800b0 is still higher than 0x7f0800ae, although the step here is two rather than
   * one.
   */
  public static int avd_hide_password = 0x7f0800b0;
  public static int avd_show_password = 0x7f0800b1;
  /**
   * The eight btn_ fields form another unbroken run, 0x7f0800b9 through 0x7f0800c0. When checking
   * such a run in hexadecimal, remember that the value after 0x7f0800bf is 0x7f0800c0.
   */
  public static int btn_checkbox_checked_mtrl = 0x7f0800b9;
  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800ba;
  public static int btn_checkbox_unchecked_mtrl = 0x7f0800bb;
  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800bc;
  public static int btn_radio_off_mtrl = 0x7f0800bd;
  public static int btn_radio_off_to_on_mtrl_animation = 0x7f0800be;
  public static int btn_radio_on_mtrl = 0x7f0800bf;
  public static int btn_radio_on_to_off_mtrl_animation = 0x7f0800c0;
  /**
   * The fields above and below this line are adjacent, yet the value jumps from 0x7f0800c0 to
   * 0x7f080130, a difference of 0x70, or 112. The position of a declaration says nothing about how
   * far its value is from its neighbour's.
   */
  public static int design_fab_background = 0x7f080130;
  public static int design_ic_visibility = 0x7f080131;
  public static int design_ic_visibility_off = 0x7f080132;
  public static int design_password_eye = 0x7f080133;
  public static int design_snackbar_background = 0x7f080134;
  /**
   * The ic_ fields are the least regular stretch; from one field to the next the steps are 0xa,
   * 0x1, 0xb, 0x2, 0x1, 0x1, 0x3, 0x1, 0x1, 0x1 and 0x7. A range test between
   * ic_arrow_back_black_24 and ic_search_black_24 would therefore also accept numbers that no
   * field in this class holds.
   */
  public static int ic_arrow_back_black_24 = 0x7f080141;
  public static int ic_clear_black_24 = 0x7f08014b;
  public static int ic_clock_black_24dp = 0x7f08014c;
  public static int ic_keyboard_black_24dp = 0x7f080157;
  public static int ic_m3_chip_check = 0x7f080159;
  public static int ic_m3_chip_checked_circle = 0x7f08015a;
  public static int ic_m3_chip_close = 0x7f08015b;
  public static int ic_mtrl_checked_circle = 0x7f08015e;
  public static int ic_mtrl_chip_checked_black = 0x7f08015f;
  public static int ic_mtrl_chip_checked_circle = 0x7f080160;
  public static int ic_mtrl_chip_close_circle = 0x7f080161;
  public static int ic_search_black_24 = 0x7f080168;
  /**
   * The eleven m3_ fields are consecutive from 0x7f080178 to 0x7f080182. material_cursor_drawable
   * continues directly at 0x7f080183, so the m3_ and material_ runs together form one gapless
   * block of 21 values ending at 0x7f08018c.
   */
  public static int m3_appbar_background = 0x7f080178;
  public static int m3_avd_hide_password = 0x7f080179;
  public static int m3_avd_show_password = 0x7f08017a;
  public static int m3_password_eye = 0x7f08017b;
  public static int m3_popupmenu_background_overlay = 0x7f08017c;
  public static int m3_radiobutton_ripple = 0x7f08017d;
  public static int m3_selection_control_ripple = 0x7f08017e;
  public static int m3_tabs_background = 0x7f08017f;
  public static int m3_tabs_line_indicator = 0x7f080180;
  public static int m3_tabs_rounded_line_indicator = 0x7f080181;
  public static int m3_tabs_transparent_background = 0x7f080182;
  public static int material_cursor_drawable = 0x7f080183;
  public static int material_ic_calendar_black_24dp = 0x7f080184;
  public static int material_ic_clear_black_24dp = 0x7f080185;
  public static int material_ic_edit_black_24dp = 0x7f080186;
  public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f080187;
  public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f080188;
  public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080189;
  public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f08018a;
  public static int material_ic_menu_arrow_down_black_24dp = 0x7f08018b;
  public static int material_ic_menu_arrow_up_black_24dp = 0x7f08018c;
  /**
   * The 37 mtrl_ fields run from 0x7f08018d to 0x7f0801b1 (0x1b1 - 0x18d = 36, plus one) and
   * extend the block that began at m3_appbar_background. With navigation_empty_icon at 0x7f0801b2,
   * that block holds 59 fields whose values span exactly 59 numbers.
   */
  public static int mtrl_bottomsheet_drag_handle = 0x7f08018d;
  public static int mtrl_checkbox_button = 0x7f08018e;
  public static int mtrl_checkbox_button_checked_unchecked = 0x7f08018f;
  public static int mtrl_checkbox_button_icon = 0x7f080190;
  public static int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080191;
  public static int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080192;
  public static int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080193;
  public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080194;
  public static int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080195;
  public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080196;
  public static int mtrl_checkbox_button_unchecked_checked = 0x7f080197;
  public static int mtrl_dialog_background = 0x7f080198;
  public static int mtrl_dropdown_arrow = 0x7f080199;
  public static int mtrl_ic_arrow_drop_down = 0x7f08019a;
  public static int mtrl_ic_arrow_drop_up = 0x7f08019b;
  public static int mtrl_ic_cancel = 0x7f08019c;
  public static int mtrl_ic_check_mark = 0x7f08019d;
  public static int mtrl_ic_checkbox_checked = 0x7f08019e;
  public static int mtrl_ic_checkbox_unchecked = 0x7f08019f;
  public static int mtrl_ic_error = 0x7f0801a0;
  public static int mtrl_ic_indeterminate = 0x7f0801a1;
  public static int mtrl_navigation_bar_item_background = 0x7f0801a2;
  public static int mtrl_popupmenu_background = 0x7f0801a3;
  public static int mtrl_popupmenu_background_overlay = 0x7f0801a4;
  /**
   * Names that differ only in word order, such as mtrl_switch_thumb_checked_pressed and
   * mtrl_switch_thumb_pressed_checked, are separate fields with separate values, 0x7f0801a7 and
   * 0x7f0801aa, so one cannot stand in for the other.
   */
  public static int mtrl_switch_thumb = 0x7f0801a5;
  public static int mtrl_switch_thumb_checked = 0x7f0801a6;
  public static int mtrl_switch_thumb_checked_pressed = 0x7f0801a7;
  public static int mtrl_switch_thumb_checked_unchecked = 0x7f0801a8;
  public static int mtrl_switch_thumb_pressed = 0x7f0801a9;
  public static int mtrl_switch_thumb_pressed_checked = 0x7f0801aa;
  public static int mtrl_switch_thumb_pressed_unchecked = 0x7f0801ab;
  public static int mtrl_switch_thumb_unchecked = 0x7f0801ac;
  public static int mtrl_switch_thumb_unchecked_checked = 0x7f0801ad;
  public static int mtrl_switch_thumb_unchecked_pressed = 0x7f0801ae;
  public static int mtrl_switch_track = 0x7f0801af;
  public static int mtrl_switch_track_decoration = 0x7f0801b0;
  public static int mtrl_tabs_default_indicator = 0x7f0801b1;
  public static int navigation_empty_icon = 0x7f0801b2;
  /**
   * The steps widen again here: notification_action_background is 0x7f0801b6, four past
   * navigation_empty_icon. Inside this group, notification_bg sits two above it, and
   * notification_template_icon_bg sits two above notification_icon_background.
   */
  public static int notification_action_background = 0x7f0801b6;
  public static int notification_bg = 0x7f0801b8;
  public static int notification_bg_low = 0x7f0801b9;
  public static int notification_bg_low_normal = 0x7f0801ba;
  public static int notification_bg_low_pressed = 0x7f0801bb;
  public static int notification_bg_normal = 0x7f0801bc;
  public static int notification_bg_normal_pressed = 0x7f0801bd;
  public static int notification_icon_background = 0x7f0801be;
  public static int notification_template_icon_bg = 0x7f0801c0;
  public static int notification_template_icon_low_bg = 0x7f0801c1;
  public static int notification_tile_bg = 0x7f0801c2;
  public static int notify_panel_notification_icon_bg = 0x7f0801c3;
  /**
   * This is the largest jump in the list: from notify_panel_notification_icon_bg at 0x7f0801c3 to
   * test_level_drawable at 0x7f0802de, a difference of 0x11b, or 283.
   */
  public static int test_level_drawable = 0x7f0802de;
  public static int tooltip_frame_dark = 0x7f0802e0;
  /**
   * The last field holds the highest value, 0x7f0802e1, whose low sixteen bits are 0x02e1, or 737.
   * The class declares only 180 fields, so these values cannot serve directly as indices into an
   * array with one slot per field.
   */
  public static int tooltip_frame_light = 0x7f0802e1;
}
