package ru.velnevan.base;

public final class R {
    private R() {}

    public static final class anim {

        private anim() {}

        public static int enlarge = 2130771996;

        public static int layout_animation_show_emc = 2130771998;

        public static int screen_enter_popup = 2130772017;

        public static int screen_exit_popup = 2130772018;

        public static int show_emc = 2130772019;

        public static int show_main_screen_item = 2130772020;

        public static int show_main_screen_items_animation = 2130772021;

        public static int show_shop_product = 2130772022;

        public static int show_shop_product_animation = 2130772023;

        public static int show_shop_products_categories_animation = 2130772024;

        public static int show_shop_products_category = 2130772025;

        public static int w_items_anims = 2130772026;
    }

    public static final class animator {

        private animator() {}

        public static int appbar_elevation_0 = 2130837504;

        public static int flat_button_animator = 2130837508;

        public static int floating_button_animator = 2130837509;
    }

    public static final class attr {

        private attr() {}

        public static int containerCornerRadius = 2130968909;

        public static int containerDeltaLength = 2130968910;

        public static int containerShadowColor = 2130968911;

        public static int containerShadowRadius = 2130968912;

        public static int dayViewResource = 2130968970;

        public static int deltaX = 2130968979;

        public static int deltaY = 2130968980;

        public static int dotsClickable = 2130968997;

        public static int dotsColor = 2130968998;

        public static int dotsCornerRadius = 2130968999;

        public static int dotsElevation = 2130969000;

        public static int dotsSize = 2130969001;

        public static int dotsSpacing = 2130969002;

        public static int dotsWidthFactor = 2130969003;

        public static int dr_active = 2130969004;

        public static int dr_divider_visible = 2130969005;

        public static int dr_icon = 2130969006;

        public static int dr_icon_background = 2130969007;

        public static int dr_notifications = 2130969008;

        public static int dr_right_icon = 2130969009;

        public static int dr_selected_text = 2130969010;

        public static int dr_text = 2130969011;

        public static int dr_title = 2130969012;

        public static int dr_unselected_text = 2130969013;

        public static int enable = 2130969043;

        public static int hasBoundaries = 2130969158;

        public static int inDateStyle = 2130969199;

        public static int loader_animDur = 2130969366;

        public static int loader_bigCircleRadius = 2130969367;

        public static int loader_circleRadius = 2130969368;

        public static int loader_defaultColor = 2130969369;

        public static int loader_firstShadowColor = 2130969370;

        public static int loader_secondShadowColor = 2130969371;

        public static int loader_selectedColor = 2130969372;

        public static int loader_showRunningShadow = 2130969373;

        public static int locale_code_hint = 2130969374;

        public static int locale_code_text = 2130969375;

        public static int locale_code_title = 2130969376;

        public static int maxRowCount = 2130969465;

        public static int monthFooterResource = 2130969484;

        public static int monthHeaderResource = 2130969485;

        public static int monthViewClass = 2130969486;

        public static int orientation = 2130969566;

        public static int outDateStyle = 2130969567;

        public static int progressCount = 2130969614;

        public static int progressMode = 2130969615;

        public static int scrollMode = 2130969650;

        public static int segmentBackgroundColor = 2130969661;

        public static int segmentCornerRadius = 2130969662;

        public static int segmentMargins = 2130969663;

        public static int segmentSelectedBackgroundColor = 2130969664;

        public static int segmentSelectedStrokeColor = 2130969665;

        public static int segmentStrokeColor = 2130969666;

        public static int segmentStrokeWidth = 2130969667;

        public static int selectedDotColor = 2130969670;

        public static int theme_background_color_code = 2130969891;

        public static int theme_hint_color_code = 2130969892;

        public static int theme_icon_tint_color_code = 2130969893;

        public static int theme_inactive_color_code = 2130969894;

        public static int theme_text_color_code = 2130969895;

        public static int theme_title_color_code = 2130969896;

        public static int timePerSegment = 2130969922;

        public static int totalSegments = 2130969952;
    }

    public static final class color {

        private color() {}

        public static int accent_1 = 2131099673;

        public static int accent_2 = 2131099674;

        public static int accent_3 = 2131099675;

        public static int accent_4 = 2131099676;

        public static int accent_5 = 2131099677;

        public static int accent_6 = 2131099678;

        public static int app_default_screen_background = 2131099683;

        public static int background_chip = 2131099684;

        public static int button_text_lead2 = 2131099702;

        public static int button_text_opacity = 2131099703;

        public static int button_text_primary = 2131099704;

        public static int chip_text_color = 2131099711;

