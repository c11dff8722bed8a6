/*
 * Holds shared string keys and codes: preference keys read and written through PrefsUtil, Intent
 * extra names, activity request codes and a broadcast action name. Settings and the feedback
 * classes refer to these fields, and a key is matched only by its string value. Nothing here holds
 * state or runs logic, but changing a value breaks lookup of anything already stored or sent under
 * the old string.
 */
package com.belvilor.android.headline.config;

/**
 * Several names differ from their stored values, such as FLAG_AUTO_ZEROM_NEXT holding
 * flag_auto_save_next and FLAG_ONEDAY_NETWORK_STATUS lacking the flag_ prefix. A preference lookup
 * uses the value, not the field name, so keep values as written when renaming fields.
 */
public class Constants {
    // 推送消息
    public final static String POLL_PUSH_MESSAGE = "poll_push_message";
    /**
     * Single-character separators; code that joins values and code that splits them must use the
     * same constant, or the parts will not line up.
     */
    public final static String ANALY_CTAG_SPLIT = "#";
    public final static String ANALY_WID_SPLIT = "~";
    // 当前需要播放的位置
    public static final String EXTRA_VIDEO_PLAY_POS = "extra_video_p_p";
    // 视频小嗡
    public static final String EXTRA_VIDEO = "extra_video";
    // 消息
    public static final String EXTRA_MESSAGE = "extra_message";
    // 播放页入口
    public static final String EXTRA_ENTRY_TOPICS = "extra_entry_topics";
    // 视频小嗡是否是离线
    public static final String EXTRA_PLAY_OFFLIEN = "extra_play_offline";
    // 播放页面的action
    public static final String EXTRA_PLAY_PAGE_ACTION = "extra_play_page_action";
    // 推送消息
    public static final String EXTRA_POLLING_MSG = "extra_polling_msg";
    // 是否打开过
    public static final String APP_INITED = "app_inited";

    // app退出标志
    public static final String FLAG_APP_EXIT = "flag_app_exit";

    /** 播放下一集 */
    public static final String FLAG_AUTO_PLAY_NEXT = "flag_auto_play_next";
    /** 自动下载 */
    public static final String FLAG_AUTO_ZEROM_NEXT = "flag_auto_save_next";
    /** 下次更新时间 */
    public static final String FLAG_NEXT_UPDATE_TIME = "flag_next_update_time";
    /** 赞转播提示 */
    public static final String FLAG_FAV_TIP = "flag_fav_tip";
    /** 浮层提示 */
    public static final String FLAG_LOCAL_KEEP_TIP = "flag_local_keep_tip";
    /** 更新提示 */
    public static final String FLAG_NEXT_UPDATE_TIP = "flag_next_update_tip";
    /** 引导页 */
    public static final String FLAG_GUIDE = "flag_guide";
    /** 首次使用 */
    public static final String FLAG_FIRST_USE = "flag_first_use";
    /** 上次更新 */
    public static final String FLAG_LAST_UPDATE_TIME = "flag_last_update_time";
    /** 扫描的文件 */
    public static final String FLAG_SCANNED_VIDEOS = "flag_scanned_videos";
    /** 浮窗提示 */
    public static final String FLAG_SLIPVIDEO_TIP = "flag_slipvideo_tip";
    /** 最近一次启动日期 */
    public static final String FLAG_LATEST_LAUNCH_DATE = "flag_latest_launch_date";
    /** 启动次数 */
    public static final String FLAG_APP_LAUNCH_COUNT = "flag_app_launch_count";
    /** 最近的历史记录时间 */
    public static final String FLAG_LATEST_HIS_TIME = "flag_latest_his_time";
    /** 最近的收藏时间 */
    public static final String FLAG_LATEST_FAV_TIME = "flag_latest_fav_time";
    /** 上次扫描的视频 */
    public static final String FLAG_LAST_SCAN_VIDEO = "flag_last_scan_video";
    /** 首页数据拉取时间 */
    public static final String FLAG_FETCH_DATA_TIME = "flag_fetch_data_time";
    /** 引导提示 */
    public static final String FLAG_PRE_AUTO_ROTATE = "flag_pre_auto_rotate";
    /** 静音设置 */
    public static final String FLAG_PRE_VIEW_MUTE = "flag_pre_view_mute";
    /** 最近的更新时间 */
    public static final String FLAG_UPDATE_TIME = "flag_update_time";
    /** 推荐页面最后一个列表项目 */
    public static final String FLAG_RECOM_LAST_POST = "flag_recom_last_post";
    /** 通知时间 */
    public static final String FLAG_NOTICE_TIME = "flag_notice_time";

    /**一天内网络状态*/
    public static final String FLAG_ONEDAY_NETWORK_STATUS="oneday_network_status";

    /** 硬编版本白名单 */
    public static final String HARDWARE_DECODER_WHITE_LIST = "hardware_decoder_white_list";

    /** 反馈信息拉取时间 */
    public static final String FLAG_FETCH_FEEDBACK_INFO = "flag_fetch_feedback_info";

    /** 离线下载提示 */
    public static final String FLAG_OFFLINE_DOWN_NOTICE = "flag_offline_down_notice";

    /** 离线下载过期信息 */
    public static final String FLAG_OFFLINE_EXPIRE = "flag_offline_expire";

    /** 最近获取微群推荐列表的wid */
    public static final String FLAG_LATEST_RECOM_WIDS = "flag_latest_recom_wids";

    /** 反馈联系方式 */
    public static final String FLAG_FEEDBACK_CONTACT = "flag_feedback_contact";

    /** 页面请求码 */
    public static final int REQUEST_FLAG_PLAY = 100;
    /**
     * Request codes run from 100 to 103 and must stay distinct, since a result handler tells
     * callers apart by this number alone.
     */
    public static final int REQUEST_FLAG_SETTINGS = 101;
    public static final int REQUEST_FLAG_FEEDBACK_CENTER = 102;
    public static final int REQUEST_FLAG_TOPIC_VIDEOS = 103;

    /**
     * Action of the broadcast that FeedbackPolling sends when the feedback center is the top
     * activity; it carries the package name in the package extra.
     */
    public static final String ACTION_FB_CENTER_POLLING = "action_fb_center_polling";

}
