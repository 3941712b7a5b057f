/*
 * Wraps a ViewPager and an indicator row in a FrameLayout, keeping one ImageView per page in the
 * row and switching its image on each page change. Calls must come in order: init for indicator
 * sizes and images, setOnGetView for pages, and setAutoNext for the timer. Only then should
 * setAdapter build the indicators and pager adapter and start auto paging, because it reads the
 * sizes and the auto flag when it runs.
 */
package com.privomex.lsh.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A ViewPager with a row of page indicators at the bottom and optional automatic paging. The
 * pages are made by the OnGetView callback.
 */
public class TagViewPager extends FrameLayout {

	public interface OnGetView {
		/**
		 * Must create the page view and add it to container itself. instantiateItem returns it
		 * without adding it, and destroyItem removes it.
		 */
		View getView(ViewGroup container, int position);
	}

	private ViewPager viewPager;
	private LinearLayout tagLayout;
	private int focusedRes, normalRes;
	private int tagWidth, tagHeight, tagMargin;
	private boolean autoNext;
	private int interval;
	private int count;
	private OnGetView onGetView;

	private final Runnable nextRunnable = new Runnable() {
		@Override
		public void run() {
			if (count > 1) {
				// Wraps past the last page: with 3 pages, page 2 goes to 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
				// Reposts itself, so one post keeps paging until it is removed or the page count
				// drops to one.
				postDelayed(this, interval);
			}
		}
	};

	public TagViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tagLayout = new LinearLayout(context);
		tagLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Drawn over the pager at its bottom centre because FrameLayout stacks children in the
		// order added.
		addView(tagLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTag(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Sets the indicator images and sizes, in dp: each indicator is tagWidth x tagHeight with
	 * tagMargin on each side, and the row sits bottomMargin above the bottom edge.
	 */
	public void init(int focusedRes, int normalRes, int tagWidth, int tagHeight, int tagMargin, int bottomMargin) {
		// The dp values are converted once here. The bottom margin goes on tagLayout's FrameLayout
		// params, a cast that holds because the constructor added it with those params.
		this.focusedRes = focusedRes;
		this.normalRes = normalRes;
		this.tagWidth = dp(tagWidth);
		this.tagHeight = dp(tagHeight);
		this.tagMargin = dp(tagMargin);
		((LayoutParams) tagLayout.getLayoutParams()).bottomMargin = dp(bottomMargin);
	}

	/** Turns automatic paging on or off, one page every interval ms. */
	public void setAutoNext(boolean autoNext, int interval) {
		this.autoNext = autoNext;
		this.interval = interval;
	}

	public void setOnGetView(OnGetView onGetView) {
		this.onGetView = onGetView;
	}

	/** Shows count pages, each made by the OnGetView callback. */
	public void setAdapter(int count) {
		this.count = count;
		tagLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView tag = new ImageView(getContext());
			tag.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tagWidth, tagHeight);
			lp.setMargins(tagMargin, 0, tagMargin, 0);
			tagLayout.addView(tag, lp);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TagViewPager.this.count;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return onGetView.getView(container, position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		selectTag(0);
		// Drops any pending step first, so calling setAdapter again never runs two paging chains
		// at once.
		removeCallbacks(nextRunnable);
		// Changing autoNext after setAdapter has no effect until the next setAdapter call.
		if (autoNext && count > 1) {
			postDelayed(nextRunnable, interval);
		}
	}

	private void selectTag(int position) {
		for (int i = 0; i < tagLayout.getChildCount(); i++) {
			((ImageView) tagLayout.getChildAt(i)).setImageResource(i == position ? focusedRes : normalRes);
		}
	}

	private int dp(int value) {
		// Rounds to nearest: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating post so it does not outlive the view.
		removeCallbacks(nextRunnable);
		super.onDetachedFromWindow();
	}
}