        public static int coal_1 = 2131099712;

        public static int coal_2 = 2131099713;

        public static int coal_3 = 2131099714;

        public static int coal_4 = 2131099715;

        public static int coal_5 = 2131099716;

        public static int coal_6 = 2131099717;

        public static int coal_7 = 2131099718;

        public static int coal_8 = 2131099719;

        public static int color_1 = 2131099720;

        public static int color_2 = 2131099721;

        public static int color_3 = 2131099722;

        public static int color_4 = 2131099723;

        public static int lead_1 = 2131099791;

        public static int lead_2 = 2131099792;

        public static int lead_3 = 2131099793;

        public static int lead_4 = 2131099794;

        public static int lead_5 = 2131099795;

        public static int polarr_1 = 2131100453;

        public static int polarr_2 = 2131100454;

        public static int polarr_3 = 2131100455;

        public static int polarr_4 = 2131100456;

        public static int polarr_5 = 2131100457;

        public static int polarr_6 = 2131100458;

        public static int polarr_7 = 2131100459;
    }

    public static final class dimen {

        private dimen() {}

        public static int card_long_height = 2131165268;

        public static int card_short_height = 2131165269;

        public static int card_tall_height = 2131165270;
    }

    public static final class drawable {

        private drawable() {}

        public static int background_button_appointment_primary = 2131230858;

        public static int background_button_appointment_primary_enabled = 2131230859;

        public static int background_button_filled_lead1 = 2131230860;

        public static int background_button_filled_lead1_enabled = 2131230861;

        public static int background_button_filled_lead3 = 2131230862;

        public static int background_button_filled_lead3_16dp = 2131230863;

        public static int background_button_filled_opacity = 2131230864;

        public static int background_button_filled_primary = 2131230865;

        public static int background_button_filled_primary_enabled = 2131230866;

        public static int background_button_incoming_call_control = 2131230867;

        public static int background_button_opacity_primary_enabled = 2131230868;

        public static int background_button_review = 2131230869;

        public static int background_button_review_enabled = 2131230870;

        public static int background_chip = 2131230871;

        public static int background_filled_coal_2_redius_20dp = 2131230872;

        public static int background_pin_code_btn = 2131230873;

        public static int bg_dr_edit_text = 2131230874;

        public static int bg_rounded_progress_coal1 = 2131230875;

        public static int bg_rounded_progress_coal4 = 2131230876;

        public static int bg_story_action = 2131230877;

        public static int bg_story_content_gradient_270 = 2131230878;

        public static int bordered_payment_button = 2131230879;

        public static int control_check = 2131230907;

        public static int control_check_box = 2131230908;

        public static int cursor_primary = 2131230909;

        public static int custom_cursor = 2131230910;

        public static int dashed_line_coal_5 = 2131230911;

        public static int dashed_line_coal_7 = 2131230912;

        public static int divider_dev = 2131230918;

        public static int dot_background = 2131230919;

        public static int gradient_4bffffff_radius_8dp = 2131231005;

        public static int gradient_bottom_to_top_a6000000_to_transparent = 2131231006;

        public static int gradient_bottom_to_top_a6000000_to_transparent_radius_8dp = 2131231007;

        public static int gradient_bottom_to_top_white_to_transparent = 2131231008;

        public static int gradient_top_to_bottom_a6000000_to_transparent = 2131231009;

        public static int gradient_top_to_bottom_a6000000_to_transparent_radius_8dp = 2131231010;

        public static int gradient_top_to_bottom_a6000000_to_transparent_radius_top_8dp = 2131231011;

        public static int gradient_top_to_bottom_white_to_transparent = 2131231012;

        public static int ic_add = 2131231013;

        public static int ic_add_medcard = 2131231014;

        public static int ic_ambulance = 2131231015;

        public static int ic_ambulance_call = 2131231016;

        public static int ic_answer = 2131231017;

        public static int ic_arrow = 2131231018;

        public static int ic_arrow_call = 2131231020;

        public static int ic_arrow_down = 2131231021;

        public static int ic_attention = 2131231022;

        public static int ic_audio = 2131231023;

        public static int ic_avatar_placeholder = 2131231024;

        public static int ic_back = 2131231025;

        public static int ic_bank_card = 2131231026;

        public static int ic_bank_card_master = 2131231027;

        public static int ic_bell = 2131231028;

        public static int ic_boy = 2131231029;

        public static int ic_bulb = 2131231030;

        public static int ic_call_accept = 2131231031;

        public static int ic_call_reject = 2131231038;

        public static int ic_camera = 2131231039;

