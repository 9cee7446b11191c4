/*
 * Holds named int id values for lookup from code. Most fields carry literal values and are
 * compile-time constants, which the compiler copies into every class that reads them. Fifteen,
 * from button to vp_photos in declaration order, are blank finals given their values in the static
 * block. Reads of those go through the field at run time and trigger class initialization. Values
 * rise strictly in declaration order across both kinds, so each value belongs to one field in this
 * class.
 */
package photopicker.ui;

// Clase IdResources autogenerada. NO MODIFICAR.
public final class IdResources {
    /**
     * action_bar through action_mode_close_button hold the sixteen consecutive values 2131296276
     * to 2131296291. action_text then skips 2131296292 and continues at 2131296293.
     */
    public static final int action_bar = 2131296276;
    public static final int action_bar_activity_content = 2131296277;
    public static final int action_bar_container = 2131296278;
    public static final int action_bar_root = 2131296279;
    public static final int action_bar_spinner = 2131296280;
    public static final int action_bar_subtitle = 2131296281;
    public static final int action_bar_title = 2131296282;
    public static final int action_container = 2131296283;
    public static final int action_context_bar = 2131296284;
    public static final int action_divider = 2131296285;
    public static final int action_image = 2131296286;
    public static final int action_menu_divider = 2131296287;
    public static final int action_menu_presenter = 2131296288;
    public static final int action_mode_bar = 2131296289;
    public static final int action_mode_bar_stub = 2131296290;
    public static final int action_mode_close_button = 2131296291;
    public static final int action_text = 2131296293;
    public static final int actions = 2131296297;
    public static final int activity_chooser_view_content = 2131296298;
    public static final int add = 2131296299;
    public static final int alertTitle = 2131296300;
    public static final int async = 2131296308;
    public static final int auto = 2131296309;
    public static final int blocking = 2131296324;
    public static final int bottom = 2131296326;
    /**
     * Blank final assigned 2131296366 in the static block, which places it between bottom's
     * 2131296326 and buttonPanel's 2131296368 in the ascending order.
     */
    public static final int button;
    public static final int buttonPanel = 2131296368;
    public static final int center = 2131296385;
    public static final int checkbox = 2131296389;
    public static final int chronometer = 2131296390;
    /**
     * Blank final. Its static value 2131296405 directly precedes content's 2131296406 and
     * contentPanel's 2131296407, making three consecutive values.
     */
    public static final int container;
    public static final int content = 2131296406;
    public static final int contentPanel = 2131296407;
    public static final int coordinator = 2131296424;
    public static final int custom = 2131296431;
    public static final int customPanel = 2131296432;
    public static final int decor_content_parent = 2131296447;
    public static final int default_activity_button = 2131296448;
    /**
     * Blank final with 2131296451. This delete is a separate field from DrawableIds.delete, whose
     * value is 2131230863, so code that needs both must qualify each by class.
     */
    public static final int delete;
    public static final int design_bottom_sheet = 2131296453;
    public static final int design_menu_item_action_area = 2131296454;
    public static final int design_menu_item_action_area_stub = 2131296455;
    public static final int design_menu_item_text = 2131296456;
    public static final int design_navigation_view = 2131296457;
    /**
     * Because done is a blank final, a switch over an id cannot use case IdResources.done. case
     * IdResources.add compiles, since add is a literal constant. Such blank-final fields can only
     * be matched with if comparisons.
     */
    public static final int done;
    public static final int edit_query = 2131296468;
    public static final int end = 2131296471;
    public static final int expand_activities_button = 2131296498;
    public static final int expanded_menu = 2131296499;
    public static final int fill = 2131296502;
    public static final int filled = 2131296505;
    public static final int fixed = 2131296507;
    public static final int forever = 2131296526;
    public static final int ghost_view = 2131296535;
    public static final int group_divider = 2131296539;
    public static final int home = 2131296542;
    public static final int icon = 2131296547;
    public static final int icon_group = 2131296548;
    public static final int image = 2131296554;
    public static final int info = 2131296564;
    public static final int italic = 2131296566;
    public static final int item_touch_helper_previous_elevation = 2131296569;
    /**
     * iv_dir_cover, iv_pager and iv_photo are all blank finals. iv_pager and iv_photo are
     * 2131296673 and 2131296675, two apart, and all three fall between
     * item_touch_helper_previous_elevation's 2131296569 and labeled's 2131296716.
     */
    public static final int iv_dir_cover;
    public static final int iv_pager;
    public static final int iv_photo;
    public static final int labeled = 2131296716;
    public static final int largeLabel = 2131296717;
    public static final int left = 2131296723;
    public static final int line1 = 2131296725;
    public static final int line3 = 2131296726;
    public static final int listMode = 2131296727;
    public static final int list_item = 2131296728;
    public static final int masked = 2131296801;
    public static final int message = 2131296807;
    public static final int mini = 2131296811;
    public static final int mtrl_child_content_container = 2131296813;
    public static final int mtrl_internal_children_alpha_tag = 2131296814;
    public static final int multiply = 2131296815;
    public static final int navigation_header_container = 2131296818;
    public static final int none = 2131296824;
    public static final int normal = 2131296825;
    public static final int notification_background = 2131296827;
    public static final int notification_main_column = 2131296828;
    public static final int notification_main_column_container = 2131296829;
    public static final int outline = 2131296836;
    public static final int parallax = 2131296839;
    public static final int parentPanel = 2131296841;
    public static final int parent_matrix = 2131296842;
    /**
     * photoPagerFragment and photoPickerFragment are blank finals set to the adjacent values
     * 2131296843 and 2131296844, just after parent_matrix's 2131296842.
     */
    public static final int photoPagerFragment;
    public static final int photoPickerFragment;
    public static final int pin = 2131296847;
    public static final int progress_circular = 2131296854;
    public static final int progress_horizontal = 2131296856;
    public static final int radio = 2131296874;
    public static final int right = 2131296882;
    public static final int right_icon = 2131296885;
    public static final int right_side = 2131296886;
    /**
     * Blank final with 2131296985, two below save_image_matrix's 2131296987.
     */
    public static final int rv_photos;
    public static final int save_image_matrix = 2131296987;
    public static final int save_non_transition_alpha = 2131296988;
    public static final int save_scale_type = 2131296989;
    public static final int screen = 2131296990;
    public static final int scrollIndicatorDown = 2131296992;
    public static final int scrollIndicatorUp = 2131296993;
    public static final int scrollView = 2131296994;
    public static final int scrollable = 2131296995;
    /**
     * search_badge through select_dialog_listview take the eleven consecutive values 2131297000 to
     * 2131297010.
     */
    public static final int search_badge = 2131297000;
    public static final int search_bar = 2131297001;
    public static final int search_button = 2131297002;
    public static final int search_close_btn = 2131297003;
    public static final int search_edit_frame = 2131297004;
    public static final int search_go_btn = 2131297005;
    public static final int search_mag_icon = 2131297006;
    public static final int search_plate = 2131297007;
    public static final int search_src_text = 2131297008;
    public static final int search_voice_btn = 2131297009;
    public static final int select_dialog_listview = 2131297010;
    public static final int selected = 2131297012;
    public static final int shortcut = 2131297021;
    public static final int smallLabel = 2131297027;
    public static final int snackbar_action = 2131297028;
    public static final int snackbar_text = 2131297029;
    public static final int spacer = 2131297032;
    public static final int split_action_bar = 2131297034;
    public static final int src_atop = 2131297039;
    public static final int src_in = 2131297040;
    public static final int src_over = 2131297041;
    public static final int start = 2131297043;
    public static final int stretch = 2131297046;
    public static final int submenuarrow = 2131297047;
    public static final int submit_area = 2131297048;
    public static final int tabMode = 2131297052;
    public static final int tag_transition_group = 2131297058;
    public static final int tag_unhandled_key_event_manager = 2131297059;
    public static final int tag_unhandled_key_listeners = 2131297060;
    public static final int text = 2131297063;
    public static final int text2 = 2131297065;
    public static final int textSpacerNoButtons = 2131297066;
    public static final int textSpacerNoTitle = 2131297067;
    public static final int text_input_password_toggle = 2131297071;
    public static final int textinput_counter = 2131297073;
    public static final int textinput_error = 2131297074;
    public static final int textinput_helper_text = 2131297075;
    public static final int time = 2131297077;
    public static final int title = 2131297080;
    public static final int titleDividerNoCustom = 2131297081;
    public static final int title_template = 2131297085;
    /**
     * Blank final with 2131297087, between title_template's 2131297085 and top's 2131297088.
     */
    public static final int toolbar;
    public static final int top = 2131297088;
    public static final int topPanel = 2131297089;
    public static final int touch_outside = 2131297092;
    /**
     * The five transition fields run from 2131297093 to 2131297097. The blank final tv_dir_name
     * then jumps to 2131297185, and uniform to 2131297292.
     */
    public static final int transition_current_scene = 2131297093;
    public static final int transition_layout_save = 2131297094;
    public static final int transition_position = 2131297095;
    public static final int transition_scene_layoutid_cache = 2131297096;
    public static final int transition_transform = 2131297097;
    public static final int tv_dir_name;
    public static final int uniform = 2131297292;
    public static final int unlabeled = 2131297293;
    public static final int up = 2131297294;
    /**
     * v_rl and v_selected are blank finals with the adjacent values 2131297297 and 2131297298. Two
     * values lie between up's 2131297294 and v_rl.
     */
    public static final int v_rl;
    public static final int v_selected;
    public static final int view_offset_helper = 2131297316;
    public static final int visible = 2131297320;
    /**
     * Blank final with 2131297325, between visible's 2131297320 and wrap_content's 2131297330, the
     * largest value here.
     */
    public static final int vp_photos;
    public static final int wrap_content = 2131297330;

    static {
        // Runs once at class initialization and must assign each of the fifteen blank finals
        // exactly once. A blank final added above without an assignment here stops the class from
        // compiling.
        button = 2131296366;
        container = 2131296405;
        delete = 2131296451;
        done = 2131296462;
        iv_dir_cover = 2131296618;
        iv_pager = 2131296673;
        iv_photo = 2131296675;
        photoPagerFragment = 2131296843;
        photoPickerFragment = 2131296844;
        rv_photos = 2131296985;
        toolbar = 2131297087;
        tv_dir_name = 2131297185;
        v_rl = 2131297297;
        v_selected = 2131297298;
        vp_photos = 2131297325;
    }

    /**
     * Explicit public no-argument constructor. With only static fields, an instance holds no
     * state, and every value is reached through the class.
     */
    public IdResources() {
       
    }
}
