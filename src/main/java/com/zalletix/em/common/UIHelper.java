/*
 * Static helpers shared by the screens: confirmation dialogs for leaving the app and for a lost
 * session, short toast messages, and intents that open the parts-search and dispatch screens with
 * customer and machine data as bundle extras. The dialog helpers only show the dialog and return.
 * The exit, relaunch or navigation happens later, in the button callbacks, after the caller has
 * already moved on. The string and int constants are held for other code and are not read anywhere
 * in this class.
 */
package com.zalletix.em.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalletix.em.AppManager;
import com.zalletix.em.bean.Machine;
import com.zalletix.em.ui.DispatchActivity;
import com.zalletix.em.ui.DispatchByCustActivity;
import com.zalletix.em.ui.parts.SearchPartsActivity;

/**
 * 公共UI显示类
 */
public class UIHelper {

	public final static String CUSTOMER_DETAIL_KEY = "com.zalletix.crm.customerDetail";
	public final static String BO_CONDITION_CODE = "com.zalletix.crm.boConditionCode";
	public final static String BO_DETAIL_KEY = "com.zalletix.crm.BOdetail";

	/**
	 * Codes for the action that started a list load. They share the values 1 to 4 with the
	 * data-state codes below, so the two groups must not be compared with each other.
	 */
	public static final int LISTVIEW_ACTION_INIT = 1;
	public static final int LISTVIEW_ACTION_REFRESH = 2;
	public static final int LISTVIEW_ACTION_SCROLL = 3;
	public static final int LISTVIEW_ACTION_CHANGE_CATALOG = 4;

	/**
	 * Codes for a list's loading state, from more data available to empty.
	 */
	public static final int LISTVIEW_DATA_MORE = 1;
	public static final int LISTVIEW_DATA_LOADING = 2;
	public static final int LISTVIEW_DATA_FULL = 3;
	public static final int LISTVIEW_DATA_EMPTY = 4;

	/**
	 * 退出程序
	 * 
	 * @param cont
	 */
	public static void Exit(final Context cont) {
		// Exit only asks the question. AppExit runs from the positive callback, so the calling
		// code continues before the user answers.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setMessage("确定退出程序吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 退出应用
				AppManager.getAppManager().AppExit(cont);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 显示消息提示
	 * 
	 * @param cont
	 * @param msg
	 */
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * In this overload msg is a string resource id, not text. Passing 5 looks up resource 5 rather
	 * than showing "5".
	 */
	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * time goes straight to Toast as the duration, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 检查tgt过期 如果不存在重新加载主界面
	 * 
	 * @param activity
	 * @param tgt
	 * @return
	 */
	public static Boolean checkHrid(final Activity activity, String tgt) {
		// Both null and an empty tgt count as lost. Any other value, even "  ", returns true at
		// once and shows nothing.
		if (tgt == null || "".equals(tgt)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("提示");
			builder.setMessage("由于你长时间未操作或系统内存不足,需要重新登录验证身份!");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 关闭所有界面并重新启动应用
					AppManager.getAppManager().clearAllActivity();
					// Relaunches through the package's launch intent after every tracked activity
					// has been cleared. CLEAR_TOP removes any instances above it in the task.
					Intent i = activity.getPackageManager()
							.getLaunchIntentForPackage(activity.getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(i);
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					AppManager.getAppManager().AppExit(activity);
				}
			});
			// The back key and taps outside cannot close the dialog, so the confirm button is the
			// way out.
			builder.setCancelable(false);
			Dialog noticeDialog = builder.create();
			noticeDialog.setCanceledOnTouchOutside(false);
			noticeDialog.show();
			// Returns false while the dialog is still up. The caller should stop its work because
			// the relaunch comes later from the button.
			return false;
		}
		return true;
	}
	
	/**
	 * 经营管理跳转到零件查询界面
	 * @param context
	 */
	public static void searchPartsactivity(Context context){
		Intent intent = new Intent(context, SearchPartsActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 正在维修机械请维修派单
	 * @param context
	 * @param machine
	 */
	public static void showDispatchRedirect(Context context, Machine machine, String custom, String custID, String custPhone) {
		Intent intent = new Intent(context, DispatchActivity.class);
		Bundle mBundle = new Bundle();
		// Machine goes in through putSerializable, so it must stay Serializable for this call to
		// accept it.
		mBundle.putSerializable("machine", machine);
		mBundle.putString("custPhone", custPhone);
		mBundle.putString("custID", custID);
		mBundle.putString("custom", custom);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
	
	/**
	 * 零星维修客户派单
	 * @param context
	 * @param custom
	 * @param custID
	 * @param custPhone
	 */
	public static void showDispatchRedirect(Context context, String custom, String custID, String custPhone) {
		// Takes the same three string keys as the machine variant above, but carries no machine
		// and opens the per-customer dispatch screen.
		Intent intent = new Intent(context, DispatchByCustActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("custPhone", custPhone);
		mBundle.putString("custID", custID);
		mBundle.putString("custom", custom);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
}