        public static int ic_cart = 2131231040;

        public static int ic_chat = 2131231041;

        public static int ic_check_box_no = 2131231042;

        public static int ic_check_boxes_yes = 2131231043;

        public static int ic_check_circle = 2131231044;

        public static int ic_checkbox_checked = 2131231045;

        public static int ic_checkbox_square_checked = 2131231046;

        public static int ic_checkbox_square_unchecked = 2131231047;

        public static int ic_checkbox_unchecked = 2131231048;

        public static int ic_circle_plus = 2131231049;

        public static int ic_clinic = 2131231051;

        public static int ic_clinic_placeholder_round = 2131231052;

        public static int ic_clip = 2131231053;

        public static int ic_clock = 2131231054;

        public static int ic_close = 2131231056;

        public static int ic_confirm = 2131231057;

        public static int ic_contacts = 2131231058;

        public static int ic_copy = 2131231059;

        public static int ic_crash = 2131231060;

        public static int ic_cross = 2131231061;

        public static int ic_cross_circle = 2131231062;

        public static int ic_cross_close = 2131231063;

        public static int ic_cross_round = 2131231064;

        public static int ic_degree = 2131231065;

        public static int ic_delete = 2131231066;

        public static int ic_dev = 2131231067;

        public static int ic_disconnect = 2131231068;

        public static int ic_doctor = 2131231069;

        public static int ic_doctor_avatar_placeholder = 2131231070;

        public static int ic_doctor_default = 2131231071;

        public static int ic_done = 2131231072;

        public static int ic_dotted = 2131231073;

        public static int ic_download = 2131231074;

        public static int ic_download_file = 2131231075;

        public static int ic_duty_pediatrician = 2131231076;

        public static int ic_duty_therapist = 2131231077;

        public static int ic_edit = 2131231078;

        public static int ic_error = 2131231079;

        public static int ic_error_chat = 2131231080;

        public static int ic_error_dialog = 2131231081;

        public static int ic_esia = 2131231082;

        public static int ic_experience = 2131231083;

        public static int ic_female = 2131231084;

        public static int ic_file_dicom = 2131231085;

        public static int ic_file_doc = 2131231086;

        public static int ic_file_pdf = 2131231087;

        public static int ic_file_unknown = 2131231088;

        public static int ic_file_xls = 2131231089;

        public static int ic_filter = 2131231090;

        public static int ic_fingerprint = 2131231091;

        public static int ic_flip_camera = 2131231092;

        public static int ic_frame = 2131231093;

        public static int ic_girl = 2131231094;

        public static int ic_gpp = 2131231095;

        public static int ic_heart = 2131231096;

        public static int ic_heart_active = 2131231097;

        public static int ic_heart_v2 = 2131231098;

        public static int ic_info = 2131231099;

        public static int ic_kaplife_bank_card = 2131231100;

        public static int ic_kaplife_doctor = 2131231101;

        public static int ic_kaplife_user = 2131231102;

        public static int ic_laboratory = 2131231104;

        public static int ic_list = 2131231105;

        public static int ic_loader = 2131231106;

        public static int ic_location = 2131231107;

        public static int ic_location_button = 2131231108;

        public static int ic_lock = 2131231109;

        public static int ic_logo_bot = 2131231110;

        public static int ic_logo_esia = 2131231111;

        public static int ic_logo_near = 2131231112;

        public static int ic_logo_white = 2131231113;

        public static int ic_logout = 2131231114;

        public static int ic_male = 2131231118;

        public static int ic_map_marker = 2131231119;

        public static int ic_maps = 2131231120;

        public static int ic_mark = 2131231121;

        public static int ic_mark_selected = 2131231122;

        public static int ic_marker_polygon = 2131231123;

        public static int ic_men = 2131231124;

        public static int ic_menu_calendar = 2131231125;

        public static int ic_menu_chat = 2131231126;

        public static int ic_menu_home = 2131231127;

        public static int ic_menu_medical_card = 2131231128;

        public static int ic_menu_my_notes = 2131231129;

        public static int ic_menu_product = 2131231130;

        public static int ic_menu_profile = 2131231131;

        public static int ic_menu_sign_up = 2131231132;

        public static int ic_message = 2131231133;

        public static int ic_message_read = 2131231134;

        public static int ic_message_received = 2131231135;

        public static int ic_metro = 2131231136;

        public static int ic_metro_man = 2131231137;

        public static int ic_mic_off = 2131231138;

        public static int ic_mic_on = 2131231139;

        public static int ic_mini_clock = 2131231140;

        public static int ic_mini_doctor = 2131231141;

