/*
 * Lists the machines of the logged-in customer and offers actions for each machine and for the
 * account as a whole. onCreate copies the name, CUNO and phone from LshApplication, onCreateView
 * builds the list and its adapter over machinelistData, and onActivityCreated runs the first
 * loadMachineNO, which the refresh menu item runs again. loadMachineNO replaces the contents of
 * machinelistData in place and notifies the adapter, so both keep sharing one backing list.
 * Tapping a row opens a popup for repair dispatch, the daily report or the monthly chart of that
 * Machine. The options menu offers dispatch with no machine, a password change and exit.
 */
package com.zalletix.em.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privomex.lsh.R;
import com.privomex.lsh.appliction.LshApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalletix.em.adapter.ListViewMachineAdapter;
import com.zalletix.em.bean.Machine;
import com.zalletix.em.chart.IchartReportActivity;
import com.zalletix.em.common.ApiClient;
import com.zalletix.em.common.UIHelper;
import com.zalletix.em.common.util.Tools;
import com.zalletix.em.ui.ChangePWDActivity;
import com.zalletix.em.ui.ReportDailyActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EMFragment extends Fragment {
	private static final String TAG = "lsh.em-" + EMFragment.class.getSimpleName();

	TextView title_textView;
	ProgressBar Progress;
	ListView machineListView;
	
	/**
	 * The adapter is created over this exact list object, so it has to be changed in place with
	 * clear and addAll, not reassigned; otherwise the adapter would keep showing the old list.
	 */
	private List<Machine> machinelistData = new ArrayList<Machine>();
	private ListViewMachineAdapter machinelistAdapter;
	/**
	 * Holds the machine from the last tapped row; the options-menu repair action sets it to null
	 * so dispatch opens with no machine chosen.
	 */
	private Machine machine = null;
	/**
	 * Read once in onCreate and passed unchanged to both repair entry points; later changes in
	 * LshApplication do not reach this fragment.
	 */
	private String custom, custID, custPhone;
	
	
	public MenuItem refreshItem;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.e(TAG, "into >> onCreateOptionsMenu");
		// This callback only runs because onCreateView calls setHasOptionsMenu(true); it inflates
		// through the activity's inflater rather than the one passed in.
		getActivity().getMenuInflater().inflate(R.menu.main, menu);
		refreshItem=menu.findItem(R.id.menu_refresh);
	}

	@Override
	public void onDestroyOptionsMenu() {
		Log.e(TAG, "into >> onDestroyOptionsMenu");
		super.onDestroyOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The four items handled here return true; anything else returns whatever the superclass
		// reports.
		boolean toReturn = true;
		switch (item.getItemId()) {
			case R.id.menu_refresh:
				loadMachineNO();
				break;
			case R.id.menu_repair:
				// Clearing machine makes this a dispatch without a preselected machine, unlike the
				// popup's repair item, which passes the tapped row.
				machine = null;
				UIHelper.showDispatchRedirect(getActivity(), machine, custom, custID, custPhone);
				break;
			case R.id.menu_change_pwd:
				Intent intent = new Intent(getActivity(), ChangePWDActivity.class);
				startActivity(intent);
				break;
			case R.id.menu_exit:
				UIHelper.Exit(getActivity());
				break;
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
		}
		return toReturn;
	}

	

	@Override
	public void onAttach(Activity activity) {
		Log.e(TAG, "into EMFragment>> onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.e(TAG, "into EMFragment>> onCreate");
		super.onCreate(savedInstanceState);
	
		// getActivity() must be non-null here; the fragment is attached by the time onCreate runs.
		LshApplication ac = (LshApplication) getActivity().getApplication();
		custom = ac.name;
		custID = ac.CUNO;
		custPhone = ac.phone;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "into EMFragment>> onCreateView");

		// 告诉系统，本Framgent要自定义Menu行为
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_em, container, false);

		title_textView = (TextView) rootView.findViewById(R.id.em_machine_list_title);
		title_textView.setText("尊敬的 " + ((LshApplication) getActivity().getApplication()).getName() + ", 您的机器列表");

		machineListView = (ListView) rootView.findViewById(R.id.em_machine_listview);
		Progress = (ProgressBar) rootView.findViewById(R.id.em_machine_list_progress);

		machinelistAdapter= new ListViewMachineAdapter(getActivity(), machinelistData, R.layout.em_machine_listitem);
		machineListView.setAdapter(machinelistAdapter);
		
		machineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// The position indexes machinelistData directly because the adapter was built over
				// this same list.
				machine = machinelistData.get(position);
				if(machine != null){//弹出操作菜单
					showPopupMenu(machine, view);
				}
			}
		});
				
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e(TAG, "into EMFragment>> onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// The first load waits for this point so that Progress and machinelistAdapter, which
		// loadMachineNO uses, have already been set in onCreateView.
		loadMachineNO();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "into EMFragment>> onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		Log.e(TAG, "into EMFragment>> onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.e(TAG, "into EMFragment>> onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.e(TAG, "into EMFragment>> onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.e(TAG, "into EMFragment>> onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Log.e(TAG, "into EMFragment>> onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "into EMFragment>> onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Log.e(TAG, "into EMFragment>> onDetach");
		super.onDetach();
	}

	/**
	 * The final parameter shadows the machine field, so the listener acts on the row that opened
	 * this popup even if the field changes before an item is picked.
	 */
	public void showPopupMenu(final Machine machine , View view) {
        PopupMenu popup = new PopupMenu(this.getActivity() , view);//实例化一个PopupMenu对象，第一个参数用来指定上下文环境，第二个参数指定在哪个view上显示
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup, popup.getMenu());
        
        //实现点击PopupMenu内item的监听事件
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
            	 boolean toReturn = true;
                 // Returns true for the three handled items and false for any other, so the popup
                 // treats other items as unhandled.
                 switch (item.getItemId()) {
                 	case R.id.menu_repair:
                 		UIHelper.showDispatchRedirect(getActivity(), machine , custom, custID, custPhone);
                         break;
                 	case R.id.menu_daily://每日报告
                 		Intent intent = new Intent(getActivity(), ReportDailyActivity.class);
    					Bundle bundle = new Bundle();
                        // Both report activities get the machine as a Serializable extra under the
                        // same key, "machine".
                        bundle.putSerializable("machine", machine);
                        intent.putExtras(bundle);
                        startActivity(intent);
						break;
                 	case R.id.menu_month://月度图表
                 		Intent ichartIntent = new Intent(getActivity(), IchartReportActivity.class);
    					Bundle ichartBundle = new Bundle();
                        ichartBundle.putSerializable("machine", machine);
                        ichartIntent.putExtras(ichartBundle);
                        startActivity(ichartIntent);
						break;
                     default:
                         toReturn =false;
                         break;
                 }
                 return toReturn;
            }
        });
        
        // Building and wiring the popup shows nothing until show() is called.
        popup.show();//一定不要忘记！！！！
    }

	
	/**
	 * Fetches the machine list for the CUNO stored in the application. The progress bar is hidden
	 * on every outcome, including errors. A reply that arrives after the fragment has left its
	 * activity is dropped.
	 */
	public void loadMachineNO() {

		Progress.setVisibility(ProgressBar.VISIBLE);
		ApiClient apiClient = new ApiClient();
		RequestParams params = new RequestParams();
		// CUNO is read here through getData, while custID was read from the CUNO field in
		// onCreate.
		params.put("CUNO", ((LshApplication) getActivity().getApplication()).getData("CUNO"));
		
		apiClient.post(getActivity(), "http://203.0.113.10:8080/lshm_phone_EM/getMachineList", params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!isAdded()) return;
				Toast.makeText(getActivity(), "onFailure加载失败", Toast.LENGTH_SHORT).show();
				Progress.setVisibility(ProgressBar.GONE);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				Log.e(TAG, jsonObject.toString());
				if (!isAdded()) return;
				JSONObject header = null;
				try {
					header = jsonObject.getJSONObject("header");
					if (header.getInt("status") == 1) {
						// The array key is "Data" with a capital D here; SOSPdfListActivity reads
						// "data".
						JSONArray jsonArray = jsonObject.getJSONArray("Data");

						// An empty array or a status other than 1 leaves the previous rows on
						// screen and only shows the no-data toast.
						if (jsonArray != null && jsonArray.length() > 0) {
							// Rows are built in tempList first, so a JSONException part-way
							// through leaves machinelistData and the adapter unchanged.
							List<Machine> tempList = new ArrayList<Machine>();
							for (int i = 0; i < jsonArray.length(); i++) {
								Machine machine = new Machine();
								// org.json's getString returns the text "null" for a JSON null, so
								// such fields become empty strings. Other machine numbers pass
								// through Tools.getTrueMachineNO before they are stored.
								machine.setMachineNO("null".equals(jsonArray.getJSONObject(i).getString("machineNO")) ? ""
										: Tools.getTrueMachineNO(jsonArray.getJSONObject(i).getString("machineNO")));
								machine.setMachineType("null".equals(jsonArray.getJSONObject(i).getString("machineType"))
										? "" : jsonArray.getJSONObject(i).getString("machineType"));
								machine.setMachineCategory("null".equals(jsonArray.getJSONObject(i).getString("machineCategory"))
										? "" : jsonArray.getJSONObject(i).getString("machineCategory"));

								tempList.add(machine);
							}
							machinelistData.clear();
							machinelistData.addAll(tempList);
							machinelistAdapter.notifyDataSetChanged();
							Toast.makeText(getActivity(), "加载完成", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "JSONException加载失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				Progress.setVisibility(ProgressBar.GONE);
			}
		});
	}
	


}
