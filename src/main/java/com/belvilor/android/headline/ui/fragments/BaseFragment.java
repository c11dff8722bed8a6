/*
 * Abstract fragment base with four empty hooks that callers may invoke on any subclass, which
 * overrides only the ones it needs.
 */
package com.belvilor.android.headline.ui.fragments;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements Serializable{

	private static final long serialVersionUID = -1227939717518142102L;

	public void onFragmentResume() {
		
	}
	
	public void onFragmentPause() {
		
	}
	
	public void refreshData() {
		
	}
	
	public void destroy() {
		
	}
}
