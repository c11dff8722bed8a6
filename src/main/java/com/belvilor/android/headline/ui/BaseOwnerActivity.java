/*
 * Base for list screens with a search box, a list, a delete area and a top tip that slides in. A
 * Handler on the creating thread handles three messages: two animate the tip along Y by its
 * height, and LOCAL_SEARCH calls loadData, which subclasses override. Typed text is debounced, so
 * each change cancels any pending search and schedules a new one 500 ms later. Subclasses must
 * call initView after onCreate so that the views are looked up and the text watcher attached.
 * Activity results are forwarded to the Sina share handler.
 */
package com.belvilor.android.headline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.belvilor.android.headline.R;
import com.belvilor.android.headline.player.WrapperPlayer;
import com.belvilor.android.headline.share.sina.SinaAgent;

public abstract class BaseOwnerActivity extends BaseActivity implements TextWatcher {
	
	protected TextView mTopTip;
	protected EditText mSearchEt;
	protected ListView mListView;
	protected ViewGroup mDeleteContainer;
	protected TextView mSelectTv;
	protected TextView mDeleteTv;
	
	protected WrapperPlayer mPlayer;
	
	/**
	 * Message codes understood by mHandler.
	 */
	protected static final int SHOW_TIP = 1000;
	protected static final int HIDE_TIP = 1001;
	protected static final int LOCAL_SEARCH = 1002;

	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TIP:// 显示tip
				// The tip starts one tip height above its place, hidden, and slides down to 0 over
				// one second; HIDE_TIP runs the same path in reverse.
				ObjectAnimator.ofFloat(mTopTip, "translationY", -getResources().getDimension(R.dimen.top_tip_height), 0).setDuration(1000).start();
				break;
			case HIDE_TIP:// 隐藏tip
				ObjectAnimator.ofFloat(mTopTip, "translationY", 0, -getResources().getDimension(R.dimen.top_tip_height)).setDuration(1000).start();
				break;
			case LOCAL_SEARCH:
				loadData((String) msg.obj);
				break;
			default:
				break;
			}

		}
	};
	
	protected void loadData(String key) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, since BaseActivity looks up the title bar in this
		// layout.
		setAppTheme();
		setContentView(R.layout.layer_owner);
		super.onCreate(savedInstanceState);
	}
	
	protected void initView() {
		mTopTip = (TextView) findViewById(R.id.v_fav_tip);
		mListView = (ListView) findViewById(R.id.sov_favorite_list);
		mSearchEt = (EditText) findViewById(R.id.et_search_fav);
		mSearchEt.addTextChangedListener(this);
		mDeleteContainer = (ViewGroup) findViewById(R.id.v_delete_area);
		mSelectTv = (TextView) findViewById(R.id.tv_select);
		mDeleteTv = (TextView) findViewById(R.id.tv_delete);
		mPlayer = new WrapperPlayer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so that a Sina single sign-on started from this screen can finish.
		SinaAgent.getInstance().shareSsoHandler(requestCode, resultCode, data);
	}

	protected void showTopTip() {
		mHandler.sendEmptyMessage(SHOW_TIP);
		// The tip stays in view for about five seconds after it is shown, then slides back up.
		mHandler.sendEmptyMessageDelayed(HIDE_TIP, 5000);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		Message msg = new Message();
		msg.what = LOCAL_SEARCH;
		msg.obj = s.toString();
		// 移除上一次搜索请求,发送定时指令搜索
		mHandler.removeMessages(LOCAL_SEARCH);
		mHandler.sendMessageDelayed(msg, 500);
	}
}
