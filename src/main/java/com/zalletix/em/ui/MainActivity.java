/*
 * Hosts five fragment pages in a ViewPager. SectionsPagerAdapter maps each position to a fragment
 * and a tab title, and the options menu's search item opens the parts search through UIHelper.
 */
package com.zalletix.em.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.privomex.lsh.R;
import com.zalletix.em.common.UIHelper;
import com.zalletix.em.ui.fragment.EMFragment;
import com.zalletix.em.ui.fragment.MallFragment;
import com.zalletix.em.ui.fragment.MicroMallFragment;
import com.zalletix.em.ui.parts.fragments.OrderDetailFragment;
import com.zalletix.em.ui.parts.fragments.PartOrderDetailFragment;

/**
 * 经营管理主界面：我的机器、购物车、我的订单、商城、微商城 五页
 */
public class MainActivity extends BaseActionBarActivity {

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_main);
		getSupportActionBar().setTitle(getString(R.string.em_main_title));

		// Created before the pager setup because its count sets the offscreen limit: 5 pages give
		// a limit of 4, so every page stays attached.
		SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.em_main_pager);
		// 所有页面一直保留，页面显示前已经挂到界面上（OrderDetailFragment显示时就要加载数据）
		mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);
		mViewPager.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search_parts:
			UIHelper.searchPartsactivity(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions here and in getPageTitle must stay in the same order, and position 4 or
			// anything beyond falls to the default case.
			switch (position) {
			case 0:
				// FragmentPagerAdapter calls getItem only when it has no fragment for that
				// position yet.
				return new EMFragment();
			case 1:
				return new PartOrderDetailFragment();
			case 2:
				return new OrderDetailFragment();
			case 3:
				return new MallFragment();
			default:
				return new MicroMallFragment();
			}
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem and getPageTitle, and it also feeds the offscreen
			// limit set in onCreate.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return getString(R.string.em_main_tab_machine);
			case 1:
				return getString(R.string.em_main_tab_cart);
			case 2:
				return getString(R.string.em_main_tab_order);
			case 3:
				return getString(R.string.em_main_tab_mall);
			default:
				return getString(R.string.em_main_tab_micromall);
			}
		}
	}
}
