package com.dorvirio;

public final class R {
    public static final class array {
        public static final int chicunzhongliangparam = 0x7f040003;
        public static final int fadongjiparam = 0x7f040001;
        public static final int qitaparam = 0x7f040004;
        public static final int select_desc_type = 0x7f040000;
        public static final int tradehistory = 0x7f040005;
        public static final int xingnengparam = 0x7f040002;
    }
    public static final class attr {
        public static final int animationDuration = 0x7f010000;
        public static final int position = 0x7f010001;
        public static final int animationEnable = 0x7f010002;
        public static final int count = 0x7f010003;
        public static final int space = 0x7f010004;
        public static final int point_size = 0x7f010005;
        public static final int point_seleted_color = 0x7f010006;
        public static final int point_normal_color = 0x7f010007;
        public static final int point_radius = 0x7f010008;
    }
    public static final class color {
        public static final int zr_red = 0x7f060000;
        public static final int zr_blue = 0x7f060001;
        public static final int zr_green = 0x7f060002;
        public static final int zr_yellow = 0x7f060003;
        public static final int zr_orange = 0x7f060004;
        public static final int zr_black = 0x7f060005;
        public static final int zr_gray = 0x7f060006;
        public static final int zr_white = 0x7f060007;
        public static final int zr_white_alpha = 0x7f060008;
        public static final int zr_qianlan = 0x7f060009;
        public static final int zrwhite2 = 0x7f06000a;
        public static final int zr_all_backcolor = 0x7f06000b;
        public static final int zr_newlightgray = 0x7f06000c;
        public static final int zr_newpurple = 0x7f06000d;
        public static final int zr_newdarkgray = 0x7f06000e;
        public static final int zr_dimgray = 0x7f06000f;
        public static final int zr_qianhuan = 0x7f060010;
        public static final int zr_ziluolan = 0x7f060011;
        public static final int black = 0x7f060012;
        public static final int global_background = 0x7f060013;
        public static final int title_color = 0x7f060014;
        public static final int list_title_color = 0x7f060015;
        public static final int list_text_color = 0x7f060016;
        public static final int list_desc_color = 0x7f060017;
        public static final int main_bg = 0x7f060018;
        public static final int list_item_title1 = 0x7f060019;
        public static final int list_item_title2 = 0x7f06001a;
        public static final int text_color = 0x7f06001c;
        public static final int list_item_bg = 0x7f06001b;
        public static final int font_style_colors = 0x7f06001d;
    }
    public static final class dimen {
        public static final int padding = 0x7f070000;
    }
    public static final class drawable {
        public static final int about_us = 0x7f020000;
        public static final int ad = 0x7f020001;
        public static final int agreement = 0x7f020002;
        public static final int arrow = 0x7f020003;
        public static final int back = 0x7f020004;
        public static final int back_btn = 0x7f020005;
        public static final int back_btn_d = 0x7f020006;
        public static final int back_btn_n = 0x7f020007;
        public static final int back_large = 0x7f020008;
        public static final int back_n = 0x7f020009;
        public static final int back_normal = 0x7f02000a;
        public static final int back_s = 0x7f02000b;
        public static final int back_selected = 0x7f02000c;
        public static final int bottom = 0x7f02000d;
        public static final int bottom_display = 0x7f02000e;
        public static final int camera = 0x7f02000f;
        public static final int cancel = 0x7f020010;
        public static final int cancel_normal = 0x7f020011;
        public static final int cancel_selected = 0x7f020012;
        public static final int car_detail = 0x7f020013;
        public static final int car_detail_normal = 0x7f020014;
        public static final int car_detail_selected = 0x7f020015;
        public static final int car_param = 0x7f020016;
        public static final int car_param_normal = 0x7f020017;
        public static final int car_param_selected = 0x7f020018;
        public static final int car_pinggu = 0x7f020019;
        public static final int car_pinggu_normal = 0x7f02001a;
        public static final int car_pinggu_selected = 0x7f02001b;
        public static final int carmer_n = 0x7f02001c;
        public static final int carmer_s = 0x7f02001d;
        public static final int che1 = 0x7f02001e;
        public static final int che2 = 0x7f02001f;
        public static final int che3 = 0x7f020020;
        public static final int che4 = 0x7f020021;
        public static final int check_update = 0x7f020022;
        public static final int chushou = 0x7f020023;
        public static final int chushou_n = 0x7f020024;
        public static final int chushou_s = 0x7f020025;
        public static final int corner_bg = 0x7f020026;
        public static final int desc_bg = 0x7f020027;
        public static final int desc_down = 0x7f020028;
        public static final int desc_up = 0x7f020029;
        public static final int detail_title_bg = 0x7f02002a;
        public static final int dialog_bg = 0x7f02002b;
        public static final int divider = 0x7f02002c;
        public static final int divider_horizontal_timeline = 0x7f02002d;
        public static final int down = 0x7f02002e;
        public static final int down_normal = 0x7f02002f;
        public static final int down_selected = 0x7f020030;
        public static final int fk = 0x7f020031;
        public static final int fk_normal = 0x7f020032;
        public static final int fk_selected = 0x7f020033;
        public static final int gd_n = 0x7f020034;
        public static final int gd_s = 0x7f020035;
        public static final int get_code = 0x7f020036;
        public static final int get_code_normal = 0x7f020037;
        public static final int get_code_selected = 0x7f020038;
        public static final int gr_n = 0x7f020039;
        public static final int gr_s = 0x7f02003a;
        public static final int history_trade = 0x7f02003b;
        public static final int history_trade_normal = 0x7f02003c;
        public static final int history_trade_selected = 0x7f02003d;
        public static final int home_n = 0x7f02003e;
        public static final int home_s = 0x7f02003f;
        public static final int ic_launcher = 0x7f020040;
        public static final int icon_1 = 0x7f020041;
        public static final int icon_2 = 0x7f020042;
        public static final int icon_3 = 0x7f020043;
        public static final int icon_4 = 0x7f020044;
        public static final int input = 0x7f020045;
        public static final int kf = 0x7f020046;
        public static final int kf_normal = 0x7f020047;
        public static final int kf_selected = 0x7f020048;
        public static final int lianxi = 0x7f020049;
        public static final int lianxi_n = 0x7f02004a;
        public static final int lianxi_s = 0x7f02004b;
        public static final int list_background = 0x7f02004c;
        public static final int list_divider_line = 0x7f02004d;
        public static final int listview_selected = 0x7f02004e;
        public static final int listview_selector = 0x7f02004f;
        public static final int liucheng = 0x7f020050;
        public static final int more_item_bottom = 0x7f020051;
        public static final int more_item_bottom_normal = 0x7f020052;
        public static final int more_item_bottom_selected = 0x7f020053;
        public static final int more_item_middle = 0x7f020054;
        public static final int more_item_middle_normal = 0x7f020055;
        public static final int more_item_middle_selected = 0x7f020056;
        public static final int more_item_top = 0x7f020057;
        public static final int more_item_top_normal = 0x7f020058;
        public static final int more_item_top_selected = 0x7f020059;
        public static final int my_post_normal = 0x7f02005a;
        public static final int my_post_selected = 0x7f02005b;
        public static final int my_verb_normal = 0x7f02005c;
        public static final int my_verb_selected = 0x7f02005d;
        public static final int mypost = 0x7f02005e;
        public static final int ok = 0x7f02005f;
        public static final int ok_normal = 0x7f020060;
        public static final int ok_selected = 0x7f020061;
        public static final int pinggu = 0x7f020062;
        public static final int querycondition = 0x7f020063;
        public static final int radio_off = 0x7f020064;
        public static final int radio_off_normal = 0x7f020065;
        public static final int radio_off_pressed = 0x7f020066;
        public static final int radio_off_selected = 0x7f020067;
        public static final int radio_on = 0x7f020068;
        public static final int radio_on_normal = 0x7f020069;
        public static final int radio_on_pressed = 0x7f02006a;
        public static final int radio_on_selected = 0x7f02006b;
        public static final int radiobutton = 0x7f02006c;
        public static final int rm_n = 0x7f02006d;
        public static final int rm_s = 0x7f02006e;
        public static final int row = 0x7f02006f;
        public static final int save = 0x7f020070;
        public static final int save_n = 0x7f020071;
        public static final int save_s = 0x7f020072;
        public static final int search = 0x7f020073;
        public static final int search_go = 0x7f020074;
        public static final int search_image = 0x7f020075;
        public static final int search_image2 = 0x7f020076;
        public static final int share = 0x7f020077;
        public static final int share_bg = 0x7f020078;
        public static final int share_msg = 0x7f020079;
        public static final int share_msg_normal = 0x7f02007a;
        public static final int share_msg_selected = 0x7f02007b;
        public static final int share_normal = 0x7f02007c;
        public static final int share_selected = 0x7f02007d;
        public static final int shoucan = 0x7f02007e;
        public static final int shoucan_normal = 0x7f02007f;
        public static final int shoucan_selected = 0x7f020080;
        public static final int spinner_background = 0x7f020081;
        public static final int spinner_right = 0x7f020082;
        public static final int telphone_tips = 0x7f020083;
        public static final int tijiao = 0x7f020084;
        public static final int tijiao_n = 0x7f020085;
        public static final int tijiao_s = 0x7f020086;
        public static final int title_about = 0x7f020087;
        public static final int title_about_normal = 0x7f020088;
        public static final int title_about_selected = 0x7f020089;
        public static final int title_bg = 0x7f02008a;
        public static final int title_home = 0x7f02008b;
        public static final int title_home_normal = 0x7f02008c;
        public static final int title_home_selected = 0x7f02008d;
        public static final int up = 0x7f02008e;
        public static final int up_normal = 0x7f02008f;
        public static final int up_selected = 0x7f020090;
        public static final int update = 0x7f020091;
        public static final int update_normal = 0x7f020092;
        public static final int update_selected = 0x7f020093;
        public static final int uploadpic = 0x7f020094;
        public static final int uploadpic_n = 0x7f020095;
        public static final int uploadpic_s = 0x7f020096;
        public static final int verb = 0x7f020097;
        public static final int web = 0x7f020098;
        public static final int web_normal = 0x7f020099;
        public static final int web_selected = 0x7f02009a;
        public static final int welcome = 0x7f02009b;
        public static final int xiangce = 0x7f02009c;
        public static final int xiangce_n = 0x7f02009d;
        public static final int xiangce_s = 0x7f02009e;
        public static final int z_arrow_down = 0x7f02009f;
    }
    public static final class id {
        public static final int LinearLayout01 = 0x7f05006e;
        public static final int about = 0x7f05008a;
        public static final int aboutbtn = 0x7f0500b6;
        public static final int activecode = 0x7f050082;
        public static final int ad_gallery = 0x7f05000f;
        public static final int addr = 0x7f050063;
        public static final int bigimage = 0x7f050025;
        public static final int bigimageframe = 0x7f050024;
        public static final int bottom = 0x7f050001;
        public static final int button1 = 0x7f050083;
        public static final int button2 = 0x7f0500af;
        public static final int button_back = 0x7f0500cb;
        public static final int button_no = 0x7f0500c0;
        public static final int button_yes = 0x7f050085;
        public static final int buttonpic1 = 0x7f0500c4;
        public static final int buttonpic2 = 0x7f0500c5;
        public static final int buttonpic3 = 0x7f0500c6;
        public static final int buttonpic4 = 0x7f0500c7;
        public static final int camera = 0x7f0500c9;
        public static final int cancel = 0x7f050016;
        public static final int carImageid = 0x7f050047;
        public static final int changecondition = 0x7f050096;
        public static final int code = 0x7f050064;
        public static final int complete = 0x7f0500c8;
        public static final int content = 0x7f050095;
        public static final int contentbrand = 0x7f050094;
        public static final int desc_listview = 0x7f050079;
        public static final int desc_title = 0x7f05006c;
        public static final int desctext = 0x7f050075;
        public static final int display = 0x7f050027;
        public static final int display1 = 0x7f050073;
        public static final int display2 = 0x7f050078;
        public static final int divider = 0x7f05001b;
        public static final int divider2 = 0x7f0500b7;
        public static final int divider3 = 0x7f0500b9;
        public static final int editAddress = 0x7f05002e;
        public static final int editCode = 0x7f05002f;
        public static final int editContact = 0x7f050028;
        public static final int editDetail = 0x7f0500a6;
        public static final int editEmail = 0x7f05002c;
        public static final int editPhone = 0x7f050029;
        public static final int editPrice = 0x7f0500a5;
        public static final int editQQ = 0x7f05002b;
        public static final int editTel = 0x7f05002a;
        public static final int editText1 = 0x7f0500a9;
        public static final int editfax = 0x7f05002d;
        public static final int email = 0x7f050062;
        public static final int feild10 = 0x7f050050;
        public static final int feild11 = 0x7f050051;
        public static final int feild12 = 0x7f050052;
        public static final int feild13 = 0x7f050053;
        public static final int feild14 = 0x7f050054;
        public static final int feild15 = 0x7f050055;
        public static final int feild16 = 0x7f050056;
        public static final int feild17 = 0x7f050057;
        public static final int feild18 = 0x7f050058;
        public static final int feild2 = 0x7f050048;
        public static final int feild3 = 0x7f050049;
        public static final int feild4 = 0x7f05004a;
        public static final int feild5 = 0x7f05004b;
        public static final int feild6 = 0x7f05004c;
        public static final int feild7 = 0x7f05004d;
        public static final int feild8 = 0x7f05004e;
        public static final int feild9 = 0x7f05004f;
        public static final int fk = 0x7f050009;
        public static final int fklayout = 0x7f050008;
        public static final int fklayout0 = 0x7f050017;
        public static final int fklayout6 = 0x7f05001c;
        public static final int fklayout8 = 0x7f050014;
        public static final int gallery = 0x7f05001e;
        public static final int gongPaiRadio = 0x7f05009f;
        public static final int guoChanRadio = 0x7f050035;
        public static final int guoHuRadio = 0x7f0500a1;
        public static final int head_arrowImageView = 0x7f05008e;
        public static final int head_contentLayout = 0x7f05008d;
        public static final int head_lastUpdatedTextView = 0x7f050091;
        public static final int head_progressBar = 0x7f05008f;
        public static final int head_tipsTextView = 0x7f050090;
        public static final int home_img = 0x7f050069;
        public static final int homebtn = 0x7f0500b5;
        public static final int homelayout = 0x7f05000c;
        public static final int imageView1 = 0x7f0500aa;
        public static final int imageView2 = 0x7f0500ae;
        public static final int imagearrow = 0x7f05006b;
        public static final int imgtip = 0x7f050074;
        public static final int item_author = 0x7f05006f;
        public static final int item_date = 0x7f050071;
        public static final int item_num = 0x7f050070;
        public static final int item_time = 0x7f050072;
        public static final int jinKouRadio = 0x7f050036;
        public static final int keyword = 0x7f050092;
        public static final int kf = 0x7f05000b;
        public static final int kflayout = 0x7f05000a;
        public static final int kflayout2 = 0x7f050018;
        public static final int kflayout3 = 0x7f050019;
        public static final int kflayout4 = 0x7f05001a;
        public static final int layout_root = 0x7f050080;
        public static final int left = 0x7f050002;
        public static final int licenseNoRadio = 0x7f050043;
        public static final int licenseRadioGroup = 0x7f050041;
        public static final int licenseYesRadio = 0x7f050042;
        public static final int linear = 0x7f05007e;
        public static final int linearLayout1 = 0x7f050010;
        public static final int linearLayout2 = 0x7f0500a8;
        public static final int linearLayout3 = 0x7f0500ab;
        public static final int listView = 0x7f050097;
        public static final int liucheng = 0x7f050088;
        public static final int loading_net = 0x7f05001d;
        public static final int loading_pb = 0x7f050067;
        public static final int loading_tv = 0x7f050068;
        public static final int logo = 0x7f050013;
        public static final int lv_dialog = 0x7f05006a;
        public static final int lyTitleBar = 0x7f0500b2;
        public static final int main_img = 0x7f05006d;
        public static final int mobile = 0x7f050060;
        public static final int myView = 0x7f050012;
        public static final int no_display = 0x7f05008b;
        public static final int no_display_text = 0x7f05008c;
        public static final int ok = 0x7f050015;
        public static final int ok_submit = 0x7f050065;
        public static final int others = 0x7f05005e;
        public static final int page = 0x7f050076;
        public static final int pagetext = 0x7f050077;
        public static final int paramlabel = 0x7f05005b;
        public static final int paramvalue = 0x7f05005c;
        public static final int person = 0x7f05005f;
        public static final int postlayout = 0x7f050087;
        public static final int price = 0x7f050045;
        public static final int pricelinearlayout = 0x7f050044;
        public static final int processtext = 0x7f050026;
        public static final int progress = 0x7f0500c2;
        public static final int pull_listview = 0x7f05007b;
        public static final int pulllistview = 0x7f05007a;
        public static final int qq = 0x7f050061;
        public static final int queryBrandid = 0x7f050039;
        public static final int queryButton = 0x7f050093;
        public static final int radioGroupType = 0x7f05009d;
        public static final int reg_other = 0x7f05005d;
        public static final int result = 0x7f050020;
        public static final int right = 0x7f050003;
        public static final int saveButton = 0x7f050031;
        public static final int scbtn = 0x7f0500b8;
        public static final int scrollView1 = 0x7f05001f;
        public static final int search_panel = 0x7f05007f;
        public static final int sendButton = 0x7f050046;
        public static final int share = 0x7f0500b1;
        public static final int share_msg = 0x7f05005a;
        public static final int sharebtn = 0x7f0500ba;
        public static final int shareid = 0x7f050059;
        public static final int siPaiRadio = 0x7f05009e;
        public static final int sliding = 0x7f05007c;
        public static final int sourceRadioGroup = 0x7f050034;
        public static final int spinnerBrand = 0x7f05003a;
        public static final int spinnerCarStatus = 0x7f050037;
        public static final int spinnerCity = 0x7f050033;
        public static final int spinnerColor = 0x7f050098;
        public static final int spinnerLiCheng = 0x7f050040;
        public static final int spinnerModelid = 0x7f05003c;
        public static final int spinnerMonth = 0x7f05003f;
        public static final int spinnerPaiZhao1 = 0x7f05009b;
        public static final int spinnerPaiZhao2 = 0x7f05009c;
        public static final int spinnerProvince = 0x7f050032;
        public static final int spinnerStartMonth = 0x7f05009a;
        public static final int spinnerStartYear = 0x7f050099;
        public static final int spinnerTime = 0x7f050030;
        public static final int spinnerTradePalce1 = 0x7f0500a3;
        public static final int spinnerTradePalce2 = 0x7f0500a4;
        public static final int spinnerType = 0x7f050038;
        public static final int spinnerYear = 0x7f05003e;
        public static final int spinnerYongTu = 0x7f05003d;
        public static final int spinnercategory = 0x7f05003b;
        public static final int syczx = 0x7f05000e;
        public static final int telframe = 0x7f050021;
        public static final int telphone = 0x7f050022;
        public static final int telphonetext = 0x7f050023;
        public static final int textView1 = 0x7f050011;
        public static final int textView2 = 0x7f050081;
        public static final int textView3 = 0x7f050084;
        public static final int textView4 = 0x7f050086;
        public static final int textView5 = 0x7f0500ac;
        public static final int textView6 = 0x7f0500ad;
        public static final int titleText = 0x7f0500b4;
        public static final int titleback = 0x7f0500b3;
        public static final int top = 0x7f050000;
        public static final int topPanel = 0x7f05007d;
        public static final int tradeTypeRadioGroup = 0x7f0500a0;
        public static final int tv_downlaod_tip = 0x7f0500c1;
        public static final int tv_progress = 0x7f0500c3;
        public static final int update = 0x7f050089;
        public static final int uploadpicid = 0x7f0500a7;
        public static final int use_imagedown_loading = 0x7f050066;
        public static final int view1 = 0x7f0500b0;
        public static final int waccw = 0x7f05000d;
        public static final int web = 0x7f050007;
        public static final int weblayout = 0x7f050006;
        public static final int xiangce = 0x7f0500ca;
        public static final int zhuanJiRadio = 0x7f0500a2;
        public static final int zr_a = 0x7f0500bc;
        public static final int zr_adbar = 0x7f050004;
        public static final int zr_b = 0x7f0500bd;
        public static final int zr_bottombar = 0x7f0500bb;
        public static final int zr_c = 0x7f0500be;
        public static final int zr_d = 0x7f0500bf;
        public static final int zr_toolbar = 0x7f050005;
    }
    public static final class layout {
        public static final int about = 0x7f030000;
        public static final int ad_gallery = 0x7f030001;
        public static final int agreement = 0x7f030002;
        public static final int car_detail = 0x7f030003;
        public static final int car_process = 0x7f030004;
        public static final int contact = 0x7f030005;
        public static final int evaluate = 0x7f030006;
        public static final int evaluate_detail = 0x7f030007;
        public static final int evaluate_detail_price = 0x7f030008;
        public static final int evaluate_item_param = 0x7f030009;
        public static final int feedback = 0x7f03000a;
        public static final int g_loading_text = 0x7f03000b;
        public static final int gallery_item = 0x7f03000c;
        public static final int guba_title_spinner = 0x7f03000d;
        public static final int list_brand_item = 0x7f03000e;
        public static final int list_item = 0x7f03000f;
        public static final int listview_desc_item = 0x7f030010;
        public static final int listview_item = 0x7f030011;
        public static final int main = 0x7f030012;
        public static final int msg_dialog = 0x7f030013;
        public static final int my_space = 0x7f030014;
        public static final int myverbs = 0x7f030015;
        public static final int pulllistview = 0x7f030016;
        public static final int pullview_head = 0x7f030017;
        public static final int querybrand = 0x7f030018;
        public static final int result_text = 0x7f030019;
        public static final int result_title = 0x7f03001a;
        public static final int salecar = 0x7f03001b;
        public static final int search_panel = 0x7f03001c;
        public static final int share_bottom = 0x7f03001d;
        public static final int titlebar = 0x7f03001e;
        public static final int toolbar = 0x7f03001f;
        public static final int update_dialog = 0x7f030020;
        public static final int update_download_progress = 0x7f030021;
        public static final int uploadpic = 0x7f030022;
        public static final int uploadpic_dialog = 0x7f030023;
        public static final int welcome = 0x7f030024;
    }
    public static final class string {
        public static final int about_dorvirio = 0x7f080020;
        public static final int agree = 0x7f080021;
        public static final int alert_dialog_about = 0x7f080006;
        public static final int alert_dialog_cancel = 0x7f080008;
        public static final int alert_dialog_ok = 0x7f080007;
        public static final int alert_dialog_reset = 0x7f080009;
        public static final int app_name = 0x7f080000;
        public static final int back = 0x7f080013;
        public static final int cancel = 0x7f080012;
        public static final int dialog_download_msg = 0x7f08000e;
        public static final int dialog_update_notice_msg = 0x7f080010;
        public static final int download = 0x7f08000f;
        public static final int goweb_title = 0x7f080005;
        public static final int home_web = 0x7f080001;
        public static final int input_code = 0x7f08001b;
        public static final int input_telphone = 0x7f08001a;
        public static final int load_data_error = 0x7f080002;
        public static final int loading_text = 0x7f08000d;
        public static final int logout_dialog_ask_dial = 0x7f08000c;
        public static final int logout_dialog_ask_message = 0x7f08000b;
        public static final int logout_dialog_message = 0x7f08000a;
        public static final int no_available_network_msg = 0x7f080015;
        public static final int ok = 0x7f080011;
        public static final int price_show = 0x7f080019;
        public static final int querybrand = 0x7f080018;
        public static final int refuse = 0x7f080017;
        public static final int register_error = 0x7f08001f;
        public static final int register_success = 0x7f08001e;
        public static final int search_title = 0x7f080004;
        public static final int send_data_error = 0x7f080003;
        public static final int server_inner_error = 0x7f080014;
        public static final int setting_network = 0x7f080016;
        public static final int validate_telphone = 0x7f08001c;
        public static final int validate_telphone_error = 0x7f08001d;
    }
    public static final class style {
        public static final int AlertDialogCustom = 0x7f090004;
        public static final int DialogStyle = 0x7f090001;
        public static final int SpinnerStyles = 0x7f090003;
        public static final int TitleStyle = 0x7f090002;
        public static final int list_view_style = 0x7f090000;
    }
    public static final class styleable {
        /** Attributes that can be used with a Panel.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Panel_animationDuration com.dorvirio:animationDuration}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_position com.dorvirio:position}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_animationEnable com.dorvirio:animationEnable}</code></td><td></td></tr>
           </table>
           @see #Panel_animationDuration
           @see #Panel_position
           @see #Panel_animationEnable
         */
        public static final int[] Panel = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          @attr name com.dorvirio:animationDuration
        */
        public static final int Panel_animationDuration = 0;
        /**
          @attr name com.dorvirio:animationEnable
        */
        public static final int Panel_animationEnable = 2;
        /**
          @attr name com.dorvirio:position
        */
        public static final int Panel_position = 1;
        /** Attributes that can be used with a FlowIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FlowIndicator_point_size com.dorvirio:point_size}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowIndicator_count com.dorvirio:count}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowIndicator_space com.dorvirio:space}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowIndicator_point_normal_color com.dorvirio:point_normal_color}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowIndicator_point_seleted_color com.dorvirio:point_seleted_color}</code></td><td></td></tr>
           <tr><td><code>{@link #FlowIndicator_point_radius com.dorvirio:point_radius}</code></td><td></td></tr>
           </table>
           @see #FlowIndicator_point_size
           @see #FlowIndicator_count
           @see #FlowIndicator_space
           @see #FlowIndicator_point_normal_color
           @see #FlowIndicator_point_seleted_color
           @see #FlowIndicator_point_radius
         */
        public static final int[] FlowIndicator = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008
        };
        /**
          @attr name com.dorvirio:count
        */
        public static final int FlowIndicator_count = 0;
        /**
          @attr name com.dorvirio:point_normal_color
        */
        public static final int FlowIndicator_point_normal_color = 4;
        /**
          @attr name com.dorvirio:point_radius
        */
        public static final int FlowIndicator_point_radius = 5;
        /**
          @attr name com.dorvirio:point_seleted_color
        */
        public static final int FlowIndicator_point_seleted_color = 3;
        /**
          @attr name com.dorvirio:point_size
        */
        public static final int FlowIndicator_point_size = 2;
        /**
          @attr name com.dorvirio:space
        */
        public static final int FlowIndicator_space = 1;
    };
}
