/*
 * Shows a full-screen dialog with a two-level menu in an ExpandableListView and opens a screen for
 * the entry picked. initlist fills categorylist with seven groups before init hands that same list
 * to categoryExpandableAdapter, so the positions tested by the click handlers follow the order in
 * which groups are added there. Group positions 4 and 6 have no children, so a tap on either
 * starts an activity straight from the group click handler. A tap on a child dismisses the dialog,
 * starts the activity chosen by group and child position, and then finishes the host, so the
 * context passed in must be an Activity.
 */
package com.privomex.lsh.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;

import com.privomex.lsh.R;
import com.privomex.lsh.activity.AboutUsActivity;
import com.privomex.lsh.activity.Contact;
import com.privomex.lsh.activity.FinancingActivity;
import com.privomex.lsh.activity.NewsActivity;
import com.privomex.lsh.activity.ProductListActivity;
import com.privomex.lsh.activity.RecruitActivity;
import com.privomex.lsh.activity.RunListActivity;
import com.privomex.lsh.adapter.categoryExpandableAdapter;
import com.privomex.lsh.model.CategoryOneEntity;
import com.privomex.lsh.model.CategoryTwoEntity;

import java.util.ArrayList;
import java.util.List;

public class CategrayDialog extends Dialog {
	/**
	 * Used to start activities from the click handlers, and cast to Activity once a child is
	 * chosen; that cast throws ClassCastException if the dialog was built from any other kind of
	 * Context.
	 */
	private Context mcontext;
	private ExpandableListView expandableListView;
	private categoryExpandableAdapter adapter;
	/**
	 * Handed to the adapter and also read and changed by index in the expand and collapse
	 * listeners, so its order is the group position.
	 */
	private List<CategoryOneEntity> categorylist = new ArrayList<CategoryOneEntity>();

	public CategrayDialog(Context context) {
		super(context, R.style.MyDialog);
		this.mcontext = context;
		init(context);
	}

	public CategrayDialog(Context context, int theme) {
		super(context, R.style.MyDialog);
		this.mcontext = context;
		init(context);
	}

	/**
	 * Builds the view tree, fills and binds the menu, wires the four list listeners and then sizes
	 * the window; setContentView comes last, after root is fully set up.
	 */
	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(
				R.layout.categray_dialog_layout, null);
		// Runs before the adapter is constructed, so the adapter starts out with all seven groups
		// in categorylist.
		initlist();
		expandableListView = (ExpandableListView) root
				.findViewById(R.id.expandableListView);
		// A null group indicator removes the list's default expand arrow from every group row.
		expandableListView.setGroupIndicator(null);

		adapter = new categoryExpandableAdapter(mcontext, categorylist);

