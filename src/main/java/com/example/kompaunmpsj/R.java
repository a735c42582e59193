package com.example.kompaunmpsj;

public final class R {

    public static final class array {
        public static final int carapenyerahan_array = 2131099649;
        public static final int negeri_array = 2131099648;
    }

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
        public static final int text_size = 2130968578;
    }

    public static final class drawable {
        public static final int background = 2130837504;
        public static final int background_black = 2130837505;
        public static final int bylawkenderaan = 2130837506;
        public static final int bylawkenderaan2x = 2130837507;
        public static final int bylawoffender = 2130837508;
        public static final int bylawoffender2x = 2130837509;
        public static final int ic_action_bluetooth_connected = 2130837510;
        public static final int ic_action_camera = 2130837511;
        public static final int ic_action_done = 2130837512;
        public static final int ic_action_new_label = 2130837513;
        public static final int ic_action_overflow = 2130837514;
        public static final int ic_action_save = 2130837515;
        public static final int ic_action_search = 2130837516;
        public static final int ic_action_send = 2130837517;
        public static final int ic_action_share = 2130837518;
        public static final int ic_action_star = 2130837519;
        public static final int ic_action_storage = 2130837520;
        public static final int ic_action_video = 2130837521;
        public static final int ic_launcher = 2130837522;
        public static final int kesenakmen = 2130837523;
        public static final int kesenakmen2x = 2130837524;
        public static final int kesihatan = 2130837525;
        public static final int kesihatan2x = 2130837526;
        public static final int laulintas = 2130837527;
        public static final int laulintas2x = 2130837528;
        public static final int mpsjlogo = 2130837529;
        public static final int pit_camera = 2130837530;
        public static final int pit_doc = 2130837531;
        public static final int pit_exit = 2130837532;
        public static final int pit_pilihan = 2130837533;
        public static final int pit_printer = 2130837534;
        public static final int pit_saman = 2130837535;
        public static final int pit_simpan = 2130837536;
        public static final int printericon = 2130837537;
        public static final int printheader = 2130837538;
        public static final int pzmlogo = 2130837539;
        public static final int sitaan = 2130837540;
        public static final int sitaan2x = 2130837541;
    }

    public static final class id {
        public static final int TextView01 = 2131296341;
        public static final int TextView02 = 2131296343;
        public static final int TextViewL10 = 2131296324;
        public static final int action_dicetak = 2131296382;
        public static final int action_exit = 2131296386;
        public static final int action_kompaun = 2131296380;
        public static final int action_muatnaik = 2131296387;
        public static final int action_pencetak = 2131296384;
        public static final int action_scan = 2131296383;
        public static final int action_semak = 2131296388;
        public static final int action_settings = 2131296385;
        public static final int action_simpan = 2131296389;
        public static final int action_simpanan = 2131296381;
        public static final int btnCapturePicture = 2131296256;
        public static final int btnRecordVideo = 2131296257;
        public static final int btnUpdateAkta = 2131296285;
        public static final int btn_barcode = 2131296375;
        public static final int btn_card = 2131296376;
        public static final int btn_close = 2131296374;
        public static final int btn_finish = 2131296379;
        public static final int btn_open = 2131296373;
        public static final int btn_print1 = 2131296377;
        public static final int btn_print2 = 2131296378;
        public static final int button1 = 2131296286;
        public static final int button2 = 2131296329;
        public static final int buttonAplikasi = 2131296275;
        public static final int buttonCari = 2131296282;
        public static final int buttonCubaCetak = 2131296269;
        public static final int buttonCunaCetak = 2131296280;
        public static final int buttonPenguatkuasa = 2131296276;
        public static final int buttonSamaP = 2131296366;
        public static final int buttonScan = 2131296284;
        public static final int button_scan = 2131296295;
        public static final int camera_preview = 2131296283;
        public static final int che_protocol = 2131296372;
        public static final int dist = 2131296289;
        public static final int editAlamat1 = 2131296354;
        public static final int editAlamat1P = 2131296361;
        public static final int editAlamat2 = 2131296355;
        public static final int editAlamat2P = 2131296362;
        public static final int editAlamat3 = 2131296357;
        public static final int editAlamat3P = 2131296364;
        public static final int editCaraPenyerahan = 2131296325;
        public static final int editCaraPenyerahanID = 2131296326;
        public static final int editICSaksi = 2131296339;
        public static final int editIdPesalah = 2131296327;
        public static final int editJalan = 2131296335;
        public static final int editJenisKenderaan = 2131296299;
        public static final int editJenisModel = 2131296300;
        public static final int editKawasan = 2131296333;
        public static final int editNama = 2131296353;
        public static final int editNamaP = 2131296359;
        public static final int editNamaSaksi = 2131296338;
        public static final int editNegeri = 2131296367;
        public static final int editNegeriID = 2131296368;
        public static final int editNegeriP = 2131296369;
        public static final int editNegeriPID = 2131296370;
        public static final int editNoAkaun = 2131296281;
        public static final int editNoChasis = 2131296304;
        public static final int editNoCukaiJalan = 2131296298;
        public static final int editNoDaftar = 2131296351;
        public static final int editNoKenderaan = 2131296296;
        public static final int editNoKp = 2131296350;
        public static final int editNoKpP = 2131296360;
        public static final int editNoLesen = 2131296352;
        public static final int editNoPetak = 2131296337;
        public static final int editNoSyarikat = 2131296328;
        public static final int editPassword = 2131296268;
        public static final int editPoskod = 2131296356;
        public static final int editPoskodP = 2131296363;
        public static final int editTempatKejadian = 2131296331;
        public static final int editTextButiranKesalahan = 2131296322;
        public static final int editUserId = 2131296267;
        public static final int editWarna = 2131296302;
        public static final int ibCamera = 2131296332;
        public static final int ibICSaksi = 2131296340;
        public static final int ibJalan = 2131296336;
        public static final int ibJenisKenderaan = 2131296297;
        public static final int ibJenisModel = 2131296301;
        public static final int ibKawasan = 2131296334;
        public static final int ibViewGambar = 2131296345;
        public static final int ibWarna = 2131296303;
        public static final int imageView1 = 2131296260;
        public static final int imageView2 = 2131296261;
        public static final int imageView3 = 2131296262;
        public static final int imageView4 = 2131296263;
        public static final int imageView5 = 2131296264;
        public static final int imageView6 = 2131296265;
        public static final int imgPreview = 2131296258;
        public static final int list = 2131296290;
        public static final int name = 2131296288;
        public static final int new_devices = 2131296294;
        public static final int pager = 2131296371;
        public static final int paired_devices = 2131296292;
        public static final int product_name = 2131296266;
        public static final int radioButton1 = 2131296348;
        public static final int radioButton2 = 2131296349;
        public static final int radioJenisPelanggan = 2131296347;
        public static final int spinnerCaraPenyerahan = 2131296323;
        public static final int spinnerNegeri = 2131296358;
        public static final int spinnerNegeriP = 2131296365;
        public static final int tab_text = 2131296330;
        public static final int textView1 = 2131296270;
        public static final int textView3 = 2131296272;
        public static final int textView4 = 2131296273;
        public static final int textView5 = 2131296274;
        public static final int textView6 = 2131296277;
        public static final int textViewL1 = 2131296305;
        public static final int textViewL2 = 2131296317;
        public static final int textViewL3 = 2131296319;
        public static final int textViewL4 = 2131296308;
        public static final int textViewL5 = 2131296310;
        public static final int textViewL6 = 2131296312;
        public static final int textViewL7 = 2131296321;
        public static final int textViewL8 = 2131296314;
        public static final int textViewL9 = 2131296316;
        public static final int textViewV1 = 2131296306;
        public static final int textViewV2 = 2131296318;
        public static final int textViewV3 = 2131296320;
        public static final int textViewV4 = 2131296307;
        public static final int textViewV5 = 2131296309;
        public static final int textViewV6 = 2131296311;
        public static final int textViewV8 = 2131296313;
        public static final int textViewV9 = 2131296315;
        public static final int title_new_devices = 2131296293;
        public static final int title_paired_devices = 2131296291;
        public static final int tvBilanganGambar = 2131296346;
        public static final int tvDeviceId = 2131296271;
        public static final int tvLatitude = 2131296342;
        public static final int tvLongitude = 2131296344;
        public static final int tvNoKompaunAkhir = 2131296278;
        public static final int tvStatusPrinter = 2131296279;
        public static final int videoPreview = 2131296259;
        public static final int webview = 2131296287;
    }

    public static final class layout {
        public static final int activity_camera = 2130903040;
        public static final int activity_display_message = 2130903041;
        public static final int activity_list_popup_window_app = 2130903042;
        public static final int activity_main = 2130903043;
        public static final int activity_printerconnect = 2130903044;
        public static final int activity_scan = 2130903045;
        public static final int activity_settings = 2130903046;
        public static final int activity_viewgambar = 2130903047;
        public static final int activity_viewhtml = 2130903048;
        public static final int akta_layout_adapter = 2130903049;
        public static final int akta_list_view = 2130903050;
        public static final int borang_kompaun = 2130903051;
        public static final int device_list = 2130903052;
        public static final int device_name = 2130903053;
        public static final int fav_list_view = 2130903054;
        public static final int fragment_kenderaan = 2130903055;
        public static final int fragment_kompaun = 2130903056;
        public static final int fragment_layout = 2130903057;
        public static final int fragment_lokasi = 2130903058;
        public static final int fragment_pesalah = 2130903059;
        public static final int gambar_list_view = 2130903060;
        public static final int kom_list_view = 2130903061;
        public static final int kompaun_activitytab = 2130903062;
        public static final int list_item = 2130903063;
        public static final int main = 2130903064;
        public static final int seksyen_list_view = 2130903065;
        public static final int woosimprotocol = 2130903066;
    }

    public static final class menu {
        public static final int display_message = 2131230720;
        public static final int main = 2131230721;
        public static final int main_activity_bar = 2131230722;
        public static final int muatnaik_bar = 2131230723;
        public static final int semak_bar = 2131230724;
        public static final int simpan_bar = 2131230725;
    }

    public static final class string {
        public static final int action_bluetooth = 2131034133;
        public static final int action_dicetak = 2131034139;
        public static final int action_exit = 2131034136;
        public static final int action_kompaun = 2131034137;
        public static final int action_label = 2131034131;
        public static final int action_muatnaik = 2131034142;
        public static final int action_pencetak = 2131034141;
        public static final int action_play = 2131034132;
        public static final int action_record = 2131034129;
        public static final int action_save = 2131034130;
        public static final int action_scan = 2131034140;
        public static final int action_search = 2131034128;
        public static final int action_semak = 2131034134;
        public static final int action_settings = 2131034113;
        public static final int action_simpan = 2131034135;
        public static final int action_simpanan = 2131034138;
        public static final int app_name = 2131034112;
        public static final int barcode_label = 2131034147;
        public static final int button_scan = 2131034158;
        public static final int button_send = 2131034116;
        public static final int card_lebel = 2131034148;
        public static final int che_protocol = 2131034164;
        public static final int close_label = 2131034146;
        public static final int connected = 2131034159;
        public static final int editPassword = 2131034115;
        public static final int editUserId = 2131034114;
        public static final int finish_label = 2131034151;
        public static final int hello = 2131034144;
        public static final int hello_world = 2131034127;
        public static final int none_found = 2131034155;
        public static final int none_paired = 2131034154;
        public static final int not_connected = 2131034160;
        public static final int open_label = 2131034145;
        public static final int print1_lebel = 2131034149;
        public static final int print2_lebel = 2131034150;
        public static final int scanning = 2131034152;
        public static final int select_device = 2131034153;
        public static final int title_activity_display_message = 2131034117;
        public static final int title_akta_lisview = 2131034118;
        public static final int title_borang_kompaun = 2131034143;
        public static final int title_connected_to = 2131034162;
        public static final int title_connecting = 2131034161;
        public static final int title_fav_lisview = 2131034120;
        public static final int title_gambar_lisview = 2131034122;
        public static final int title_gambar_view = 2131034123;
        public static final int title_kom_lisview = 2131034121;
        public static final int title_not_connected = 2131034163;
        public static final int title_other_devices = 2131034157;
        public static final int title_paired_devices = 2131034156;
        public static final int title_printerconnection = 2131034125;
        public static final int title_scan_view = 2131034124;
        public static final int title_seksyen_lisview = 2131034119;
        public static final int title_settings = 2131034126;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
