package app.imagecrop;

/** View ID resources. */
public abstract class ViewIds {

    static {
        // These ten IDs are blank finals set at class init, not inline. That makes them not
        // compile-time constants: other classes read them at run time, and they cannot be used as
        // switch case labels.
        CropOverlayView = 2131230724;
        CropProgressBar = 2131230725;
        ImageView_image = 2131230727;
        cropImageView = 2131231028;
        crop_image_menu_crop = 2131231029;
        crop_image_menu_flip = 2131231030;
        crop_image_menu_flip_horizontally = 2131231031;
        crop_image_menu_flip_vertically = 2131231032;
        crop_image_menu_rotate_left = 2131231033;
        crop_image_menu_rotate_right = 2131231034;
    }

    /**
     * Each blank final must be assigned exactly once in the static block above. A missing or
     * repeated assignment fails to compile.
     */
    public static final int CropOverlayView;
    public static final int CropProgressBar;
    public static final int ImageView_image;
    /**
     * Fields with inline values are compile-time constants and are copied into each class that
     * uses them at that class's compile time. After changing one, recompile its users too.
     */
    public static final int action_bar = 2131230792;
    public static final int action_bar_activity_content = 2131230793;
    public static final int action_bar_container = 2131230794;
    public static final int action_bar_root = 2131230795;
    public static final int action_bar_spinner = 2131230796;
    public static final int action_bar_subtitle = 2131230797;
    public static final int action_bar_title = 2131230798;
    public static final int action_container = 2131230800;
    public static final int action_context_bar = 2131230801;
    public static final int action_divider = 2131230802;
    public static final int action_image = 2131230803;
    public static final int action_menu_divider = 2131230804;
    public static final int action_menu_presenter = 2131230805;
    public static final int action_mode_bar = 2131230806;
    public static final int action_mode_bar_stub = 2131230807;
    public static final int action_mode_close_button = 2131230808;
    public static final int action_text = 2131230809;
    public static final int actions = 2131230810;
    public static final int activity_chooser_view_content = 2131230812;
    public static final int add = 2131230817;
    public static final int alertTitle = 2131230824;
    public static final int async = 2131230833;
    public static final int blocking = 2131230893;
    public static final int bottom = 2131230898;
    public static final int buttonPanel = 2131230931;
    public static final int center = 2131230973;
    public static final int centerCrop = 2131230974;
    public static final int centerInside = 2131230975;
    public static final int checkbox = 2131230992;
    public static final int chronometer = 2131230999;
    public static final int content = 2131231015;
    public static final int contentPanel = 2131231016;
    /**
     * A value here that matches no view in the inflated layout makes findViewById return null.
     */
    public static final int cropImageView;
    /**
     * StringResources has fields with the same names but different values. These name views and
     * menu items, not text.
     */
    public static final int crop_image_menu_crop;
    public static final int crop_image_menu_flip;
    public static final int crop_image_menu_flip_horizontally;
    public static final int crop_image_menu_flip_vertically;
    public static final int crop_image_menu_rotate_left;
    public static final int crop_image_menu_rotate_right;
    public static final int custom = 2131231039;
    public static final int customPanel = 2131231040;
    public static final int decor_content_parent = 2131231079;
    public static final int default_activity_button = 2131231081;
    public static final int edit_query = 2131231151;
    public static final int end = 2131231155;
    public static final int expand_activities_button = 2131231190;
    public static final int expanded_menu = 2131231191;
    public static final int fitCenter = 2131231209;
    public static final int forever = 2131231214;
    public static final int group_divider = 2131231229;
    public static final int home = 2131231246;
    public static final int icon = 2131231249;
    public static final int icon_group = 2131231250;
    public static final int image = 2131231255;
    public static final int info = 2131231282;
    public static final int italic = 2131231291;
    public static final int left = 2131231313;
    public static final int line1 = 2131231331;
    public static final int line3 = 2131231332;
    public static final int listMode = 2131231334;
    public static final int list_item = 2131231335;
    public static final int message = 2131231374;
    public static final int multiply = 2131231436;
    public static final int none = 2131231454;
    public static final int normal = 2131231455;
    public static final int notification_background = 2131231457;
    public static final int notification_main_column = 2131231458;
    public static final int notification_main_column_container = 2131231459;
    public static final int off = 2131231461;
    public static final int on = 2131231462;
    public static final int onTouch = 2131231465;
    public static final int oval = 2131231469;
    public static final int parentPanel = 2131231473;
    public static final int progress_circular = 2131231539;
    public static final int progress_horizontal = 2131231541;
    public static final int radio = 2131231558;
    public static final int rectangle = 2131231562;
    public static final int right = 2131231590;
    public static final int right_icon = 2131231593;
    public static final int right_side = 2131231594;
    public static final int screen = 2131231610;
    public static final int scrollIndicatorDown = 2131231612;
    public static final int scrollIndicatorUp = 2131231613;
    public static final int scrollView = 2131231614;
    public static final int search_badge = 2131231617;
    public static final int search_bar = 2131231618;
    public static final int search_button = 2131231619;
    public static final int search_close_btn = 2131231620;
    public static final int search_edit_frame = 2131231621;
    public static final int search_go_btn = 2131231622;
    public static final int search_mag_icon = 2131231626;
    public static final int search_plate = 2131231627;
    public static final int search_src_text = 2131231628;
    public static final int search_voice_btn = 2131231630;
    public static final int select_dialog_listview = 2131231632;
    public static final int shortcut = 2131231694;
    public static final int spacer = 2131231714;
    public static final int split_action_bar = 2131231719;
    public static final int src_atop = 2131231723;
    public static final int src_in = 2131231724;
    public static final int src_over = 2131231725;
    public static final int start = 2131231730;
    public static final int submenuarrow = 2131231742;
    public static final int submit_area = 2131231743;
    public static final int tabMode = 2131231747;
    public static final int tag_transition_group = 2131231757;
    public static final int tag_unhandled_key_event_manager = 2131231758;
    public static final int tag_unhandled_key_listeners = 2131231759;
    public static final int text = 2131231766;
    public static final int text2 = 2131231768;
    public static final int textSpacerNoButtons = 2131231778;
    public static final int textSpacerNoTitle = 2131231779;
    public static final int time = 2131231794;
    public static final int title = 2131231800;
    public static final int titleDividerNoCustom = 2131231802;
    public static final int title_template = 2131231807;
    public static final int top = 2131231814;
    public static final int topPanel = 2131231828;
    public static final int uniform = 2131231872;
    public static final int up = 2131231874;
    public static final int wrap_content = 2131231896;
}
