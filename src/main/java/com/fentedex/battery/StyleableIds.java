/*
 * Holds fixed integer tables in pairs: each public int array lists a run of values, and the int
 * constants whose names start with that array's name give positions inside it, so a caller reads
 * one entry as CircleButton[CircleButton_cb_color]. Only the shared name prefix ties an array to
 * its constants, so an added entry needs both a longer array and a new constant. The static block
 * builds the arrays once, during class initialisation. The index constants are compile-time
 * constants, which Java copies into every class that reads them, so changing one means recompiling
 * those readers too.
 */
package com.fentedex.battery;

public final class StyleableIds {
    /**
     * Three values; the three AdsAttrs_ constants below use positions 0, 1 and 2 once each, so
     * AdsAttrs[AdsAttrs_adUnitId] is the last value, 2130771970.
     */
    public static final int[] AdsAttrs;
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    /**
     * Two values, indexed by CircleButton_cb_color at 0 and CircleButton_cb_pressedRingWidth at 1.
     */
    public static final int[] CircleButton;
    public static final int CircleButton_cb_color = 0;
    public static final int CircleButton_cb_pressedRingWidth = 1;
    /**
     * Twelve values. The constants are declared in name order rather than position order, yet
     * together they use each position from 0 to 11 exactly once; for example
     * CircleProgressBar_startAngle is 2, so CircleProgressBar[2] is 2130771975, the third value.
     */
    public static final int[] CircleProgressBar;
    public static final int CircleProgressBar_CircleBgColor = 6;
    public static final int CircleProgressBar_CircleInsideBgColor = 9;
    public static final int CircleProgressBar_CirclePaintColor = 7;
    public static final int CircleProgressBar_CircleProgressBgColor = 8;
    public static final int CircleProgressBar_circleMargin = 11;
    public static final int CircleProgressBar_drawCircleInsideBG = 10;
    public static final int CircleProgressBar_maxProgress = 0;
    public static final int CircleProgressBar_progress = 1;
    public static final int CircleProgressBar_progressBGStrokeWidth = 5;
    public static final int CircleProgressBar_progressStrokeWidth = 4;
    public static final int CircleProgressBar_startAngle = 2;
    public static final int CircleProgressBar_sweepAngle = 3;
    /**
     * Two values; here the name order runs opposite to position, with the title constant at 0 and
     * the content constant at 1.
     */
    public static final int[] GeneralTextDialogPreference;
    public static final int GeneralTextDialogPreference_generaltextcontent = 1;
    public static final int GeneralTextDialogPreference_generaltexttitle = 0;
    /**
     * Six values, reached by six constants that between them use positions 0 to 5 once each.
     */
    public static final int[] LionShoutDialogPreference;
    public static final int LionShoutDialogPreference_choiceMode = 0;
    public static final int LionShoutDialogPreference_dialog_title = 3;
    public static final int LionShoutDialogPreference_entryValues = 4;
    public static final int LionShoutDialogPreference_summary1 = 1;
    public static final int LionShoutDialogPreference_summary2 = 2;
    public static final int LionShoutDialogPreference_titleSummary = 5;
    /**
     * Three values, with positions 0 to 2 taken in reverse name order: imageAspectRatioAdjust is 0
     * and circleCrop is 2.
     */
    public static final int[] LoadingImageView;
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    /**
     * Eight values; PowerGraph_XYAxisColor at 0 reads 2130771996, and
     * PowerGraph_Gradual_change_end at 7 reads the last value, 2130772003.
     */
    public static final int[] PowerGraph;
    public static final int PowerGraph_Gradual_change_end = 7;
    public static final int PowerGraph_Gradual_change_start = 6;
    public static final int PowerGraph_LineColor = 2;
    public static final int PowerGraph_LineXYWidth = 3;
    public static final int PowerGraph_PointColor = 1;
    public static final int PowerGraph_XAxis_base = 4;
    public static final int PowerGraph_XYAxisColor = 0;
    public static final int PowerGraph_YAxis_base = 5;
    /**
     * The largest group has nineteen values, and its nineteen constants fill positions 0 to 18
     * with no gaps or repeats; PullToRefresh_ptrRefreshableViewBackground is 0 and
     * PullToRefresh_ptrDrawableBottom is 18, the last slot.
     */
    public static final int[] PullToRefresh;
    public static final int PullToRefresh_ptrAdapterViewBackground = 16;
    public static final int PullToRefresh_ptrAnimationStyle = 12;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrDrawableBottom = 18;
    public static final int PullToRefresh_ptrDrawableEnd = 8;
    public static final int PullToRefresh_ptrDrawableStart = 7;
    public static final int PullToRefresh_ptrDrawableTop = 17;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrOverScroll = 9;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    /**
     * Fifteen values with constants covering positions 0 to 14 once each, so
     * ShimmerFrameLayout[ShimmerFrameLayout_tilt] is ShimmerFrameLayout[14], the final value
     * 2130772037.
     */
    public static final int[] ShimmerFrameLayout;
    public static final int ShimmerFrameLayout_angle = 6;
    public static final int ShimmerFrameLayout_auto_start = 0;
    public static final int ShimmerFrameLayout_base_alpha = 1;
    public static final int ShimmerFrameLayout_dropoff = 7;
    public static final int ShimmerFrameLayout_duration = 2;
    public static final int ShimmerFrameLayout_fixed_height = 9;
    public static final int ShimmerFrameLayout_fixed_width = 8;
    public static final int ShimmerFrameLayout_intensity = 10;
    public static final int ShimmerFrameLayout_relative_height = 12;
    public static final int ShimmerFrameLayout_relative_width = 11;
    public static final int ShimmerFrameLayout_repeat_count = 3;
    public static final int ShimmerFrameLayout_repeat_delay = 4;
    public static final int ShimmerFrameLayout_repeat_mode = 5;
    public static final int ShimmerFrameLayout_shape = 13;
    public static final int ShimmerFrameLayout_tilt = 14;
    /**
     * A single value, so its one constant can only be 0.
     */
    public static final int[] SketchMapA;
    public static final int SketchMapA_SketchMapType = 0;
    /**
     * This group and the two after it hold six, four and two values, each indexed by constants
     * that cover every position once.
     */
    public static final int[] com_facebook_like_view;
    public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
    public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
    public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
    public static final int com_facebook_like_view_com_facebook_object_id = 1;
    public static final int com_facebook_like_view_com_facebook_object_type = 2;
    public static final int com_facebook_like_view_com_facebook_style = 3;
    public static final int[] com_facebook_login_view;
    public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
    public static final int com_facebook_login_view_com_facebook_login_text = 1;
    public static final int com_facebook_login_view_com_facebook_logout_text = 2;
    public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
    public static final int[] com_facebook_profile_picture_view;
    public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
    public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    static {
        // Across all thirteen arrays the values form one unbroken ascending run, from 2130771968
        // here to 2130772050 in the last array, and each array starts one past the previous
        // array's final value; the next array starts at 2130771971 because this one ends at
        // 2130771970.
        int[] adsAttrs = {2130771968,2130771969,2130771970};
        AdsAttrs=adsAttrs;
        int[] circleButton = {2130771971,2130771972};
        CircleButton=circleButton;
        int[] circleProgressBar = {2130771973,2130771974,2130771975,2130771976,2130771977,2130771978,2130771979,2130771980,2130771981,2130771982,2130771983,2130771984};
        CircleProgressBar=circleProgressBar;
        int[] generalTextDialogPreference = {2130771985,2130771986};
        GeneralTextDialogPreference=generalTextDialogPreference;
        int[] lionShoutDialogPreference = {2130771987,2130771988,2130771989,2130771990,2130771991,2130771992};
        LionShoutDialogPreference=lionShoutDialogPreference;
        int[] loadingImageView = {2130771993,2130771994,2130771995};
        LoadingImageView=loadingImageView;
        int[] powerGraph = {2130771996,2130771997,2130771998,2130771999,2130772000,2130772001,2130772002,2130772003};
        PowerGraph=powerGraph;
        // Nineteen values, 2130772004 through 2130772022, one for each PullToRefresh_ index
        // constant.
        int[] pullToRefresh = {2130772004,2130772005,2130772006,2130772007,2130772008,2130772009,2130772010,2130772011,2130772012,2130772013,2130772014,2130772015,2130772016,2130772017,2130772018,2130772019,2130772020,2130772021,2130772022};
        PullToRefresh=pullToRefresh;
        int[] shimmerFrameLayout = {2130772023,2130772024,2130772025,2130772026,2130772027,2130772028,2130772029,2130772030,2130772031,2130772032,2130772033,2130772034,2130772035,2130772036,2130772037};
        ShimmerFrameLayout=shimmerFrameLayout;
        int[] sketchMapA = {2130772038};
        SketchMapA=sketchMapA;
        int[] likeView = {2130772039,2130772040,2130772041,2130772042,2130772043,2130772044};
        com_facebook_like_view=likeView;
        int[] loginView = {2130772045,2130772046,2130772047,2130772048};
        com_facebook_login_view=loginView;
        int[] profilePictureView = {2130772049,2130772050};
        com_facebook_profile_picture_view=profilePictureView;
    }
}
