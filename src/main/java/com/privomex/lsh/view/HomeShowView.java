/*
 * Runs an auto-advancing image carousel: a ViewPager fixed at 220 dp at the top of the frame, with
 * a strip holding one title TextView laid over it. Setting an adapter through
 * MyViewPager.setAdapter records the page count in count and builds the title strip, while
 * ImagePageChangeListener keeps current_index and the title in step with the selected page.
 * startShow posts a delayed Handler message that turns to the next page and re-posts itself until
 * the view is detached. setIndicator and an adapter must be in place before startShow, because
 * updateIndicator reads titles and the strip's first child.
 */
package com.privomex.lsh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.privomex.lsh.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**滚动2Imageview 控件
 */
public class HomeShowView extends FrameLayout {
    private Context context;
    private MyViewPager viewpager;
    /**
     * Index of the selected page, set only by onPageSelected; both the title shown and the next
     * automatic turn are derived from it.
     */
    private int current_index;
    private LinearLayout linear;
    private List<String>titles;
    private Handler handler;
    private static final int START = 1;
    /**
     * Delay in milliseconds between automatic page turns; setDuration changes it, and a running
     * loop picks up the new value on its next post.
     */
    private int DURATION = 2000;
    /**
     * Page count taken from the adapter in MyViewPager.setAdapter; it is 10 whenever MyAdapter is
     * used.
     */
    private int count;
    /**
     * Read only when an adapter is set, so setIndicatorPosition must be called before setEasyData
     * or setAdapter to move the strip.
     */
    private int user_gravity=Gravity.BOTTOM| Gravity.CENTER;
    private int user_bottomMargin=10;
    private int user_indicatorMargin=10;

    public HomeShowView(Context context) {
        super(context);
        init(context);
    }

    public HomeShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context=context;
        viewpager=new MyViewPager(context);
        viewpager.setBackgroundColor(Color.WHITE);
        // The height is 220 dp, converted to pixels.
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,CommonUtil.dip2px(context, 220), Gravity.TOP);
        addView(viewpager, params);
        linear=new LinearLayout(context);
        addView(linear);
    }

    /**
     * 设置指示文字
     * @param titles
     */
    public void setIndicator(List<String>titles){
        // Titles are picked by current_index % 4, so once the page index reaches 3 the list needs
        // at least four entries.
        this.titles=titles;
    }

    public void setIndicatorPosition(int gravity, int bottomMargin, int indicatorMargin){
        this.user_gravity=gravity;
        this.user_bottomMargin=bottomMargin;
        this.user_indicatorMargin=indicatorMargin;
    }

    @SuppressLint("HandlerLeak")
	public void startShow(){
        // Calling startShow a second time stops the old message loop before starting a new one.
        if (handler != null) {
            handler.removeMessages(START);
        }
        handler=new Handler(){
            public void handleMessage(Message msg) {
                updateIndicator();
                // Moves on to the next page, and from the last back to the first. onPageSelected
                // then sets current_index to the page that was selected.
                viewpager.setCurrentItem(current_index + 1 < count ? current_index + 1 : 0);
                handler.sendEmptyMessageDelayed(START, DURATION);
            };
        };
        updateIndicator();
        // The current page is shown for DURATION before the first turn.
        handler.sendEmptyMessageDelayed(START, DURATION);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The show ends with the screen that holds it.
        if (handler != null) {
            handler.removeMessages(START);
        }
        super.onDetachedFromWindow();
    }

	/**
     * 设置图片切换时间
     * @param duration
     */
    public void setDuration(int duration) {
        this.DURATION=duration;
    }

    /**
     * 获取VIewpager 以便可以设置自己的adapter<br>
     * 标题通过 setIndicator 设置
     * @return 如果使用框架的adapter,则通过setEasyData,更方便
     */
    public MyViewPager getViewPager(){
        return viewpager;
    }


    /**
     * 框架自带的adapter
     * @param list_id
     */
    public void setEasyData(ArrayList<Integer>list_id){
        // list_id must hold at least one resource ID, because instantiateItem wraps positions with
        // % size, which divides by zero on an empty list.
        viewpager.setAdapter(new MyAdapter(list_id));
    }

    //控制图片翻页
    private class MyIndicatorListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            // The clicked view's tag must be an Integer page index; it is unboxed straight into
            // setCurrentItem.
            int index=(Integer) v.getTag();
            viewpager.setCurrentItem(index);
        }

    }

    class MyAdapter extends PagerAdapter {
		private ArrayList<ImageView> imagePageViews = new ArrayList<ImageView>();
        public MyAdapter(ArrayList<Integer>list_id) {
            final int count=list_id.size();
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(list_id.get(i));
                this.imagePageViews.add(imageView);
            }
        }

        @Override
        public int getCount() {
        	// Reports ten pages regardless of how many images there are; instantiateItem maps each
        	// page back onto one of them.
        	return 10;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View view, int position) {
        	// Maps a page onto an image by remainder: with three images, page 7 gives 7 % 3 = 1,
        	// the second image.
        	position %= imagePageViews.size();  
            if (position<0){  
                position = imagePageViews.size()+position;  
            }
            ((ViewPager) view).addView(imagePageViews.get(position), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return imagePageViews.get(position);
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }
    }

    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int index) {
        	// Every selection, whether by hand or by the handler, lands here, so current_index
        	// follows the page on screen.
        	current_index=index;
            updateIndicator();
        }

    }

    public class MyViewPager extends ViewPager{

        public MyViewPager(Context context) {
            super(context);
            super.setOnPageChangeListener(new ImagePageChangeListener());
        }

        @Override
        public void setAdapter(PagerAdapter adapter) {
            // Each call appends another TextView to the strip, while updateIndicator only ever
            // writes to the first child.
            count=adapter.getCount();
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            linear.setBackgroundResource(R.color.gray_1);

            TextView tv=new TextView(context);
            tv.setTextColor(Color.parseColor("#FFFFFF"));
            tv.setTextSize(16);
        	tv.setLines(1);
        	tv.setEllipsize(TextUtils.TruncateAt.END);
        	tv.setPadding(0, 10, 0, 10);
            tv.setGravity(Gravity.CENTER);
            linear.addView(tv,params);
            FrameLayout.LayoutParams p=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 35));
            // The strip is 35 dp tall and sits bottom-centre by default, taken from user_gravity.
            p.gravity=user_gravity;
            linear.setLayoutParams(p);
            super.setAdapter(adapter);
        }
    }

    private void updateIndicator(){
        // With page 5 selected this shows titles.get(1), since 5 % 4 = 1.
        TextView tv=(TextView) linear.getChildAt(0);
        tv.setText(titles.get(current_index%4));
    }


}
