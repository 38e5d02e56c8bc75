package com.dradatro.runjy;

public final class R {

	public static final class style {
		
		public static final int Theme_PageIndicatorDefaults=0x7f060045;
		
		
		public static final int Widget=0x7f060046;
		
		public static final int Widget_IconPageIndicator=0x7f06004b;
      
		public static final int Widget_TabPageIndicator=0x7f060047;

		public static final int TextAppearance_TabPageIndicator=0x7f06004a;

		public static final int HomeSubjectTextAppearance=0x7f060049;
		

		public static final int HomeSubjectTabPageIndicator=0x7f060048;
		
		public static final int NotificationTitle=0x7f060044;
		
		public static final int NotificationContent=0x7f060043;
		

		public static final int AnimFade2_no_Translucent=0x7f060035;
		
		public static final int horizontal_no_Translucent_slide=0x7f060034;

		
		public static final int loading_dialog=0x7f060041;

		public static final int roomRatingBar=0x7f060042;

		public static final int register_checkbox=0x7f060040;

		public static final int custom_checkbox=0x7f06003f;

		public static final int TextNormalTheme=0x7f060037;

		
		public static final int CourseCardTitleTheme=0x7f060036;
		
		public static final int AnimFade2=0x7f060033;

		public static final int Custome_Dialog_Style=0x7f060038;

		public static final int dialog=0x7f060017;
		
		public static final int dialog2=0x7f060015;

		public static final int StyledIndicators=0x7f060014;

		public static final int AppBaseTheme=0x7f060013;

		public static final int DialogStyleBottom=0x7f06001e;

		public static final int AnimFade3=0x7f06003e;

		
		
		public static final int AppTheme=0x7f060016;

		public static final int umeng_socialize_popup_dialog=0x7f06000a;

		public static final int umeng_socialize_shareboard_animation=0x7f06000d;

		public static final int umeng_socialize_dialog_anim_fade=0x7f06000c;

		public static final int umeng_socialize_dialog_animations=0x7f06000b;

		public static final int umeng_socialize_popup_dialog_anim=0x7f060009;

		public static final int umeng_socialize_action_bar_item_tv=0x7f060008;

		public static final int umeng_socialize_action_bar_item_im=0x7f060007;

		public static final int Theme_UMDialog=0x7f06000e;

		public static final int Theme_UMDefault=0x7f06000f;

		public static final int umeng_socialize_edit_padding=0x7f060012;

		public static final int umeng_socialize_list_item=0x7f060011;

		public static final int umeng_socialize_divider=0x7f060010;

		public static final int dialog_windowFullscreen=0x7f060020;

		public static final int mine_search_state_text=0x7f06001d;

		public static final int mine_search_state_line=0x7f06001c;

		public static final int mine_search_state_image=0x7f06001b;

		public static final int fill_parent=0x7f060019;

		public static final int wrap_content=0x7f06001a;

		public static final int http_dialog=0x7f060018;

		public static final int notitleDialog=0x7f060003;

		public static final int Dialog=0x7f06003a;

		public static final int Divid_Line=0x7f06003b;

		public static final int MaskMenu=0x7f06003c;

		public static final int MaskMenuAnimation=0x7f06003d;

		public static final int CustomRegisterCheckboxTheme=0x7f060039;

		public static final int ump_translucent=0x7f060025;

		public static final int lan_DialogWindowAnim=0x7f060001;

		public static final int snapshotDialogWindowAnim=0x7f060002;

		public static final int scrshot_dlg_style=0x7f060000;

		public static final int Notitle_Fullscreen=0x7f060005;

		public static final int umeng_socialize_action_bar_itemlayout=0x7f060006;

		public static final int Dialog_Fullscreen=0x7f060004;

		public static final int dumpling_cash_unit=0x7f060031;

		public static final int dumpling_cash_num=0x7f060030;

		public static final int dumpling_AppTheme=0x7f060029;

		public static final int dumpling_AppBaseTheme=0x7f060028;

		public static final int GridPasswordView_Divider=0x7f060024;

