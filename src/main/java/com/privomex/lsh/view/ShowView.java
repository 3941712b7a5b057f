/*
 * Builds a paging view: a ViewPager filling the frame, with a row of indicator images drawn over
 * it. Setting an adapter on the inner pager reads its page count and creates count minus 1000
 * clickable indicators, placed with the gravity and margins stored before that call. The pager's
 * page-change listener and the timer chain started by startShow both write current_index and call
 * updateIndicator. updateIndicator gives one indicator the selected drawable and the rest the
 * unselected one. Clicking an indicator selects the page whose number is its tag.
 */
package com.privomex.lsh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 滚动页面
 */
public class ShowView extends FrameLayout
{

    /**
     * The message code; startShow and onDetachedFromWindow remove pending messages by this value.
     */
    private static final int START = 1;
    private MyViewPager viewpager;

    private Context context;

    private LinearLayout linear;
    /**
     * Delay in milliseconds between page moves; a value set through setDuration is used from the
     * next message posted.
     */
    private int DURATION = 2000;

    // 未选中和选中的indicator
    private int unselect_id;
    /**
     * Drawable resource ids, both 0 until setIndicator runs; updateIndicator applies whatever is
     * set at the time of each call.
     */
    private int selected_id;

    // 由用户定义的indicator位置
    private int user_gravity             = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    /**
     * These three values are read only inside MyViewPager.setAdapter, so changing them after the
     * adapter is set does not move the indicator row.
     */
    private int user_bottomMargin        = 10;
    private int user_indicatorMargin     = 10;

    /**
     * Tracks the selected page, which the auto-show moves on; it can exceed the indicator
     * count, so readers take it modulo.
     */
    private int current_index;    // viewpager当前的index
    /**
     * Page count taken from the adapter in setAdapter; 0 until then.
     */
    private int count;    // viewpager的数量

    /**
     * Created by startShow and null until it runs.
     */
    private Handler     handler;

    public ShowView(Context context)
    {
        super(context);
        init(context);
    }

    public ShowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ShowView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The pager is added first and the indicator row second, so the row is drawn on top of the
     * pager.
     */
    private void init(Context context)
    {
        this.context = context;

        // 1. 添加viewpager
        viewpager = new MyViewPager(context);
        viewpager.setBackgroundColor(Color.WHITE);
        addView(viewpager, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        // 2. 添加linear
        linear = new LinearLayout(context);
        // Added with default frame params; setAdapter replaces them with the stored gravity and
        // bottom margin.
        addView(linear);
    }

    /**
     * @param unselect_id indicator未选中
     * @param selected_id indicator选中
     */
    public void setIndicator(int unselect_id, int selected_id)
    {
        this.unselect_id = unselect_id;
        this.selected_id = selected_id;
    }

    /**
     * @param gravity 设置indicator靠近底部的位置 @see {@link Gravity} 
     * @param bottomMargin indicator的margin
     * @param indicatorMargin indicator和indicator之间的距离
     */
    public void setIndicatorPosition(int gravity, int bottomMargin, int indicatorMargin)
    {
        this.user_gravity = gravity;
        this.user_bottomMargin = bottomMargin;
        this.user_indicatorMargin = indicatorMargin;
    }

    /**
     * Each call creates a new handler and posts a new self-repeating message chain, in place of
     * the one a previous call started. The first message is handled after DURATION ms, then every
     * DURATION ms, until the view is detached.
     */
    @SuppressLint("HandlerLeak")
    public void startShow()
    {
        if (handler != null)
        {
            // Without this, the old handler's pending message would keep its own chain running
            // alongside the new one.
            handler.removeMessages(START);
        }
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                updateIndicator();
                // Moves on to the next page, and from the last back to the first. onPageSelected
                // then sets current_index to the selected page.
                viewpager.setCurrentItem(current_index + 1 < count ? current_index + 1 : 0);
                handler.sendEmptyMessageDelayed(START, DURATION);
            }
        };
        // Paints the indicators at once instead of waiting for the first message.
        updateIndicator();
        handler.sendEmptyMessageDelayed(START, DURATION);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Ends the chain, so no page change is posted while detached; startShow must be called
        // again to resume.
        if (handler != null)
        {
            handler.removeMessages(START);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 间隔duration
     * 默认值:2000毫秒 
     *
     */
    public void setDuration(int duration)
    {
        this.DURATION = duration;
    }

    public MyViewPager getViewPager()
    {
        return viewpager;
    }

    /**
     * Relies on each indicator's tag holding its Integer index, which setAdapter sets.
     */
    private class MyIndicatorListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Integer index = (Integer) v.getTag();
            viewpager.setCurrentItem(index);
        }
    }

    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int index)
        {
            // Runs for swipes, indicator clicks and timer moves alike, keeping current_index and
            // the indicators in step with the pager.
            current_index = index;
            updateIndicator();
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }

    private void updateIndicator()
    {
        // Walks count minus 1000 indicators. For example, with count 1003 and current_index 7,
        // indicator 7 % 3 = 1 gets the selected drawable and 0 and 2 the unselected one. With
        // count 1000 or less the loop body never runs.
        for (int i = 0; i < count - 1000; i++)
        {
            ImageView img = (ImageView) linear.getChildAt(i);
            if (current_index % (count - 1000) == i)
            {
                img.setBackgroundResource(selected_id);
            } else
            {
                img.setBackgroundResource(unselect_id);
            }
        }
    }

    /**
     * Reached through getViewPager; callers set the adapter on it, which builds the indicators.
     */
    public class MyViewPager extends ViewPager
    {
        public MyViewPager(Context context)
        {
            super(context);
            // Registered once here; setting another page-change listener on the pager replaces
            // this one and stops indicator updates.
            setOnPageChangeListener(new ImagePageChangeListener());
        }

        @Override
        public void setAdapter(PagerAdapter adapter)
        {
            super.setAdapter(adapter);
            // Stored before the indicators are built; the timer and updateIndicator read it.
            count = adapter.getCount();

            // 设置权重
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.FILL_PARENT);
            // A width of 0 with weight 1 splits the row's width evenly among the indicators; every
            // image shares this one params object.
            params.weight = 1;
            params.rightMargin = user_indicatorMargin;

            OnClickListener listener = new MyIndicatorListener();
            // Each image is tagged with its position so MyIndicatorListener can select that page.
            // Images are appended, so a second setAdapter call adds to the ones already in the
            // row.
            for (int i = 0; i < (count - 1000); i++)
            {
                ImageView img = new ImageView(context);
                img.setTag(i);
                img.setOnClickListener(listener);
                linear.addView(img, params);
            }

            // 调整好Linear的位置
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = user_gravity;
            p.bottomMargin = user_bottomMargin;
            linear.setLayoutParams(p);
        }
    }
}
