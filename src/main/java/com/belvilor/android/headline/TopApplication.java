/*
 * Holds the process-wide application instance, a stack of live activities and a crash path that
 * shuts everything down. onCreate sets the singleton, creates the stack and installs the default
 * uncaught exception handler, which logs the throwable and calls exit(). exit records a
 * force-close event, finishes each stacked activity and kills the process. mHandler runs feedback
 * polling when it receives WHAT_FEEDBACK_POLLING.
 */
package com.belvilor.android.headline;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.headline.feedback.FeedbackPolling;
import com.belvilor.android.headline.feedback.FeedbackTask;

import java.util.EmptyStackException;
import java.util.Stack;

public class TopApplication extends Application {
	public static final int WHAT_FEEDBACK_POLLING = 10001;
	
	private Stack<Activity> mActivityStack;
    private static TopApplication singleton;
	
    /**
     * This handler is installed for all threads without keeping the previous one, so an uncaught
     * exception always ends in exit().
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler(){
        public void uncaughtException(Thread thread, Throwable ex){
            if (ex != null) {
                LogUtil.e(ex);
            }
            exit();
        }
    };
    
	public static TopApplication getInstance() {
		return singleton;
	}
	
	public Handler mHandler = new Handler(){
		int  minuteCount = 60;
		@Override
		public void handleMessage(Message msg){
			if (msg.what == WHAT_FEEDBACK_POLLING) {
				new FeedbackPolling().doPolling();
				FeedbackTask.getInstance().execute();
			}
		}
	};

	@Override
	public void onCreate(){
		super.onCreate();
		singleton = this;
		mActivityStack = new Stack<Activity>();
		Thread.setDefaultUncaughtExceptionHandler(restartHandler);
	}

	/**
	 * 返回当前栈中Activity的个数
	 */
	public int stackSize() {
		return mActivityStack.size();
	}

	public Activity pushActivity(Activity activity) {
		return mActivityStack.push(activity);
	}

	/**
	 * remove drops the first matching entry wherever it sits, not only at the top, and returns
	 * false if the activity is absent.
	 */
	public boolean popActivity(Activity activity) {
		return mActivityStack.remove(activity);
	}

	/**
	 * Returns null for an empty stack instead of throwing EmptyStackException.
	 */
	public Activity getTopActivity() {
		Activity activity = null;
		try {
			activity = mActivityStack.peek();
		} catch (EmptyStackException ese) {
		}
		
		return activity;
	}

	public void exit() {
		Analytics.getInstance().event(AnalyticsInfo.EVENT_FORCE_CLOSE_EXIT);
		for (Activity activity : mActivityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		Process.killProcess(Process.myPid());
	}
}
