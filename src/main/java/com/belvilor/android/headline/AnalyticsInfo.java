/*
 * Defines the short string codes that label analytics events and pages, and supplies app-specific
 * device and version details to AbstractClientInfo. The EVENT_ and EVNET_ constants name actions
 * and the PAGE_FLAG_ constants name screens. All of them are public static final Strings that
 * callers pass to the analytics layer, as TopApplication does with EVENT_FORCE_CLOSE_EXIT. The
 * three overrides supply the MAC address, the client tag and the version name whenever the base
 * class asks for them. The version lookup goes through TopApplication's singleton, so the
 * application must already have been created.
 */
package com.belvilor.android.headline;

import android.content.Context;

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.analytics.AbstractClientInfo;
import com.belvilor.android.framework.utils.DeviceUtil;

public class AnalyticsInfo extends AbstractClientInfo{

	/**
	 * These codes cover the playback lifecycle by name: preparing, starting, restarting, stopping,
	 * failures, and moving to the next or previous item. They are compile-time constants, so their
	 * values are copied into each calling class, and a changed value only takes effect once the
	 * callers are recompiled.
	 */
	public static final String EVENT_PRE_START_PLAY = "pstp";
	public static final String EVENT_PRE_TO_PLAY_ING = "ptpi";
	public static final String EVENT_PRE_TO_PLAY_END = "ptpe";
	public static final String EVENT_PRE_TO_PLAY_UN = "ptpu";
	public static final String EVENT_START_PLAY = "stp";
	public static final String EVENT_RE_START_PLAY = "rsp";
	public static final String EVENT_PRE_STOP_PLAY = "psp";
	public static final String EVENT_PLAY_VIDEO_FAILURE = "pvf";
	public static final String EVENT_STOP_PLAY = "st";
	public static final String EVENT_PLAY_NEXT = "pn";
	public static final String EVENT_PLAY_PRE = "pp";
	public static final String EVENT_PLAY_CLOSE = "pc";

	/**
	 * Codes for search, share, favourite and download actions. Where a name has an UN_
	 * counterpart, that code records the reverse action.
	 */
	public static final String EVENT_SEARCH = "search";
	public static final String EVENT_SHARE = "sv";
	public static final String EVENT_FAV = "fav";
	public static final String EVENT_UN_FAV = "ufav";
	public static final String EVENT_DOWNLOAD = "dv";
	public static final String EVENT_UN_DOWNLOAD = "udv";
	
	
	public static final String EVENT_ENTER_CHANNEL_PAGE = "ec";
	public static final String EVENT_EXIT = "et";
	public static final String EVENT_SEARCH_RESULT = "sr";
	public static final String EVENT_SHARE_APP = "sva";

	/**
	 * Codes for page start, page end and a topic action. The screen names themselves are the
	 * PAGE_FLAG_ constants further down.
	 */
	public static final String EVENT_PAGE_START = "ps";
	public static final String EVENT_PAGE_END = "pe";
	public static final String EVENT_HATE_TOPIC = "ht";

	/**
	 * Codes for playback error outcomes, named after what follows the error: replay, offline or
	 * stop.
	 */
	public static final String EVENT_PLAY_ERROR_REPLAY = "per";
	public static final String EVENT_PLAY_ERROR_OFFLIEN = "peo";
	public static final String EVENT_PLAY_ERROR_STOP = "pes";
	
	public static final String EVENT_PLAY_MOBILE_OFFLIEN = "pmo";
	
	public static final String EVENT_PLAY_START_LOADING_STREAM = "psls";

	
	/**
	 * Code for the timing of a page's data load. It sits among the event codes even though the
	 * next constant uses the PAGE_FLAG_ prefix.
	 */
	public static final String EVENT_PAGE_LOAD_DATA_TIME = "pldt";

	/**
	 * 分享app到朋友页面
	 */
	public static final String PAGE_FLAG_SHARE_APP = "psaaa";

	/**
	 * Codes tied to the loading phase of playback, including URL parsing, waiting and stopping
	 * while loading.
	 */
	public static final String EVENT_PLAY_LOADING_INFO = "pli";
	public static final String EVENT_PLAY_ULR_PARSE = "pup";
	public static final String EVENT_PLAY_LOADING_OFFLIEN = "plo";

