/*
 * Each subclass instance joins AppManager's shared stack after super.onCreate and leaves it after
 * super.onDestroy, so clearAllActivity can finish the screens that derive from this class.
 */
package com.zalletix.em.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.zalletix.em.AppManager;

/**
 * 带ActionBar的Activity基类：创建时加入AppManager的堆栈，销毁时移出
 */
public class BaseActionBarActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
