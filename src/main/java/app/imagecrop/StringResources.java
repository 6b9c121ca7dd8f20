package app.imagecrop;

public abstract class StringResources {
    static {
        // These three are blank finals read at run time. The inline-valued fields are compile-time
        // constants that are copied into callers when those callers compile.
        crop_image_activity_no_permissions = 2131820776;
        crop_image_activity_title = 2131820777;
        pick_image_intent_chooser_title = 2131821169;
    }

    public static final int abc_action_bar_home_description = 2131820563;
    public static final int abc_action_bar_up_description = 2131820564;
    public static final int abc_action_menu_overflow_description = 2131820565;
    public static final int abc_action_mode_done = 2131820566;
    public static final int abc_activity_chooser_view_see_all = 2131820567;
    public static final int abc_activitychooserview_choose_application = 2131820568;
    public static final int abc_capital_off = 2131820569;
    public static final int abc_capital_on = 2131820570;
    public static final int abc_menu_alt_shortcut_label = 2131820571;
    public static final int abc_menu_ctrl_shortcut_label = 2131820572;
    public static final int abc_menu_delete_shortcut_label = 2131820573;
    public static final int abc_menu_enter_shortcut_label = 2131820574;
    public static final int abc_menu_function_shortcut_label = 2131820575;
    public static final int abc_menu_meta_shortcut_label = 2131820576;
    public static final int abc_menu_shift_shortcut_label = 2131820577;
    public static final int abc_menu_space_shortcut_label = 2131820578;
    public static final int abc_menu_sym_shortcut_label = 2131820579;
    public static final int abc_prepend_shortcut_label = 2131820580;
    public static final int abc_search_hint = 2131820581;
    public static final int abc_searchview_description_clear = 2131820582;
    public static final int abc_searchview_description_query = 2131820583;
    public static final int abc_searchview_description_search = 2131820584;
    public static final int abc_searchview_description_submit = 2131820585;
    public static final int abc_searchview_description_voice = 2131820586;
    public static final int abc_shareactionprovider_share_with = 2131820587;
    public static final int abc_shareactionprovider_share_with_application = 2131820588;
    public static final int abc_toolbar_collapse_description = 2131820589;
    /**
     * Each blank final must be assigned exactly once in the static block. The compiler rejects a
     * missing or repeated assignment.
     */
    public static final int crop_image_activity_no_permissions;
    public static final int crop_image_activity_title;
    /**
     * ViewIds has view IDs with these same names but different values. Use this class for text
     * lookups and ViewIds for views.
     */
    public static final int crop_image_menu_crop = 2131820778;
    public static final int crop_image_menu_flip = 2131820779;
    public static final int crop_image_menu_flip_horizontally = 2131820780;
    public static final int crop_image_menu_flip_vertically = 2131820781;
    public static final int crop_image_menu_rotate_left = 2131820782;
    public static final int crop_image_menu_rotate_right = 2131820783;
    public static final int pick_image_intent_chooser_title;

    public static final int search_menu_title = 2131821292;
    public static final int status_bar_notification_info_overflow = 2131821312;
}