		expandableListView.setAdapter(adapter);
		expandableListView
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Groups 4 and 6 have empty child lists and act as direct links, so their
						// expand flag is left alone; any other group is marked expanded and the
						// list redrawn so the adapter can show the new state.
						if (groupPosition != 6 && groupPosition != 4) {
							categorylist.get(groupPosition).setExpand(true);
						}
						adapter.notifyDataSetChanged();
					}

				});
		expandableListView
				.setOnGroupCollapseListener(new OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						// Sets the flag to true and refreshes, then sets it to false and refreshes
						// again, so the group ends marked collapsed with the list redrawn.
						categorylist.get(groupPosition).setExpand(true);
						adapter.notifyDataSetChanged();
						categorylist.get(groupPosition).setExpand(false);
						adapter.notifyDataSetChanged();
					}
				});

		expandableListView
				.setOnGroupClickListener(new OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Group 4 opens RecruitActivity and group 6 opens Contact; neither has
						// children to show.
						if (groupPosition == 4) {
							Intent intent = new Intent();
							intent.setClass(mcontext, RecruitActivity.class);
							mcontext.startActivity(intent);
						}

						if (groupPosition == 6) {
							Intent intent = new Intent();
							intent.setClass(mcontext, Contact.class);
							mcontext.startActivity(intent);
						}
						// Returning false leaves the click unconsumed, so the list still runs its
						// own expand or collapse for every group, which in turn fires the
						// listeners above.
						return false;
					}
				});

		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The dialog is dismissed first, so it closes whatever the positions are, even
				// when no case below matches.
				dismiss();
				// Positions follow initlist: for example group 1, child 2 is the third entry added
				// to childlist2 and opens ProductListActivity; groups 4 and 6 never reach this
				// switch because their child lists are empty.
				switch (groupPosition) {
				case 0:
					switch (childPosition) {
					case 0:
						mcontext.startActivity(new Intent(
								mcontext,
								AboutUsActivity.class));
						break;
					case 1:
						mcontext.startActivity(new Intent(
								mcontext,
								AboutUsActivity.class));
						break;
					case 2:
						mcontext.startActivity(new Intent(
								mcontext,
								AboutUsActivity.class));
						break;
					case 3:
						mcontext.startActivity(new Intent(
								mcontext,
								AboutUsActivity.class));
						break;
					case 4:
						mcontext.startActivity(new Intent(
								mcontext,
								AboutUsActivity.class));
						break;
					}
					break;
				case 1:
					switch (childPosition) {
					case 0:
						mcontext.startActivity(new Intent(
								mcontext,
								ProductListActivity.class));
						break;
					case 1:
						mcontext.startActivity(new Intent(
								mcontext,
								ProductListActivity.class));
						break;
					case 2:
						mcontext.startActivity(new Intent(
								mcontext,
								ProductListActivity.class));
						break;
					case 3:
						mcontext.startActivity(new Intent(
								mcontext,
								ProductListActivity.class));
						break;
					}
					break;
				case 2:
					switch (childPosition) {
					case 0:
						mcontext.startActivity(new Intent(
								mcontext,
								FinancingActivity.class));
						break;
					case 1:
						mcontext.startActivity(new Intent(
								mcontext,
								AboutUsActivity.class));
						break;
					}
					break;
				// All four entries in this group open the same activity.
				case 3:
					switch (childPosition) {
					case 0:
						mcontext.startActivity(new Intent(
								mcontext, RunListActivity.class));
						break;
					case 1:
					case 2:
					case 3:
						mcontext.startActivity(new Intent(
								mcontext, RunListActivity.class));
					
						break;
					}
					break;
				case 5:
					switch (childPosition) {
					case 0:
						mcontext.startActivity(new Intent(
								mcontext, NewsActivity.class));
						break;
					case 1:
						mcontext.startActivity(new Intent(
								mcontext, NewsActivity.class));
						break;
					case 2:
						mcontext.startActivity(new Intent(
								mcontext, NewsActivity.class));
						break;
					}
				}
				((Activity) mcontext).finish();
				// Reached after the host Activity has been told to finish, even when no case
				// matched; true marks the child click as handled.
				return true;
			}
		});

		// 获取屏幕宽高
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int scr_width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int scr_height = wm.getDefaultDisplay().getHeight();

		// The layout params take the display's pixel size read above, so with centre gravity the
		// dialog fills the whole screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scr_width, scr_height);
		getWindow().setGravity(Gravity.CENTER);
		setContentView(root, params);
	}

	/**
	 * Builds the seven groups in the order that fixes their positions, each with its own new child
	 * list; groups 4 and 6 get empty lists, which is what lets the group click handler act on them
	 * directly.
	 */
	private void initlist() {
		CategoryOneEntity group1 = CategoryOneEntity.getinstance();
		group1.setTitel("关于我们");

		List<CategoryTwoEntity> childlist1 = new ArrayList<CategoryTwoEntity>();

		CategoryTwoEntity categorytwoentity11 = new CategoryTwoEntity();
		categorytwoentity11.setTitel("集团CEO致辞");
		childlist1.add(categorytwoentity11);

		CategoryTwoEntity categorytwoentity12 = new CategoryTwoEntity();
		categorytwoentity12.setTitel("恒远简介");
		childlist1.add(categorytwoentity12);

		CategoryTwoEntity categorytwoentity13 = new CategoryTwoEntity();
		categorytwoentity13.setTitel("愿景使命价值观");
		childlist1.add(categorytwoentity13);

		CategoryTwoEntity categorytwoentity14 = new CategoryTwoEntity();
		categorytwoentity14.setTitel("企业社会责任");
		childlist1.add(categorytwoentity14);

		CategoryTwoEntity categorytwoentity15 = new CategoryTwoEntity();
		categorytwoentity15.setTitel("历史、里程碑");
		childlist1.add(categorytwoentity15);

		// The child list is attached before the group is appended, so each group is complete by
		// the time the adapter reads categorylist.
		group1.setChildlist(childlist1);
		categorylist.add(group1);

		CategoryOneEntity group2 = CategoryOneEntity.getinstance();
		group2.setTitel("产品与服务");
		List<CategoryTwoEntity> childlist2 = new ArrayList<CategoryTwoEntity>();

		CategoryTwoEntity categorytwoentity21 = new CategoryTwoEntity();
		categorytwoentity21.setTitel("工程机械");
		childlist2.add(categorytwoentity21);

		CategoryTwoEntity categorytwoentity22 = new CategoryTwoEntity();
		categorytwoentity22.setTitel("动力系统");
		childlist2.add(categorytwoentity22);

		CategoryTwoEntity categorytwoentity23 = new CategoryTwoEntity();
		categorytwoentity23.setTitel("二手设备");
		childlist2.add(categorytwoentity23);

		CategoryTwoEntity categorytwoentity24 = new CategoryTwoEntity();
		categorytwoentity24.setTitel("产品租赁");
		childlist2.add(categorytwoentity24);

		group2.setChildlist(childlist2);
		categorylist.add(group2);

		CategoryOneEntity group3 = CategoryOneEntity.getinstance();
		group3.setTitel("配套支持");
		List<CategoryTwoEntity> childlist3 = new ArrayList<CategoryTwoEntity>();

		CategoryTwoEntity categorytwoentity31 = new CategoryTwoEntity();
		categorytwoentity31.setTitel("融资租赁");
		childlist3.add(categorytwoentity31);

		CategoryTwoEntity categorytwoentity32 = new CategoryTwoEntity();
		categorytwoentity32.setTitel("物流支持");
		childlist3.add(categorytwoentity32);

		group3.setChildlist(childlist3);
		categorylist.add(group3);

		CategoryOneEntity group4 = CategoryOneEntity.getinstance();
		group4.setTitel("卓越经营");
		List<CategoryTwoEntity> childlist4 = new ArrayList<CategoryTwoEntity>();

		CategoryTwoEntity categorytwoentity41 = new CategoryTwoEntity();
		categorytwoentity41.setTitel("六西格码");
		childlist4.add(categorytwoentity41);

		CategoryTwoEntity categorytwoentity42 = new CategoryTwoEntity();
		categorytwoentity42.setTitel("ISO9001");
		childlist4.add(categorytwoentity42);

		CategoryTwoEntity categorytwoentity43 = new CategoryTwoEntity();
		categorytwoentity43.setTitel("环境安全健康");
		childlist4.add(categorytwoentity43);

		CategoryTwoEntity categorytwoentity45 = new CategoryTwoEntity();
		categorytwoentity45.setTitel("企业认证");
		childlist4.add(categorytwoentity45);

		group4.setChildlist(childlist4);
		categorylist.add(group4);

		CategoryOneEntity group5 = CategoryOneEntity.getinstance();
		group5.setTitel("招贤纳士");
		List<CategoryTwoEntity> childlist5 = new ArrayList<CategoryTwoEntity>();

		// Group 4 keeps an empty child list; it has nothing to expand and its action lives in the
		// group click handler.
		group5.setChildlist(childlist5);
		categorylist.add(group5);

		CategoryOneEntity group6 = CategoryOneEntity.getinstance();
		group6.setTitel("最新消息");
		List<CategoryTwoEntity> childlist6 = new ArrayList<CategoryTwoEntity>();

		CategoryTwoEntity categorytwoentity61 = new CategoryTwoEntity();
		categorytwoentity61.setTitel("新闻资讯");
		childlist6.add(categorytwoentity61);

		CategoryTwoEntity categorytwoentity62 = new CategoryTwoEntity();
		categorytwoentity62.setTitel("恒远通讯");
		childlist6.add(categorytwoentity62);

		CategoryTwoEntity categorytwoentity63 = new CategoryTwoEntity();
		categorytwoentity63.setTitel("促销活动");
		childlist6.add(categorytwoentity63);

		group6.setChildlist(childlist6);
		categorylist.add(group6);

		CategoryOneEntity group7 = CategoryOneEntity.getinstance();
		group7.setTitel("联系我们");
		List<CategoryTwoEntity> childlist7 = new ArrayList<CategoryTwoEntity>();

		// Group 6 likewise has no children, and a tap on it opens Contact.
		group7.setChildlist(childlist7);
		categorylist.add(group7);

	}
}