        public static int ic_minus_button = 2131231142;

        public static int ic_more = 2131231143;

        public static int ic_new_doctor = 2131231148;

        public static int ic_notification = 2131231149;

        public static int ic_notification_small = 2131231150;

        public static int ic_online = 2131231151;

        public static int ic_phone = 2131231152;

        public static int ic_picture = 2131231153;

        public static int ic_plus = 2131231154;

        public static int ic_plus_button = 2131231155;

        public static int ic_product_placeholder = 2131231156;

        public static int ic_radio_button = 2131231157;

        public static int ic_radio_button_point = 2131231158;

        public static int ic_rate = 2131231159;

        public static int ic_refresh = 2131231160;

        public static int ic_repeat = 2131231161;

        public static int ic_reviews = 2131231162;

        public static int ic_round_arrow = 2131231163;

        public static int ic_round_cross = 2131231164;

        public static int ic_search = 2131231165;

        public static int ic_send = 2131231167;

        public static int ic_settings = 2131231168;

        public static int ic_shield = 2131231169;

        public static int ic_small_arrow_down = 2131231170;

        public static int ic_small_arrow_right = 2131231171;

        public static int ic_sort = 2131231172;

        public static int ic_speaker_off = 2131231173;

        public static int ic_speaker_on = 2131231174;

        public static int ic_specialists = 2131231175;

        public static int ic_specialists_background = 2131231176;

        public static int ic_specialization_placeholder = 2131231177;

        public static int ic_star_empty = 2131231178;

        public static int ic_star_filled = 2131231179;

        public static int ic_star_normal = 2131231180;

        public static int ic_star_select = 2131231181;

        public static int ic_success = 2131231182;

        public static int ic_success_3c3c3c = 2131231183;

        public static int ic_telecheckup_step_consultation = 2131231184;

        public static int ic_telecheckup_step_form = 2131231185;

        public static int ic_telecheckup_step_research = 2131231186;

        public static int ic_three_point = 2131231187;

        public static int ic_value = 2131231188;

        public static int ic_video = 2131231189;

        public static int ic_video_off = 2131231190;

        public static int ic_video_on = 2131231191;

        public static int ic_walk = 2131231192;

        public static int ic_warning = 2131231193;

        public static int ic_women = 2131231194;

        public static int icon_incoming_call_control_camera = 2131231195;

        public static int icon_incoming_call_control_mic = 2131231196;

        public static int icon_incoming_call_control_speaker = 2131231197;

        public static int img_chat_avatar_placeholder = 2131231198;

        public static int img_esia = 2131231199;

        public static int img_labs = 2131231200;

        public static int img_logo = 2131231201;

        public static int img_logo_invitro = 2131231202;

        public static int layer_divider = 2131231204;

        public static int left_layer_divider = 2131231205;

        public static int left_line_decor = 2131231206;

        public static int ll_shadow = 2131231207;

        public static int logo_doctor_near = 2131231208;

        public static int oval_b83c3c3c = 2131231281;

        public static int oval_fill_000000_96dp = 2131231282;

        public static int oval_fill_195b5096 = 2131231283;

        public static int oval_fill_coal2 = 2131231284;

        public static int oval_fill_coal6 = 2131231285;

        public static int oval_fill_coal8 = 2131231286;

        public static int oval_fill_color3 = 2131231287;

        public static int oval_fill_ff3c41 = 2131231288;

        public static int oval_fill_ff3c41_stroke_2dp_white = 2131231289;

        public static int oval_fill_lead1 = 2131231290;

        public static int oval_fill_lead2 = 2131231291;

        public static int oval_fill_polar5 = 2131231292;

        public static int oval_fill_white = 2131231293;

        public static int oval_fill_white_alpha_20 = 2131231294;

        public static int oval_fill_white_stroke_2_3c3c3c = 2131231295;

        public static int oval_stroke_2_3c3c3c = 2131231296;

        public static int oval_stroke_2_coal6 = 2131231297;

        public static int oval_stroke_6dp_c4c4c4 = 2131231298;

        public static int placeholder_bought_product = 2131231299;

        public static int placeholder_clinic = 2131231300;

        public static int placeholder_clinic_icon = 2131231301;

        public static int placeholder_file = 2131231302;

        public static int placeholder_laboratory_icon = 2131231303;

        public static int placeholder_onboarding_image = 2131231304;

        public static int placeholder_product_specialist = 2131231305;

        public static int placeholder_radius_16dp_lead2 = 2131231306;

        public static int placeholder_radius_16dp_lead5 = 2131231307;

