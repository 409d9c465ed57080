/*
 * Holds integer view IDs as compile-time constants; LoadingDialog.create passes tipTextView to
 * findViewById to find the message TextView in its layout. These are fixed literals, so each must
 * equal the ID that the built layouts actually carry, or findViewById returns null for it.
 */
package app.ui;

/**
 * 资源 ID 映射
 */
public final class ResourceIds {
    /**
     * As static final int literals, these values are inlined into calling classes at compile time,
     * so changing one here takes effect only after those callers are recompiled.
     */
    public static final int emptyView = 2131230984;
    public static final int errorView = 2131230990;
    public static final int indication = 2131231056;
    public static final int loadingView = 2131231139;
    public static final int promptTV = 2131231205;
    public static final int shapeLoadingView = 2131231292;
    /**
     * LoadingDialog.Builder.create reads this value; a wrong value makes findViewById return null
     * there and setText then fails.
     */
    public static final int tipTextView = 2131231365;
    public static final int tv_error = 2131231416;
    /**
     * From here on the entries run in strictly ascending numeric order, and no value in the class
     * repeats, so no two names resolve to the same view; keeping that order lets a new ID be
     * checked for a clash by its position.
     */
    public static final int action_bar=2131230770;
    public static final int action_bar_activity_content=2131230771;
    public static final int action_bar_container=2131230772;
    public static final int action_bar_root=2131230773;
    public static final int action_bar_spinner=2131230774;
    public static final int action_bar_subtitle=2131230775;
    public static final int action_bar_title=2131230776;
    public static final int action_container=2131230777;
    public static final int action_context_bar=2131230778;
    public static final int action_divider=2131230779;
    public static final int action_image=2131230781;
    public static final int action_menu_divider=2131230782;
    public static final int action_menu_presenter=2131230783;
    public static final int action_mode_bar=2131230784;
    public static final int action_mode_bar_stub=2131230785;
    public static final int action_mode_close_button=2131230786;
    public static final int action_text=2131230787;
    public static final int actions=2131230788;
    public static final int activity_chooser_view_content=2131230789;
    public static final int add=2131230790;
    public static final int alertTitle=2131230792;
    public static final int async=2131230804;
    public static final int blocking=2131230815;
    public static final int bottom=2131230816;
    public static final int buttonPanel=2131230870;
    public static final int checkbox=2131230889;
    public static final int chronometer=2131230891;
    public static final int content=2131230916;
    public static final int contentPanel=2131230917;
    public static final int custom=2131230924;
    public static final int customPanel=2131230925;
    public static final int decor_content_parent=2131230930;
    public static final int default_activity_button=2131230932;
    public static final int edit_query=2131230983;
    public static final int end=2131230986;
    public static final int expand_activities_button=2131231004;
    public static final int expanded_menu=2131231005;
    public static final int forever=2131231019;
    public static final int group_divider=2131231027;
    public static final int home=2131231032;
    public static final int icon=2131231036;
    public static final int icon_group=2131231037;
    public static final int image=2131231041;
    public static final int info=2131231057;
    public static final int italic=2131231061;
    public static final int left=2131231101;
    public static final int line1=2131231105;
    public static final int line3=2131231106;
    public static final int listMode=2131231113;
    public static final int list_item=2131231115;
    public static final int message=2131231154;
    public static final int multiply=2131231169;
    public static final int none=2131231176;
    public static final int normal=2131231177;
    public static final int notification_background=2131231179;
    public static final int notification_main_column=2131231180;
    public static final int notification_main_column_container=2131231181;
    public static final int parentPanel=2131231191;
    public static final int progress_circular=2131231203;
    public static final int progress_horizontal=2131231204;
    public static final int radio=2131231206;
    public static final int right=2131231234;
    public static final int right_icon=2131231237;
    public static final int right_side=2131231238;
    public static final int screen=2131231265;
    public static final int scrollIndicatorDown=2131231267;
    public static final int scrollIndicatorUp=2131231268;
    public static final int scrollView=2131231269;
    public static final int search_badge=2131231271;
    public static final int search_bar=2131231272;
    public static final int search_button=2131231273;
    public static final int search_close_btn=2131231274;
    public static final int search_edit_frame=2131231275;
    public static final int search_go_btn=2131231276;
    public static final int search_mag_icon=2131231277;
    public static final int search_plate=2131231278;
    public static final int search_src_text=2131231279;
    public static final int search_voice_btn=2131231280;
    public static final int select_dialog_listview=2131231288;
    public static final int shortcut=2131231295;
    public static final int spacer=2131231310;
    public static final int split_action_bar=2131231312;
    public static final int src_atop=2131231317;
    public static final int src_in=2131231318;
    public static final int src_over=2131231319;
    public static final int start=2131231321;
    public static final int submenuarrow=2131231329;
    public static final int submit_area=2131231330;
    public static final int tabMode=2131231333;
    public static final int tag_transition_group=2131231347;
    public static final int tag_unhandled_key_event_manager=2131231348;
    public static final int tag_unhandled_key_listeners=2131231349;
    public static final int text=2131231351;
    public static final int text2=2131231352;
    public static final int textSpacerNoButtons=2131231353;
    public static final int textSpacerNoTitle=2131231354;
    public static final int time=2131231364;
    public static final int title=2131231366;
    public static final int titleDividerNoCustom=2131231367;
    public static final int title_template=2131231370;
    public static final int top=2131231376;
    public static final int topPanel=2131231377;
    public static final int uniform=2131231456;
    public static final int up=2131231458;
    public static final int wrap_content=2131231479;
}