		public static final int GridPasswordView_EditText=0x7f060023;

		public static final int GridPasswordView_TextView=0x7f060022;

		public static final int GridPasswordView=0x7f060021;

		public static final int MyDialog=0x7f06001f;

		public static final int dumpling_dialog=0x7f060026;

		public static final int dumpling_get_money_dialog=0x7f060027;

		public static final int dumpling_dialog_windowFullscreen=0x7f06002a;

		public static final int dumpling_make_dumpling_layout=0x7f06002b;

		public static final int dumpling_make_dumpling_tvNum=0x7f06002c;

		public static final int dumpling_make_dumpling_tvGe=0x7f06002d;

		public static final int dumpling_make_dumpling_editText=0x7f06002e;

		public static final int dumpling_make_dumpling_tvDescribe=0x7f06002f;

		public static final int horizontal_slide=0x7f060032;

	}

	
	public static final class styleable {
		
		public static final int[] AutoScaleTextView={0x7f010011};
		
		public static final int AutoScaleTextView_minTextSize=0;
		
		public static final int[] AbsSpinner={0x7f010009};
		public static final int AbsSpinner_entries=0;
		
		
		public static final int[] CirclePageIndicator={0x010100c4, 0x010100d4, 0x7f01003c, 0x7f01003e, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046};
		public static final int CirclePageIndicator_android_orientation=0;
		public static final int CirclePageIndicator_android_background=1;
		public static final int CirclePageIndicator_centered=2;
		public static final int CirclePageIndicator_strokeWidth=3;
		public static final int CirclePageIndicator_fillColor=4;
		public static final int CirclePageIndicator_pageColor=5;
		public static final int CirclePageIndicator_radius=6;
		public static final int CirclePageIndicator_snap=7;
		public static final int CirclePageIndicator_strokeColor=8;
		
		
		
		public static final int[] CustomListView={0x7f010012, 0x7f010013, 0x7f010014};
		public static final int CustomListView_isNeedHeader=0;
		public static final int CustomListView_isNeedFooter=1;
		public static final int CustomListView_noMoreText=2;
		
		public static final int[] PointLoading={0x7f010015, 0x7f010016};
		public static final int PointLoading_pointCount=0;
		public static final int PointLoading_pointLayout=1;

		
		public static final int[] Gallery={0x7f01000a, 0x7f01000c, 0x7f01000d, 0x7f01000e};
		public static final int Gallery_gravity=0;
		public static final int Gallery_animationDuration=1;
		public static final int Gallery_spacing=2;
		public static final int Gallery_unselectedAlpha=3;
		
		public static final int[] HeadBar={0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d};
		public static final int HeadBar_leftButton=0;
		public static final int HeadBar_rightButton=1;
		public static final int HeadBar_barTitle=2;
		public static final int HeadBar_leftButtonText=3;
		public static final int HeadBar_rightButtonText=4;
		
		public static final int[] UserCenterItem={0x7f01001e, 0x7f01001f, 0x7f010020};
		public static final int UserCenterItem_rightImage=0;
		public static final int UserCenterItem_leftDescs=1;
		public static final int UserCenterItem_rightText=2;
		
