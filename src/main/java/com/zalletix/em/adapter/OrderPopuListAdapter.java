/*
 * Binds PartOrder objects to order_popu_info rows that show part name, spec, unit price, count,
 * address, date and a line total. The total is computed on each bind from the price string and the
 * count. Row views are cached in a holder kept in each row's tag.
 */
package com.zalletix.em.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.zalletix.em.bean.PartOrder;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderPopuListAdapter extends BaseAdapter
{

	private Context context;

	private LayoutInflater listContainer;// 视图容器
	private List<PartOrder> list; // 数据集合
	
	/**
	 * Caches the seven views of one row and is set as that row's tag.
	 */
	static class PartOrderItemView
	{
		public TextView pano20View;// 配件名称
		public TextView cntView;//个数
		public TextView priceView;// 配件单价
		public TextView priceAllView;//合计单价
		public TextView sos1View;// 规格型号
		public TextView addressView;//地址
		public TextView dateView;
	}

	public OrderPopuListAdapter(Context context, List list)
	{
		this.context = context;
		this.list = list;
		listContainer = LayoutInflater.from(context);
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

	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PartOrderItemView listItemView = null;
		// The constructor takes a raw List, so every element must be a PartOrder.
		final PartOrder partOrder=list.get(position);
		// Views are looked up only on first inflation; recycled rows get them back from their tag.
		if (convertView == null)
		{
			convertView = listContainer.inflate(R.layout.order_popu_info, null);

			listItemView = new PartOrderItemView();
			listItemView.pano20View = (TextView) convertView
					.findViewById(R.id.order_popu_pano20);
			listItemView.sos1View = (TextView) convertView
					.findViewById(R.id.order_popu_sos);
			listItemView.priceView = (TextView) convertView
					.findViewById(R.id.order_popu_price);
			listItemView.cntView = (TextView) convertView
					.findViewById(R.id.order_popu_cnt);
			listItemView.addressView=(TextView) convertView
					.findViewById(R.id.order_popu_cust);
			listItemView.dateView=(TextView) convertView
					.findViewById(R.id.order_popu_date);
			listItemView.priceAllView=(TextView) convertView
					.findViewById(R.id.order_popu_priceall);

			convertView.setTag(listItemView);
		} else
		{
			listItemView = (PartOrderItemView) convertView.getTag();
		}
		if (position % 2 == 0)
		{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.b0c4de));
		}else
		{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.b0c4de));
		}
		
		listItemView.pano20View.setText(partOrder.getPano20());
		listItemView.sos1View.setText(partOrder.getSos1());
		// The price is shown as the stored text, without formatting.
		listItemView.priceView.setText(partOrder.getPrice());
		// Appending an empty string passes the count to setText as text.
		listItemView.cntView.setText(partOrder.getCnt()+"");
		listItemView.addressView.setText(partOrder.getAddress());
		// The price must parse as a float, or a NumberFormatException is thrown. For example,
		// price 2.5 and count 4 show 10.0.
		listItemView.priceAllView.setText(Float.parseFloat(partOrder.getPrice())*partOrder.getCnt()+"");
		// Formats the date as year-month-day with a 24-hour time, using a formatter made on each
		// bind.
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listItemView.dateView.setText(sf.format(partOrder.getDate()));
		
		return convertView;
	}

	
}
