/*
 * Shows a single button that opens a fixed web shop address in whatever app handles ACTION_VIEW
 * for it. The fragment calls setHasOptionsMenu(true) but adds no items and passes every selection
 * to the superclass, so the menu is left to the hosting activity and any other fragments. The
 * remaining lifecycle overrides only log and call through. Their log text says "EMFragment", so
 * filter these lines by TAG, which names this class.
 */
package com.zalletix.em.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privomex.lsh.R;

public class MallFragment extends Fragment {
	private static final String TAG = "lsh.em-" + MallFragment.class.getSimpleName();
	
	Button mall_link_address;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.e(TAG, "into >> onCreateOptionsMenu");
	}

	@Override
	public void onDestroyOptionsMenu() {
		Log.e(TAG, "into >> onDestroyOptionsMenu");
		super.onDestroyOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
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
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "into EMFragment>> onCreateView");

		// 告诉系统，本Framgent要自定义Menu行为
		setHasOptionsMenu(true);
		View rootView = inflater.inflate(R.layout.fragment_mall, container, false);
		
		// The button comes from fragment_mall under the id mall_link_address, and it must exist in
		// that layout or the listener call fails.
		mall_link_address = (Button)rootView.findViewById(R.id.mall_link_address);
		mall_link_address.setOnClickListener(new Button.OnClickListener() {  
            
            public void onClick(View v) {  
                // An implicit ACTION_VIEW intent lets the system pick the app, typically a
                // browser; if no app can handle it, startActivity throws
                // ActivityNotFoundException.
                Uri uri = Uri.parse("http://mall.example/r/shop");  
                Intent it = new Intent(Intent.ACTION_VIEW, uri);  
                startActivity(it);  
            } 
        }); 
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e(TAG, "into EMFragment>> onActivityCreated");
		super.onActivityCreated(savedInstanceState);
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
	

}