	public static final String EVENT_PLAY_LOADING_WART = "plw";
	public static final String EVENT_PLAY_LOADING_STOP = "pls";
	/**
	 * Settings and play-option codes. The play action codes cover the all, loop and slow modes,
	 * and resolution has one code for settings and one for the player.
	 */
	public static final String EVENT_SETTINGS_CHANGE_SPACE = "c0s";
	public static final String EVENT_SETTINGS_CLEAR_HIS = "sch";
	public static final String EVENT_SETTINGS_CLEAR_ZEROM = "scz";
	public static final String EVENT_SEARCH_HOTS_CLICK = "shc";
	public static final String EVENT_PLAY_ACTION_ALL = "paa";
	public static final String EVENT_PLAY_ACTION_LOOP = "pal";
	public static final String EVENT_PLAY_ACTION_SLOW = "pas";
	public static final String EVENT_SETTINGS_CHOOSE_RESOLU = "scr";
	public static final String EVENT_PLAY_SWITCH_RESOLU_CLICK = "psrc";
	public static final String EVENT_PLAY_SMALL_WINDOW = "psw";
	
	public static final String EVENT_HOME_SWITCH_ZEROM = "hsz";
	public static final String EVENT_HOME_WAIT = "hwl";
	
	
	/**
	 * Search and list interaction codes. The CIDS and WIDS groups each have a display code plus
	 * matching click or preview codes.
	 */
	public static final String EVENT_SEARCH_VOICE_CLICK = "svc";
	public static final String EVENT_SEARCH_RESULT_CLICK = "src";
	public static final String EVENT_SEARCH_RESULT_TOPIC_CLICK = "srtc";
	public static final String EVENT_LIST_DISPLAY_CIDS = "ldc";

	public static final String EVENT_LIST_DISPLAY_CIDS_CLICK = "ldcc";
	public static final String EVENT_LIST_DISPLAY_CIDS_MORE_CLICK = "ldcmc";
	public static final String EVENT_HOME_TAB_SWITCH = "hts";
	public static final String EVENT_LAUNCH = "lh";
	public static final String EVENT_OTHER_CLICK = "ol";
	
	
	/**
	 * Codes for topic likes and their undo, list item menus, auto play preview, and clicking or
	 * sending local videos.
	 */
	public static final String EVENT_LIKE_TOPIC_CLICK = "ltc";
	public static final String EVENT_LATEST_VIDEO_CLICK = "lvc";
	public static final String EVENT_LIST_ITEM_TOPIC_CLICK = "litc";
	public static final String EVENT_LIST_ITEM_MORE_CLICK = "limc";
	public static final String EVENT_UNDO_LIKE_TOPIC_CLICK = "ultc";
	public static final String EVENT_CLICK_AUTO_PLAY_PREVIEW = "capp";
	public static final String EVENT_CLICK_AUTO_ZEROM = "caz";
	public static final String EVENT_FILTER_FAV_HIS_TRANSPORT = "ffht";
	public static final String EVENT_CLICK_LOCAL_VIDEOS = "clv";
	public static final String EVENT_SEND_LOCAL_VIDEOS = "slv";
	
	public static final String EVENT_SEARCH_HISTORY_CLICK = "shisc";
	public static final String EVENT_LIST_ITEM_DELTE = "lid";
	public static final String EVENT_LIST_ITEM_UNINTEREST = "liut";
	public static final String EVENT_LIST_DISPLAY_WIDS = "ldw";
	public static final String EVENT_LIST_DISPLAY_WIDS_CLICK = "ldwc";
	public static final String EVENT_LIST_PREVIEW_WIDS = "lpw";

	public static final String EVENT_LIST_OFFLINE_CLICK = "loc";
	public static final String EVENT_LIST_ITEM_KEEP_VIDEO = "likv";
	public static final String EVENT_LIST_ITEM_LONG_KEEP_VIDEO = "lilkv";
	public static final String EVENT_LIST_REPLAY_PREVIEW = "lpp";
	public static final String EVENT_PLAY_CLICK_START = "pcs";
	public static final String EVENT_PLAY_CLICK_PAUSE = "pcp";
	
	/**
	 * Codes for sharing and fast transport, and for ad packages at the display, click and install
	 * stages.
	 */
	public static final String EVENT_BLUTOOTH_SHARE_CLICK = "bsc";
	public static final String EVENT_ACCEPT_FAST_TRANSPORT = "aft";
	public static final String EVENT_START_FAST_TRANSPORT = "sft";
	public static final String EVENT_AD_DISPLAY_PKG = "adp";
	public static final String EVENT_AD_CLICK_PKG = "acp";
	public static final String EVENT_AD_INSTALL_PKG = "aip";
	