        public static int placeholder_radius_16dp_polarr3 = 2131231308;

        public static int placeholder_radius_8dp_lead2 = 2131231309;

        public static int placeholder_radius_8dp_polarr7 = 2131231310;

        public static int placeholder_shop_product = 2131231311;

        public static int placeholder_shop_product_category = 2131231312;

        public static int placeholder_telechackup_icon = 2131231313;

        public static int rectangle_fill_0f000000_radius_10dp = 2131231314;

        public static int rectangle_fill_7df7f7f7_radius_8dp = 2131231315;

        public static int rectangle_fill_accent2_radius_10dp = 2131231316;

        public static int rectangle_fill_coal2 = 2131231317;

        public static int rectangle_fill_coal2_radius_16dp = 2131231318;

        public static int rectangle_fill_coal2_radius_6dp = 2131231319;

        public static int rectangle_fill_coal2_radius_8dp = 2131231320;

        public static int rectangle_fill_coal3_radius_8dp = 2131231321;

        public static int rectangle_fill_coal4_radius_8dp = 2131231322;

        public static int rectangle_fill_coal_1_top_radius_24dp = 2131231323;

        public static int rectangle_fill_d9f1dd_radius_8dp = 2131231324;

        public static int rectangle_fill_edf6f9_radius_8dp = 2131231325;

        public static int rectangle_fill_f0f0f0_radius_10dp = 2131231326;

        public static int rectangle_fill_f0f0f0_radius_12dp = 2131231327;

        public static int rectangle_fill_f0f0f0_radius_20dp = 2131231328;

        public static int rectangle_fill_f0f0f0_radius_8dp = 2131231329;

        public static int rectangle_fill_f7f7f7_radius_8dp = 2131231330;

        public static int rectangle_fill_f7f7f7_top_radius_8dp = 2131231331;

        public static int rectangle_fill_lead1_radius_10dp = 2131231332;

        public static int rectangle_fill_lead1_radius_8dp = 2131231333;

        public static int rectangle_fill_lead2_radius_12dp = 2131231334;

        public static int rectangle_fill_lead2_radius_8dp = 2131231335;

        public static int rectangle_fill_lead3_radius_16dp = 2131231336;

        public static int rectangle_fill_lead3_radius_8dp = 2131231337;

        public static int rectangle_fill_polar3_radius_10dp = 2131231338;

        public static int rectangle_fill_polar3_radius_16dp = 2131231339;

        public static int rectangle_fill_polar3_radius_8dp = 2131231340;

        public static int rectangle_fill_polar4_radius_16dp = 2131231341;

        public static int rectangle_fill_primary_radius_10dp = 2131231342;

        public static int rectangle_fill_primary_radius_20dp = 2131231343;

        public static int rectangle_fill_white_grey_top_radius_16dp = 2131231344;

        public static int rectangle_fill_white_radius_16dp = 2131231345;

        public static int rectangle_fill_white_radius_16dp_top_right = 2131231346;

        public static int rectangle_fill_white_radius_7dp = 2131231347;

        public static int rectangle_fill_white_radius_8dp = 2131231348;

        public static int rectangle_fill_white_top_radius_6dp = 2131231349;

        public static int rectangle_filled_transparent_border_e0_radius_2dp = 2131231350;

        public static int rectangle_filled_transparent_border_e0_radius_5dp = 2131231351;

        public static int rectangle_filled_transperent_border_0d4cd3_radius_10dp = 2131231352;

        public static int rectangle_filled_transperent_border_41b98e_radius_16dp = 2131231353;

        public static int rectangle_filled_transperent_border_41b98e_radius_8dp = 2131231354;

        public static int rectangle_filled_transperent_border_coal4_radius_8dp = 2131231355;

        public static int rectangle_filled_transperent_border_polarr4_radius_16dp = 2131231356;

        public static int rectangle_filled_transperent_border_polarr4_radius_8dp = 2131231357;

        public static int rectangle_filled_white_border_bd_radius_5dp = 2131231358;

        public static int rectangle_stroke_coal3_radius_8dp = 2131231359;

        public static int ring_fill_f0f0f0 = 2131231360;

        public static int ring_fill_primary = 2131231361;

        public static int ring_fill_white = 2131231362;

        public static int ripple_rectangle_filled_white_border_05dp_dc_radius_8dp = 2131231363;

        public static int ripple_rectangle_filled_white_border_dc_radius_8dp = 2131231364;

        public static int rounded_button = 2131231365;

        public static int rounded_button_active = 2131231366;

        public static int rounded_button_passive = 2131231367;

        public static int rounded_button_small = 2131231368;

