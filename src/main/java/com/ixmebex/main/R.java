package com.ixmebex.main;

public final class R {
    private R() {
    }

    public static final class bool {
        public static int propane_app = 2131034117;
        public static int white_labeled = 2131034118;

        private bool() {
        }
    }

    public static final class color {
        public static int background_color = 2131099677;
        public static int black = 2131099682;
        public static int blue = 2131099683;
        public static int dark_purple = 2131099714;
        public static int diesel_color = 2131099753;
        public static int gasoline_color = 2131099770;
        public static int gray = 2131099771;
        public static int green = 2131099772;
        public static int info_blue = 2131099756;
        public static int light_gray = 2131099777;
        public static int light_purple = 2131099778;
        public static int oil_color = 2131100438;
        public static int orange = 2131100439;
        public static int other_fuel_color = 2131100440;
        public static int primary_color = 2131100442;
        public static int propane_color = 2131100451;
        public static int red = 2131100452;
        public static int secondary_color = 2131100455;
        public static int signal_strength_color = 2131100460;
        public static int text_color = 2131100535;
        public static int water_color = 2131100553;
        public static int white = 2131100554;

        private color() {
        }
    }

    public static final class drawable {
        public static int account = 2131230847;
        public static int amazon = 2131230848;
        public static int battery_00 = 2131230851;
        public static int battery_100 = 2131230852;
        public static int battery_25 = 2131230853;
        public static int battery_50 = 2131230854;
        public static int battery_75 = 2131230855;
        public static int chevron_left = 2131230864;
        public static int drop_half_full = 2131230889;
        public static int ellipse_horizontal = 2131230890;
        public static int ellipse_vertical = 2131230891;
        public static int flame = 2131230973;
        public static int full_logo = 2131230974;
        public static int full_logo_dark = 2131230975;
        public static int full_sun = 2131230976;
        public static int gauge = 2131230977;
        public static int gavel = 2131230978;
        public static int heart = 2131230984;
        public static int ic_amex = 2131230985;
        public static int ic_diners = 2131230997;
        public static int ic_discover = 2131230998;
        public static int ic_launcher_background = 2131231000;
        public static int ic_launcher_foreground = 2131231001;
        public static int ic_mastercard = 2131231015;
        public static int ic_send_invite_dark = 2131231022;
        public static int ic_send_invite_light = 2131231023;
        public static int ic_share_device_dark = 2131231024;
        public static int ic_share_device_light = 2131231025;
        public static int ic_visa = 2131231026;
        public static int icon_back = 2131230859;
        public static int icon_fuel_tank = 2131231027;
        public static int icon_fuel_tank_dark = 2131231028;
        public static int icon_loading_antenna_1 = 2131231029;
        public static int icon_loading_antenna_2 = 2131231030;
        public static int icon_loading_antenna_3 = 2131231031;
        public static int icon_loading_antenna_full = 2131231032;
        public static int icon_map = 2131231033;
        public static int icon_notifications = 2131231034;
        public static int icon_success = 2131231035;
        public static int icon_tank_120 = 2131231036;
        public static int icon_tank_120_dark = 2131231037;
        public static int icon_tank_500 = 2131231038;
        public static int icon_tank_500_dark = 2131231039;
        public static int image_green_led_on = 2131231040;
        public static int image_led_off = 2131231041;
        public static int image_no_device = 2131231042;
        public static int image_no_device_dark = 2131231043;
        public static int image_peeled_label = 2131231044;
        public static int image_posting_interval = 2131231045;
        public static int image_posting_interval_dark = 2131231046;
        public static int image_remote_ready = 2131231047;
        public static int image_tank_mount_ag = 2131231048;
        public static int image_tank_mount_fuel = 2131231049;
        public static int image_tank_mount_ug = 2131231050;
        public static int image_yellow_led_on = 2131231051;
        public static int img_credit_cards = 2131231052;
        public static int img_device_activation_card = 2131231053;
        public static int img_tank_monitor = 2131231054;
        public static int info = 2131231056;
        public static int invite_user = 2131231057;
        public static int left_arrow = 2131230860;
        public static int link = 2131231058;
        public static int logout = 2131231059;
        public static int map_marker = 2131231071;
        public static int menu = 2131231082;
        public static int moon = 2131231083;
        public static int partly_sunny = 2131231135;
        public static int pin_drop = 2131231137;
        public static int press_icon = 2131231139;
        public static int refresh = 2131231140;
        public static int send = 2131231141;
        public static int settings = 2131231142;
        public static int share_device = 2131231143;
        public static int signal_cellular_0 = 2131231144;
        public static int signal_cellular_1 = 2131231145;
        public static int signal_cellular_2 = 2131231146;
        public static int signal_cellular_3 = 2131231147;
        public static int signal_cellular_4 = 2131231148;
        public static int signal_cellular_nodata = 2131231149;
        public static int status_icon = 2131231150;
        public static int support_icon = 2131231295;
        public static int truck_icon = 2131231299;
        public static int user_add = 2131231300;
        public static int user_icon = 2131230878;
        public static int visibility = 2131231301;
        public static int visibility_off = 2131231302;
        public static int wifi_off = 2131231303;

        private drawable() {
        }
    }

    public static final class font {
        public static int poppins_bold_700 = 2131296256;
        public static int poppins_medium_500 = 2131296257;
        public static int poppins_regular_400 = 2131296258;

        private font() {
        }
    }

    public static final class raw {
        public static int amplifyconfiguration = 2131951616;
        public static int video_sensor_connection_ag = 2131951619;
        public static int video_sensor_connection_ug = 2131951620;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2132017257;
        public static int app_pns = 2132017258;
        public static int app_store_link = 2132017259;
        public static int business_id = 2132017288;
        public static int data_security_url = 2132017347;
        public static int default_notification_channel_id = 2132017350;
        public static int privacy_policy_url = 2132017657;
        public static int stripe_pk_live = 2132017814;
        public static int stripe_pk_test = 2132017815;
        public static int stripe_url = 2132017826;
        public static int terms_of_service_url = 2132017841;

        private string() {
        }
    }

    public static final class style {
        public static int CustomCalendarFullscreenTheme = 2132082984;
        public static int CustomCalendarTheme = 2132082985;
        public static int CustomConfirmButtonStyle = 2132082986;
        public static int CustomDatePickerTheme = 2132082987;
        public static int Theme_Main = 2132083382;
        public static int Theme_MyPropane_NoActionBar = 2132083460;
        public static int Theme_Transparent = 2132083461;

        private style() {
        }
    }
}