		public static final int[] CircleImageView={0x7f010021, 0x7f010022};
		public static final int CircleImageView_border_width=0;
		public static final int CircleImageView_border_color=1;
		public static final int[] ShaderImageView={0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f};
		public static final int ShaderImageView_siArrowPosition=0;
		public static final int ShaderImageView_siBorderType=1;
		public static final int ShaderImageView_siStrokeCap=2;
		public static final int ShaderImageView_siStrokeJoin=3;
		public static final int ShaderImageView_siSquare=4;
		public static final int ShaderImageView_siBorderColor=5;
		public static final int ShaderImageView_siBorderWidth=6;
		public static final int ShaderImageView_siBorderAlpha=7;
		public static final int ShaderImageView_siForeground=8;
		public static final int ShaderImageView_siRadius=9;
		public static final int ShaderImageView_siTriangleHeight=10;
		public static final int ShaderImageView_siShape=11;
		public static final int ShaderImageView_siStrokeMiter=12;
		public static final int[] RatingBarView={0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033};
		public static final int RatingBarView_starImageSize=0;
		public static final int RatingBarView_starCount=1;
		public static final int RatingBarView_starEmpty=2;
		public static final int RatingBarView_starFill=3;
		public static final int[] OrderDetailItem={0x7f010034, 0x7f010035};
		public static final int OrderDetailItem_left_text=0;
		public static final int OrderDetailItem_right_text=1;
		public static final int[] ViewPagerIndicator={0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=1;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=2;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=4;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=5;
		public static final int[] TabPageIndicator={0x7f010057, 0x7f010058};
		public static final int TabPageIndicator_drawableOrientation=0;
		public static final int TabPageIndicator_tabTextViewRef=1;
		public static final int[] IconPageIndicator={0x7f010040, 0x7f010041};
		public static final int IconPageIndicator_iconMargin=0;
		public static final int IconPageIndicator_iconMarginLeft=1;
		public static final int[] TitlePageIndicator={0x01010095, 0x01010098, 0x010100d4, 0x7f01003d, 0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053};
		public static final int TitlePageIndicator_android_textSize=0;
		public static final int TitlePageIndicator_android_textColor=1;
		public static final int TitlePageIndicator_android_background=2;
		public static final int TitlePageIndicator_selectedColor=3;
		public static final int TitlePageIndicator_clipPadding=4;
		public static final int TitlePageIndicator_footerColor=5;
		public static final int TitlePageIndicator_footerLineHeight=6;
		public static final int TitlePageIndicator_footerIndicatorStyle=7;
		public static final int TitlePageIndicator_footerIndicatorHeight=8;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
		public static final int TitlePageIndicator_footerPadding=10;
		public static final int TitlePageIndicator_linePosition=11;
		public static final int TitlePageIndicator_selectedBold=12;
		public static final int TitlePageIndicator_titlePadding=13;
		public static final int TitlePageIndicator_topPadding=14;
		public static final int[] UnderlinePageIndicator={0x010100d4, 0x7f01003d, 0x7f010054, 0x7f010055, 0x7f010056};
		public static final int UnderlinePageIndicator_android_background=0;
		public static final int UnderlinePageIndicator_selectedColor=1;
		public static final int UnderlinePageIndicator_fades=2;
		public static final int UnderlinePageIndicator_fadeDelay=3;
		public static final int UnderlinePageIndicator_fadeLength=4;
		public static final int[] LinePageIndicator={0x010100d4, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010047, 0x7f010048};
		public static final int LinePageIndicator_android_background=0;
		public static final int LinePageIndicator_centered=1;
		public static final int LinePageIndicator_selectedColor=2;
		public static final int LinePageIndicator_strokeWidth=3;
		public static final int LinePageIndicator_unselectedColor=4;
		public static final int LinePageIndicator_lineWidth=5;
		public static final int LinePageIndicator_gapWidth=6;
		
		public static final int[] MenuItemView={0x7f010017, 0x7f010018};
		public static final int MenuItemView_menuIcon=0;
		public static final int MenuItemView_menuTitle=1;
		
		public static final int[] PtrClassicHeader={0x7f010008};
		public static final int PtrClassicHeader_ptr_rotate_ani_time=0;
		public static final int[] PtrFrameLayout={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007};
		public static final int PtrFrameLayout_ptr_header=0;
		public static final int PtrFrameLayout_ptr_content=1;
		public static final int PtrFrameLayout_ptr_resistance=2;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=3;
		public static final int PtrFrameLayout_ptr_duration_to_close=4;
		public static final int PtrFrameLayout_ptr_duration_to_close_header=5;
		public static final int PtrFrameLayout_ptr_pull_to_fresh=6;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh=7;
		
		
		public static final int[] RotateTextView={0x7f01000f};
		
		public static final int RotateTextView_degree=0;
	}
	
	
}