        public static int selector_on_boarding_tab = 2131231369;

        public static int shadow_bottom_fragment = 2131231370;

        public static int shadow_top = 2131231371;

        public static int shadow_up_down = 2131231372;

        public static int shape = 2131231373;

        public static int sw_thumb = 2131231374;

        public static int sw_track = 2131231375;

        public static int thumb_selector = 2131231377;

        public static int top_bottom_line_decor = 2131231380;

        public static int top_shadow_gradient = 2131231381;
    }

    public static final class font {

        private font() {}

        public static int bold = 2131296256;

        public static int gilroyheavy = 2131296257;

        public static int medium = 2131296258;

        public static int regular = 2131296259;

        public static int semibold = 2131296261;
    }

    public static final class id {

        private id() {}

        public static int accent1 = 2131361807;

        public static int accent2 = 2131361808;

        public static int accent3 = 2131361809;

        public static int accent4 = 2131361810;

        public static int allMonths = 2131361874;

        public static int coal1 = 2131362081;

        public static int coal2 = 2131362082;

        public static int coal3 = 2131362083;

        public static int coal4 = 2131362084;

        public static int coal5 = 2131362085;

        public static int coal6 = 2131362086;

        public static int coal7 = 2131362087;

        public static int coal8 = 2131362088;

        public static int color1 = 2131362091;

        public static int color2 = 2131362092;

        public static int color3 = 2131362093;

        public static int continuous = 2131362103;

        public static int endOfGrid = 2131362175;

        public static int endOfRow = 2131362176;

        public static int firstMonth = 2131362261;

        public static int horizontal = 2131362299;

        public static int lead1 = 2131362395;

        public static int lead2 = 2131362396;

        public static int lead3 = 2131362397;

        public static int lead4 = 2131362398;

        public static int none = 2131362513;

        public static int paged = 2131362544;

        public static int polarr1 = 2131362598;

        public static int polarr2 = 2131362599;

        public static int polarr3 = 2131362600;

        public static int polarr4 = 2131362601;

        public static int polarr5 = 2131362602;

        public static int polarr6 = 2131362603;

        public static int polarr7 = 2131362604;

        public static int vShadow = 2131363100;

        public static int vertical = 2131363109;

        public static int vgContentContainer = 2131363143;

        public static int vgMainActivityScreenContainer = 2131363179;
    }

    public static final class layout {

        private layout() {}

        public static int f_base_bottom_sheet = 2131558477;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int doctor = 2131755008;

        public static int ic_launcher = 2131755009;

        public static int ic_launcher_background = 2131755010;

        public static int ic_launcher_foreground = 2131755011;

        public static int ic_launcher_monochrome = 2131755012;

        public static int ic_launcher_round = 2131755013;

        public static int ic_launcher_round_background = 2131755014;

        public static int ic_launcher_round_foreground = 2131755015;

        public static int ic_launcher_round_monochrome = 2131755016;
    }

    public static final class raw {

        private raw() {}

        public static int logo_dr = 2131886568;

        public static int paper_unknown = 2131886569;
    }

    public static final class string {

        private string() {}

        public static int could_not_determine_the_last_location = 2131951684;

        public static int default_message = 2131951689;

        public static int error_in_request = 2131951693;

        public static int error_no_internet = 2131951694;

        public static int failed_to_get_company_information = 2131951752;

        public static int failed_to_get_the_list_of_clinics = 2131951753;

        public static int push_image_description = 2131951887;

        public static int push_message_incoming_call_accept = 2131951888;

        public static int push_message_incoming_call_reject = 2131951889;

        public static int yes_internet = 2131951902;
    }

    public static final class style {

        private style() {}

        public static int AppTheme = 2132017163;

        public static int AppTheme_EdgeToEdge = 2132017164;

        public static int ChipTextAppearance = 2132017444;

        public static int CustomChipStyle = 2132017445;

        public static int DialogTheme = 2132017446;

        public static int DrButton = 2132017447;

        public static int DrButton_Primary_Appointment = 2132017448;

        public static int DrButton_Primary_Esia = 2132017449;

        public static int DrButton_Primary_Filled = 2132017450;

        public static int DrButton_Primary_LeadThree = 2132017451;

        public static int DrButton_Primary_Opacity = 2132017452;

        public static int DrButton_Primary_Review = 2132017453;

        public static int DrButton_Primary_Welcome_Esia = 2132017454;

        public static int DrEditText = 2132017455;

        public static int ProgressBar = 2132017522;

        public static int ProgressBar_Medium = 2132017523;

        public static int ProgressBar_Small = 2132017524;

