/*
 * Supplies each page's tab title; TabPageIndicator casts the pager's adapter to this type.
 */
package com.belvilor.android.headline.ui.widget.pageindicator;

/**
 * Gives the title of each page of a ViewPager's adapter, shown by TabPageIndicator.
 */
public interface TitleProvider {

	String getTitle(int position);
}
