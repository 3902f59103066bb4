package com.melvevel;

public class ResourceStore {
    public static final int glayout = 0x7f030002;
    public static final int default_image=0x7f020003;  
    public static final int user_default=0x7f02000f;  
    public static final int gradient_item_bg_focus=0x7f020007;
    public static final int gradient_item_bg_focus5=0x7f020008;
    public static final int xz_az=0x7f020010;  

    public static final int ele1 = 0x7f060000;
    public static final int ele2 = 0x7f060001;
    public static final int ele4 = 0x7f060003;
    public static final int ele5 = 0x7f060004;
    public static final int ele6 = 0x7f060005;

    public static final int adListScrollView = 0x7f06138f;
    public static final int topBarTitle = 0x7f06138c;
    public static final int adContainer=0x7f06138e;
	public static final int adListContent = 0x7f061390;
	public static final int btnToolbar = 0x7f061391;
	public static final int loadBtn = 0x7f061392;
	public static final int downloadBtn = 0x7f061394;
	public static final int installToolbar = 0x7f061393;
	public static final int APP_NAME = 0x7f080001;
}
