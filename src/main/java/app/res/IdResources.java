/*
 * Groups named int identifiers as static final fields of a final class with no methods, so their
 * values cannot change after the class is initialized. Most fields get their value inline. Twelve
 * are blank finals that are filled in by the static block at the end. Fields are listed in
 * ascending order of value, which also matches their alphabetical order.
 */
package app.res;

public final class IdResources {
	/**
	 * Each field initialized with a literal like this is a compile-time constant. javac copies its
	 * value into every class that reads it, so a change here reaches those classes only when they
	 * are recompiled, and the field can be used as a switch case label.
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
	public static final int blocking = 2131296324;
	public static final int bottom = 2131296326;
	/**
	 * This field is a blank final with no value on this line, so it is not a compile-time
	 * constant. Other classes read it from this class at run time rather than having it copied in,
	 * and it cannot serve as a switch case label.
	 */
	public static final int btn_back;
	public static final int btn_manu_input;
	public static final int buttonPanel = 2131296368;
	/**
	 * The four capture_ fields follow the same blank-final pattern; their values come from the
	 * static block.
	 */
	public static final int capture_container;
	public static final int capture_crop_view;
	public static final int capture_preview;
	public static final int capture_scan_line;
	public static final int checkbox = 2131296389;
	public static final int chronometer = 2131296390;
	public static final int content = 2131296406;
	public static final int contentPanel = 2131296407;
	public static final int custom = 2131296431;
	public static final int customPanel = 2131296432;
	/**
	 * The decode fields are blank finals as well and are read at run time.
	 */
	public static final int decode;
	public static final int decode_failed;
	public static final int decode_succeeded;
	public static final int decor_content_parent = 2131296447;
	public static final int default_activity_button = 2131296448;
	public static final int edit_query = 2131296468;
	public static final int end = 2131296471;
	public static final int expand_activities_button = 2131296498;
	public static final int expanded_menu = 2131296499;
	public static final int forever = 2131296526;
	public static final int group_divider = 2131296539;
	public static final int home = 2131296542;
	public static final int icon = 2131296547;
	public static final int icon_group = 2131296548;
	public static final int image = 2131296554;
	public static final int info = 2131296564;
	public static final int italic = 2131296566;
	public static final int iv_dengguang = 2131296616;
	public static final int iv_shuoming = 2131296687;
	public static final int left = 2131296723;
	public static final int line1 = 2131296725;
	public static final int line3 = 2131296726;
	public static final int listMode = 2131296727;
	public static final int list_item = 2131296728;
	public static final int message = 2131296807;
	public static final int multiply = 2131296815;
	public static final int none = 2131296824;
	public static final int normal = 2131296825;
	public static final int notification_background = 2131296827;
	public static final int notification_main_column = 2131296828;
	public static final int notification_main_column_container = 2131296829;
	public static final int parentPanel = 2131296841;
	public static final int progress_circular = 2131296854;
	public static final int progress_horizontal = 2131296856;
	/**
	 * This field is a blank final that is assigned in the static block.
	 */
	public static final int quit;
	public static final int radio = 2131296874;
	/**
	 * The two fields here are blank finals assigned in the static block.
	 */
	public static final int restart_preview;
	public static final int return_scan_result;
	public static final int right = 2131296882;
	public static final int right_icon = 2131296885;
	public static final int right_side = 2131296886;
	public static final int rl_bottom = 2131296898;
	public static final int screen = 2131296990;
	public static final int scrollIndicatorDown = 2131296992;
	public static final int scrollIndicatorUp = 2131296993;
	public static final int scrollView = 2131296994;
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
	public static final int shortcut = 2131297021;
	public static final int spacer = 2131297032;
	public static final int split_action_bar = 2131297034;
	public static final int src_atop = 2131297039;
	public static final int src_in = 2131297040;
	public static final int src_over = 2131297041;
	public static final int start = 2131297043;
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
	public static final int time = 2131297077;
	public static final int title = 2131297080;
	public static final int titleDividerNoCustom = 2131297081;
	public static final int title_template = 2131297085;
	public static final int top = 2131297088;
	public static final int topPanel = 2131297089;
	public static final int uniform = 2131297292;
	public static final int up = 2131297294;
	public static final int wrap_content = 2131297330;



    static{
    	// The block runs once, when the class is first initialized. Java requires each blank final
    	// above to be assigned exactly once here. Dropping or repeating an assignment is a compile
    	// error.
    	btn_back=2131296339;
    	btn_manu_input=2131296356;
    	capture_container=2131296371;
    	capture_crop_view=2131296372;
    	capture_preview=2131296373;
    	capture_scan_line=2131296374;
    	decode=2131296444;
    	decode_failed=2131296445;
    	decode_succeeded=2131296446;
    	quit=2131296873;
    	restart_preview=2131296880;
    	return_scan_result=2131296881;
    }
}
