/*
 * Holds a table of named int values, one public static field per name, read directly as
 * ColorRes.name without any instance or method. Fields appear in character order of their names,
 * and the values rise in that same order but not by one each time, so gaps mark values no field
 * here holds. No field is final, so any code with access can overwrite a value, and every later
 * reader sees the new number.
 */
package com.valdano.intent.sdk;

/**
 * Abstract with no abstract members, so it serves only as a holder of static fields; it cannot be
 * created with new, though a subclass could still be declared.
 */
public abstract class ColorRes {

    /**
     * The abc_ block is dense: its 25 fields take every value from 2131099648 to 2131099672 in
     * name order. Across the whole class the spread is wider than the field count:
     * tooltip_background_light minus this first value is 916, while there are 114 fields, so a
     * value minus 2131099648 is not a position in the list.
     */
    public static int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static int abc_background_cache_hint_selector_material_light = 2131099649;
    public static int abc_btn_colored_borderless_text_material = 2131099650;
    public static int abc_btn_colored_text_material = 2131099651;
    public static int abc_color_highlight_material = 2131099652;
    public static int abc_decor_view_status_guard = 2131099653;
    public static int abc_decor_view_status_guard_light = 2131099654;
    public static int abc_hint_foreground_material_dark = 2131099655;
    public static int abc_hint_foreground_material_light = 2131099656;
    /**
     * Each _dark field sits exactly one below its _light partner, because "dark" sorts before
     * "light" and the two names differ only there; here they are 2131099657 and 2131099658.
     */
    public static int abc_primary_text_disable_only_material_dark = 2131099657;
    public static int abc_primary_text_disable_only_material_light = 2131099658;
    public static int abc_primary_text_material_dark = 2131099659;
    public static int abc_primary_text_material_light = 2131099660;
    public static int abc_search_url_text = 2131099661;
    public static int abc_search_url_text_normal = 2131099662;
    public static int abc_search_url_text_pressed = 2131099663;
    public static int abc_search_url_text_selected = 2131099664;
    public static int abc_secondary_text_material_dark = 2131099665;
    public static int abc_secondary_text_material_light = 2131099666;
    public static int abc_tint_btn_checkable = 2131099667;
    public static int abc_tint_default = 2131099668;
    public static int abc_tint_edittext = 2131099669;
    public static int abc_tint_seek_thumb = 2131099670;
    public static int abc_tint_spinner = 2131099671;
    public static int abc_tint_switch_track = 2131099672;
    public static int accent_material_dark = 2131099673;
    public static int accent_material_light = 2131099674;
    /**
     * 2131099677, between androidx_core_secondary_text_default_material_light and
     * background_floating_material_dark, belongs to no field in this class.
     */
    public static int androidx_core_ripple_material_light = 2131099675;
    public static int androidx_core_secondary_text_default_material_light = 2131099676;
    public static int background_floating_material_dark = 2131099678;
    public static int background_floating_material_light = 2131099679;
    public static int background_material_dark = 2131099680;
    public static int background_material_light = 2131099681;
    public static int bright_foreground_disabled_material_dark = 2131099682;
    public static int bright_foreground_disabled_material_light = 2131099683;
    public static int bright_foreground_inverse_material_dark = 2131099684;
    public static int bright_foreground_inverse_material_light = 2131099685;
    public static int bright_foreground_material_dark = 2131099686;
    public static int bright_foreground_material_light = 2131099687;
    /**
     * The step from 2131099687 to 2131099692 leaves four values with no field.
     */
    public static int button_material_dark = 2131099692;
    public static int button_material_light = 2131099693;
    /**
     * Camel-case names sort among the snake-case ones by character code, so this block follows
     * button_material_light. For the same reason, color_green_ic_radio_button_checked comes after
     * colorTextSecondary, because the underscore sorts above every capital letter.
     */
    public static int colorBackgroundPrimary = 2131099739;
    public static int colorBrandPrimary = 2131099740;
    public static int colorButtonBrandFillDisabled = 2131099741;
    public static int colorButtonBrandText = 2131099742;
    public static int colorButtonBrandTextDisabled = 2131099743;
    public static int colorButtonBrandTextFocused = 2131099744;
    public static int colorButtonBrandTextPressed = 2131099745;
    public static int colorFillDisabled = 2131099746;
    public static int colorFillHint = 2131099747;
    public static int colorFillPrimary = 2131099748;
    public static int colorFillSecondary = 2131099749;
    /**
     * colorFillSecondary ends at 2131099749 and colorText starts at 2131099754, another gap.
     */
    public static int colorText = 2131099754;
    public static int colorTextDisabled = 2131099755;
    public static int colorTextPrimary = 2131099756;
    public static int colorTextSecondary = 2131099757;
    public static int color_green_ic_radio_button_checked = 2131099765;
    public static int dim_foreground_disabled_material_dark = 2131099816;
    public static int dim_foreground_disabled_material_light = 2131099817;
    public static int dim_foreground_material_dark = 2131099818;
    public static int dim_foreground_material_light = 2131099819;
    public static int error_color_material_dark = 2131099821;
    public static int error_color_material_light = 2131099822;
    public static int foreground_material_dark = 2131099823;
    public static int foreground_material_light = 2131099824;
    public static int highlighted_text_material_dark = 2131099825;
    public static int highlighted_text_material_light = 2131099826;
    public static int jsonViewer_textColorBool = 2131099829;
    public static int jsonViewer_textColorNull = 2131099830;
    public static int jsonViewer_textColorNumber = 2131099831;
    public static int jsonViewer_textColorString = 2131099832;
    /**
     * The jump from jsonViewer_textColorString at 2131099832 to 2131100245 is the widest in the
     * class. After it, the material_ names keep rising across their own smaller gaps, such as
     * 2131100247 to 2131100249.
     */
    public static int material_blue_grey_800 = 2131100245;
    public static int material_blue_grey_900 = 2131100246;
    public static int material_blue_grey_950 = 2131100247;
    public static int material_deep_teal_200 = 2131100249;
    public static int material_deep_teal_500 = 2131100250;
    public static int material_grey_100 = 2131100317;
    public static int material_grey_300 = 2131100318;
    /**
     * material_grey_50 falls between 300 and 600 because the suffixes compare as text, not as
     * numbers: "5" sorts after "3" and before "6", so 50 takes 2131100319.
     */
    public static int material_grey_50 = 2131100319;
    public static int material_grey_600 = 2131100320;
    public static int material_grey_800 = 2131100321;
    public static int material_grey_850 = 2131100322;
    public static int material_grey_900 = 2131100323;
    public static int notification_action_color_filter = 2131100460;
    public static int notification_icon_bg_color = 2131100461;
    /**
     * The ph_ names come before phone_pe_ because the underscore sorts below "o".
     */
    public static int ph_colorAccent = 2131100535;
    public static int ph_colorPrimary = 2131100536;
    public static int ph_colorPrimaryDark = 2131100537;
    public static int ph_textColor = 2131100538;
    public static int ph_textColorAccent = 2131100539;
    public static int phone_pe_gradient_end_color = 2131100540;
    public static int phone_pe_gradient_start_color = 2131100541;
    /**
     * After skipping 2131100542, the last 22 fields hold every value from 2131100543 to 2131100564
     * without a gap.
     */
    public static int primary_dark_material_dark = 2131100543;
    public static int primary_dark_material_light = 2131100544;
    public static int primary_material_dark = 2131100545;
    public static int primary_material_light = 2131100546;
    public static int primary_text_default_material_dark = 2131100547;
    public static int primary_text_default_material_light = 2131100548;
    public static int primary_text_disabled_material_dark = 2131100549;
    public static int primary_text_disabled_material_light = 2131100550;
    public static int ripple_material_dark = 2131100551;
    public static int ripple_material_light = 2131100552;
    public static int secondary_text_default_material_dark = 2131100553;
    public static int secondary_text_default_material_light = 2131100554;
    public static int secondary_text_disabled_material_dark = 2131100555;
    public static int secondary_text_disabled_material_light = 2131100556;
    public static int switch_thumb_disabled_material_dark = 2131100557;
    public static int switch_thumb_disabled_material_light = 2131100558;
    public static int switch_thumb_material_dark = 2131100559;
    public static int switch_thumb_material_light = 2131100560;
    public static int switch_thumb_normal_material_dark = 2131100561;
    public static int switch_thumb_normal_material_light = 2131100562;
    public static int tooltip_background_dark = 2131100563;
    public static int tooltip_background_light = 2131100564;
}
