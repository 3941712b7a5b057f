/*
 * Binds Order objects to order_info rows that show id, customer name, count and formatted date,
 * with the background alternating by position. The detail icon on each row calls back into the
 * OrderDetailFragment passed to the constructor, giving it the order's id as a string and the
 * clicked view.
 */
package com.zalletix.em.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.zalletix.em.bean.Order;
import com.zalletix.em.ui.parts.fragments.OrderDetailFragment;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter
{
	private Context context;
	
	private LayoutInflater listContainer;// 视图容器
	private List<Order> list; // 数据集合
	
	/**
	 * Receives detail-icon clicks, so it must be non-null before any icon is tapped.
	 */
	private OrderDetailFragment orderFragment;
	
	static class OrderItemView
	{
		private TextView order_id;
		private TextView order_csrname;
		private TextView order_cnt;
		private TextView order_date;
		private ImageView order_detail;
	}
	
	public OrderListAdapter(Context context, List list,OrderDetailFragment orderFragment){
		this.context=context;
		this.list = list;
		listContainer = LayoutInflater.from(context);
		this.orderFragment=orderFragment;
	}

	@Override
	public int getCount()
	{
		// 返回数据集合的大小
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The constructor takes a raw List, so every element must be an Order or this read fails.
		final Order order = list.get(position);
		OrderItemView listItemView = null;
		// Inflated only when no recycled row is given; the holder stored in the tag lets reused
		// rows skip the lookups.
		if(convertView==null){
			convertView=listContainer.inflate(R.layout.order_info,null);
			listItemView = new OrderItemView();
			
			listItemView.order_id=(TextView) convertView.findViewById(R.id.order_id);
			listItemView.order_csrname=(TextView) convertView.findViewById(R.id.order_csrname);
			listItemView.order_cnt=(TextView) convertView.findViewById(R.id.order_cnt);
			listItemView.order_date=(TextView) convertView.findViewById(R.id.order_date);
			listItemView.order_detail=(ImageView) convertView.findViewById(R.id.order_detail);
			
			convertView.setTag(listItemView);
		}else
		{
			listItemView = (OrderItemView) convertView.getTag();
		}

		// Position 0 and other even positions get e0ffff and odd ones get wheat; setting it in
		// both branches clears a recycled row's earlier shade.
		if (position % 2 == 0)
		{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e0ffff));//odd--e0ffff even--wheat
		}else
		{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wheat));//odd--e0ffff even--wheat
		}
		
		// Appending an empty string turns the id into text.
		listItemView.order_id.setText(order.getId()+"");
		listItemView.order_csrname.setText(order.getCsrname());
		listItemView.order_cnt.setText(order.getCnt());
		// A new formatter is made on each bind; the date prints as year-month-day with a 24-hour
		// time.
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listItemView.order_date.setText(sf.format(order.getDate()));

		// Each bind sets a new listener in place of the one from the row's previous bind, so a
		// recycled icon reports the order it shows now.
		listItemView.order_detail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					orderFragment.getOrderDetail(order.getId()+"",v);
			}
		});
	
		return convertView;
	}

}
