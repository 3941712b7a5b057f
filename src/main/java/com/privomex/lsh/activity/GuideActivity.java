/*
 * Shows a swipeable series of full-screen images, one page per entry of PAGES. The start button is
 * revealed only while the last page is selected. Pressing it opens HomeActivity and ends this
 * activity. The adapter builds a fresh ImageView for each page on demand and removes it when the
 * pager discards that page, so page views are never reused.
 */
package com.privomex.lsh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.privomex.lsh.R;

/**
 * First-run guide: three pages, the last with a start button that opens the home screen.
 */
public class GuideActivity extends Activity {
	/**
	 * Drawable for each page, in display order. Its length sets the page count and which index
	 * counts as the last page.
	 */
	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	/**
	 * Kept as a field so the page-change listener can switch its visibility after onCreate
	 * returns.
	 */
	private Button guide_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager guide_pager = (ViewPager) findViewById(R.id.guide_pager);
		guide_start = (Button) findViewById(R.id.guide_start);
		guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, HomeActivity.class));
				// Finishing removes the guide from the back stack, so Back from the home screen
				// does not return to the guide.
				finish();
			}
		});
		guide_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check matches a page to its view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuideActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// position runs from 0 to PAGES.length - 1, because getCount returns PAGES.length.
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// object is the ImageView that instantiateItem returned for this position.
				container.removeView((View) object);
			}
		});
		guide_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, only position 2 shows the button. Swiping back to 0 or 1 hides
				// it again with GONE.
				guide_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
