/*
 * Binds PartOrder objects to checkable part_order_info rows and tracks which rows are checked. Two
 * static maps, shared by all instances, hold the checked orders keyed by order id and the checked
 * positions. Each check change updates both maps and passes the order map to
 * PartOrderDetailFragment.setOrderAll. Unchecking also clears the select-all box given to the
 * constructor. getView restores each row's box from the position map, and clearMap empties both
 * maps.
 */
package com.zalletix.em.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privomex.lsh.R;
import com.zalletix.em.bean.PartOrder;
import com.zalletix.em.ui.parts.fragments.PartOrderDetailFragment;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartOrderListAdapter extends BaseAdapter
{

	private Context context;

	private LayoutInflater listContainer;// 视图容器
	private List<PartOrder> list; // 数据集合

	/**
	 * Checked orders by order id. Two rows with the same order id share one entry, so unchecking
	 * either row removes it.
	 */
	private static Map<Integer,PartOrder> map=new HashMap<Integer,PartOrder>();
	private CheckBox partorder_allcheck;
	/**
	 * Checked positions mapped to true; a missing key means unchecked. Because it is static, it
	 * outlives any one adapter until clearMap or setIsSelected changes it.
	 */
	private static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	static class PartOrderItemView
	{
		public TextView pano20View;// 配件名称
		public TextView cntView;//个数
		public TextView priceView;// 配件单价
		public TextView priceAllView;//合计单价
		public TextView sos1View;// 规格型号
		public TextView addressView;//地址
		public TextView dateView;
		public CheckBox partorder_id;
		
	}

	public PartOrderListAdapter(Context context, List list,CheckBox partorder_allcheck)
	{
		this.context = context;
		this.list = list;
		listContainer = LayoutInflater.from(context);
		this.partorder_allcheck=partorder_allcheck;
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

	/**
	 * Price times count of the row whose box last changed.
	 */
	private float rowTotal=0;
	
	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		PartOrderItemView listItemView = null;
		final PartOrder partOrder=list.get(position);
		if (convertView == null)
		{
			// Views are looked up only when a row is first inflated; reused rows take the holder
			// from their tag.
			convertView = listContainer.inflate(R.layout.part_order_info, null);

			listItemView = new PartOrderItemView();
			
			listItemView.partorder_id=(CheckBox) convertView
					.findViewById(R.id.partorder_id);
			listItemView.pano20View = (TextView) convertView
					.findViewById(R.id.partorder_pano20);
			listItemView.sos1View = (TextView) convertView
					.findViewById(R.id.partorder_sos);
			listItemView.priceView = (TextView) convertView
					.findViewById(R.id.partorder_price);
			listItemView.cntView = (TextView) convertView
					.findViewById(R.id.partorder_cnt);
			listItemView.addressView=(TextView) convertView
					.findViewById(R.id.partorder_cust);
			listItemView.dateView=(TextView) convertView
					.findViewById(R.id.partorder_date);
			listItemView.priceAllView=(TextView) convertView
					.findViewById(R.id.partorder_priceall);

			convertView.setTag(listItemView);
		} else
		{
			listItemView = (PartOrderItemView) convertView.getTag();
		}
		if (position % 2 == 0)
		{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e0ffff));//odd--e0ffff even--wheat
		}else
		{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wheat));//odd--e0ffff even--wheat
		}
		
		
		listItemView.pano20View.setText(partOrder.getPano20());
		listItemView.sos1View.setText(partOrder.getSos1());
		listItemView.priceView.setText(partOrder.getPrice());
		listItemView.cntView.setText(partOrder.getCnt()+"");
		listItemView.addressView.setText(partOrder.getAddress());
		// The price must parse as a float. For example, 2.5 and count 4 show 10.0.
		listItemView.priceAllView.setText(Float.parseFloat(partOrder.getPrice())*partOrder.getCnt()+"");
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listItemView.dateView.setText(sf.format(partOrder.getDate()));
		// The listener is set before setChecked below. On a recycled row, any callback fired by
		// restoring the box then uses this row's order and position, not the earlier row's.
		listItemView.partorder_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 rowTotal=Float.parseFloat(partOrder.getPrice())*partOrder.getCnt();
				if(isChecked){
					// Checking stores the order and marks the position.
					map.put(partOrder.getOrderid(),partOrder);
					state.put(position, isChecked);
				} else{
					// Unchecking drops both entries and unchecks the select-all box, since at
					// least one row is now unchecked.
					map.remove(partOrder.getOrderid());
					state.remove(position);
					partorder_allcheck.setChecked(false);
				}
				// Runs on every change and passes the whole shared map together with the new
				// state.
				PartOrderDetailFragment.setOrderAll(map,isChecked);
			}
		});
		// Only a null lookup counts as unchecked; a stored false would still check the box.
		listItemView.partorder_id.setChecked(state.get(position)==null?false:true);
		return convertView;
	}

	/**
	 * Empties both shared maps without touching any box on screen; rows pick up the cleared state
	 * on their next bind.
	 */
	public void clearMap(){
		map.clear();
		state.clear();
	}

	/**
	 * Replaces the shared position map with the caller's map, which getView then reads; the order
	 * map is left unchanged.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected)
	{
		state = isSelected;
	}

	public static HashMap<Integer, Boolean> getIsSelected()
	{
		return state;
	}

	/**
	 * Returns the shared map itself, so callers see later changes and their own changes affect the
	 * adapter.
	 */
	public static Map<Integer,PartOrder> getSelectedMap(){
		return map;
	}
}