	public static final String EVENT_PREVIEW_MUTE = "prem";
	public static final String EVENT_ZEROM_SIZE_COUNT = "zsc";

	
	public static final String EVENT_HOME_SEARCH_CLICK = "hsc";
	public static final String EVENT_TITLEBAR_MENU_CLICK = "tmc";
	public static final String EVENT_TITLEBAR_MEUN_ITEM_CLICK = "tmic";

	/**
	 * TopApplication.exit records this just before it kills the process. It therefore marks both
	 * crashes routed through the default handler and direct calls to exit.
	 */
	public static final String EVENT_FORCE_CLOSE_EXIT = "fce";
	
	/**
	 * EVNET_ is a separate prefix that several event codes here use, so any search for event
	 * constants must include it as well as EVENT_.
	 */
	public static final String EVNET_CLICK_PRE_START_PLAY = "cpsp";

	public static final String EVNET_TRANSPORT_ACCEPT_CLICK = "tac";
	public static final String EVENT_FEEDBACK_ENTRY_CLICK = "fec";
	public static final String EVENT_FEEDBACK_TAB_SWITCH = "fts";
	public static final String EVENT_FEEDBACK_SEND_CLICK = "fsc";
	
	/**
	 * Codes for polling messages and for the transport send, choose and accept steps, with
	 * separate codes for the click and for the completed (OK) step.
	 */
	public static final String EVNET_POLLING_MSG_CLICK = "pmc";
	public static final String EVNET_POLLING_MSG_ACCEPT = "pma";
	public static final String EVENT_TRANSPORT_SEND_CLICK = "tsc";
	public static final String EVENT_TRANSPORT_SEND_OK = "tso";
	public static final String EVENT_TRANSPORT_CHOOSE_CLICK = "tcc";
	public static final String EVENT_TRANSPORT_ACCEPT_OK = "tao";

	/* pageFlag标识 APP首页 */
	public static final String PAGE_FLAG_HOME = "phome";

	/** 发送给朋友app */
	public static final String PAGE_FLAG_SEND_FRIEND_APK = "psfa";
	/* pageFlag标识 反馈页 */
	public static final String PAGE_FLAG_FEEDBACK_COMMON = "pfcommon";
	public static final String PAGE_FLAG_FEEDBACK_POINT = "pfpoint";
	/* pageFlag标识 收藏记录页 */
	public static final String PAGE_FLAG_KEEPED = "pkeeped";
	/* pageFlag标识 历史记录页 */
	public static final String PAGE_FLAG_HIS = "phis";
	/* pageFlag标识 播放页-小浮窗 */
	public static final String PAGE_FLAG_PLAY_SMALL = "pplays";
	/* pageFlag标识 播放页-全屏 */
	public static final String PAGE_FLAG_PLAY_BIG = "pplayb";
	/* 启动页 */
	public static final String PAGE_FLAG_LAUNCH = "plaunch";
	public static final String PAGE_FLAG_ABOUT = "pablut";
	public static final String PAGE_FLAG_FEEDBACK = "pfb";
	/** 反馈中心 */
	public static final String PAGE_FLAG_FEEDBACK_CENTER = "pfbc";
	/** 反馈会话 */
	public static final String PAGE_FLAG_FEEDBACK_SESSION = "pfbs";
	
	/** 导航页 */
	public static final String PAGE_FLAG_GUIDE = "guide";
	/**
	 * Screen flags for the list top and for notifications about the latest and offline videos.
	 */
	public static final String PAGE_FLAG_LIST_TOP = "pltop";
	public static final String PAGE_FLAG_NOTIFY_LATEST_VIDEO = "pnlv";
	public static final String PAGE_FLAG_NOTIFY_OFFLINE_VIDEO = "pnov";
	
	/**轮询消息界面**/
	public static final String PAGE_FLAG_POLLING_MESSAGE = "ppm";
	
	/**轮询视频界面**/
	public static final String PAGE_FLAG_POLLING_VIDEO = "ppv";

	/**
	 * Only forwards the context; the client fields come from the overrides below.
	 */
	public AnalyticsInfo(Context context) {
		super(context);
	}
	
	@Override
	protected String getMacAddress() {
		return DeviceUtil.getMacAddress();
	}

	/**
	 * UpdateUtil.checkBackgroundDate sends this same client tag as its app parameter.
	 */
	@Override
	protected String getAppName() {
		return Config.CLIENT_TAG;
	}

	/**
	 * Reads TopApplication's singleton, which stays null until its onCreate has run, so calling
	 * this any earlier throws a NullPointerException.
	 */
	@Override
	protected String getAppVersion() {
		return TopApplication.getInstance().getVersionName();
	}

	
}