        public static int ShapeAppearance_App_SmallComponent = 2132017542;

        public static int TabLayout = 2132017605;

        public static int TabStyle = 2132017606;

        public static int ThemeOverlay_App_Switch = 2132017838;

        public static int ToolbarIcon = 2132017953;

        public static int ToolbarIcon_End = 2132017954;

        public static int ToolbarIcon_End_Lead = 2132017955;

        public static int ToolbarIcon_Start = 2132017956;

        public static int ToolbarIcon_Start_Lead = 2132017957;

        public static int ToolbarLayout = 2132017958;

        public static int ToolbarTitle = 2132017959;

        public static int ToolbarTitle_Secondary = 2132017960;

        public static int Widget_App_Switch = 2132017961;
    }

    public static final class styleable {

        private styleable() {}

        public static int[] CalendarView = {2130968970, 2130969158, 2130969199, 2130969465, 2130969484, 2130969485,
                2130969486, 2130969566, 2130969567, 2130969650};

        public static int CalendarView_dayViewResource = 0;

        public static int CalendarView_hasBoundaries = 1;

        public static int CalendarView_inDateStyle = 2;

        public static int CalendarView_maxRowCount = 3;

        public static int CalendarView_monthFooterResource = 4;

        public static int CalendarView_monthHeaderResource = 5;

        public static int CalendarView_monthViewClass = 6;

        public static int CalendarView_orientation = 7;

        public static int CalendarView_outDateStyle = 8;

        public static int CalendarView_scrollMode = 9;

        public static int[] CircularDotsLoader = {2130969367};

        public static int CircularDotsLoader_loader_bigCircleRadius = 0;

        public static int[] DotsIndicator = {2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002,
                2130969003, 2130969615, 2130969670};

        public static int DotsIndicator_dotsClickable = 0;

        public static int DotsIndicator_dotsColor = 1;

        public static int DotsIndicator_dotsCornerRadius = 2;

        public static int DotsIndicator_dotsElevation = 3;

        public static int DotsIndicator_dotsSize = 4;

        public static int DotsIndicator_dotsSpacing = 5;

        public static int DotsIndicator_dotsWidthFactor = 6;

        public static int DotsIndicator_progressMode = 7;

        public static int DotsIndicator_selectedDotColor = 8;

        public static int[] DotsLoaderBaseView = {2130969366, 2130969368, 2130969369, 2130969370, 2130969371,
                2130969372, 2130969373};

        public static int DotsLoaderBaseView_loader_animDur = 0;

        public static int DotsLoaderBaseView_loader_circleRadius = 1;

        public static int DotsLoaderBaseView_loader_defaultColor = 2;

        public static int DotsLoaderBaseView_loader_firstShadowColor = 3;

        public static int DotsLoaderBaseView_loader_secondShadowColor = 4;

        public static int DotsLoaderBaseView_loader_selectedColor = 5;

        public static int DotsLoaderBaseView_loader_showRunningShadow = 6;

        public static int[] DrImageView = {2130969893};

        public static int DrImageView_theme_icon_tint_color_code = 0;

        public static int[] DrView = {2130969891};

        public static int DrView_theme_background_color_code = 0;

        public static int[] EditTextWithTitleDrView = {16843088, 16843296, 2130969005, 2130969011, 2130969012,
                2130969374, 2130969376, 2130969892, 2130969895, 2130969896};

        public static int EditTextWithTitleDrView_android_hint = 0;

        public static int EditTextWithTitleDrView_android_inputType = 1;

        public static int EditTextWithTitleDrView_dr_divider_visible = 2;

        public static int EditTextWithTitleDrView_dr_text = 3;

        public static int EditTextWithTitleDrView_dr_title = 4;

        public static int EditTextWithTitleDrView_locale_code_hint = 5;

        public static int EditTextWithTitleDrView_locale_code_title = 6;

        public static int EditTextWithTitleDrView_theme_hint_color_code = 7;

        public static int EditTextWithTitleDrView_theme_text_color_code = 8;

        public static int EditTextWithTitleDrView_theme_title_color_code = 9;

        public static int[] IncomingCallFeatureControlsDrView = {2130969006, 2130969007, 2130969010, 2130969013
                };

        public static int IncomingCallFeatureControlsDrView_dr_icon = 0;

        public static int IncomingCallFeatureControlsDrView_dr_icon_background = 1;

        public static int IncomingCallFeatureControlsDrView_dr_selected_text = 2;

        public static int IncomingCallFeatureControlsDrView_dr_unselected_text = 3;

