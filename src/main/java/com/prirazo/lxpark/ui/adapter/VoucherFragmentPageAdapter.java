package com.prirazo.lxpark.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of VoucherActivity: page i is the very fragment at index i of the list it was given (the
 * activity calls methods on those instances).
 */
public class VoucherFragmentPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public VoucherFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}
}