        public static int[] ProgressBarSegment = {2130969661, 2130969662, 2130969663, 2130969664, 2130969665,
                2130969666, 2130969667, 2130969922, 2130969952};

        public static int ProgressBarSegment_segmentBackgroundColor = 0;

        public static int ProgressBarSegment_segmentCornerRadius = 1;

        public static int ProgressBarSegment_segmentMargins = 2;

        public static int ProgressBarSegment_segmentSelectedBackgroundColor = 3;

        public static int ProgressBarSegment_segmentSelectedStrokeColor = 4;

        public static int ProgressBarSegment_segmentStrokeColor = 5;

        public static int ProgressBarSegment_segmentStrokeWidth = 6;

        public static int ProgressBarSegment_timePerSegment = 7;

        public static int ProgressBarSegment_totalSegments = 8;

        public static int[] SearchInputDrView = {16843088};

        public static int SearchInputDrView_android_hint = 0;

        public static int[] ShadowContainer = {2130968909, 2130968910, 2130968911, 2130968912, 2130968979,
                2130968980, 2130969043};

        public static int ShadowContainer_containerCornerRadius = 0;

        public static int ShadowContainer_containerDeltaLength = 1;

        public static int ShadowContainer_containerShadowColor = 2;

        public static int ShadowContainer_containerShadowRadius = 3;

        public static int ShadowContainer_deltaX = 4;

        public static int ShadowContainer_deltaY = 5;

        public static int ShadowContainer_enable = 6;

        public static int[] StoriesProgressView = {2130969614};

        public static int StoriesProgressView_progressCount = 0;

        public static int[] TabBarItemDrView = {2130969004, 2130969006, 2130969008, 2130969011, 2130969375,
                2130969893, 2130969894};

        public static int TabBarItemDrView_dr_active = 0;

        public static int TabBarItemDrView_dr_icon = 1;

        public static int TabBarItemDrView_dr_notifications = 2;

        public static int TabBarItemDrView_dr_text = 3;

        public static int TabBarItemDrView_locale_code_text = 4;

        public static int TabBarItemDrView_theme_icon_tint_color_code = 5;

        public static int TabBarItemDrView_theme_inactive_color_code = 6;

        public static int[] TextInputFormView = {16843087, 16843088, 2130969012};

        public static int TextInputFormView_android_hint = 1;

        public static int TextInputFormView_android_text = 0;

        public static int TextInputFormView_dr_title = 2;

        public static int[] TextViewWithTitleDrView = {16843088, 2130969005, 2130969009, 2130969011, 2130969012,
                2130969374, 2130969376, 2130969892, 2130969895, 2130969896};

        public static int TextViewWithTitleDrView_android_hint = 0;

        public static int TextViewWithTitleDrView_dr_divider_visible = 1;

        public static int TextViewWithTitleDrView_dr_right_icon = 2;

        public static int TextViewWithTitleDrView_dr_text = 3;

        public static int TextViewWithTitleDrView_dr_title = 4;

        public static int TextViewWithTitleDrView_locale_code_hint = 5;

        public static int TextViewWithTitleDrView_locale_code_title = 6;

        public static int TextViewWithTitleDrView_theme_hint_color_code = 7;

        public static int TextViewWithTitleDrView_theme_text_color_code = 8;

        public static int TextViewWithTitleDrView_theme_title_color_code = 9;

        public static int[] TranslatableTextDrView = {2130969374, 2130969375, 2130969891, 2130969892, 2130969895
                };

        public static int TranslatableTextDrView_locale_code_hint = 0;

        public static int TranslatableTextDrView_locale_code_text = 1;

        public static int TranslatableTextDrView_theme_background_color_code = 2;

        public static int TranslatableTextDrView_theme_hint_color_code = 3;

        public static int TranslatableTextDrView_theme_text_color_code = 4;

        public static int[] TranslatedEditTextDrView = {2130969374, 2130969375, 2130969892, 2130969895};

        public static int TranslatedEditTextDrView_locale_code_hint = 0;

        public static int TranslatedEditTextDrView_locale_code_text = 1;

        public static int TranslatedEditTextDrView_theme_hint_color_code = 2;

        public static int TranslatedEditTextDrView_theme_text_color_code = 3;
    }

    public static final class transition {

        private transition() {}

        public static int stories_exit_transition = 2132148224;

        public static int stories_transition = 2132148225;
    }

    public static final class xml {

        private xml() {}

        public static int data_extraction_rules = 2132213760;

        public static int file_provider_paths = 2132213761;

        public static int marker = 2132213764;

        public static int network_security_config = 2132213765;
    }
}
