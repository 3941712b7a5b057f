/*
 * Shows a single button that opens a fixed mobile shop address through an implicit ACTION_VIEW
 * intent, the same way the mall fragment does with its own layout and button id.
 * setHasOptionsMenu(true) is called, but no menu items are added and every selection goes to the
 * superclass, so the menu stays with the host. The other lifecycle overrides only log and call
 * through. Their log text says "EMFragment", so TAG is the way to tell these lines apart.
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

public class MicroMallFragment extends Fragment {
	
	private static final String TAG = "lsh.em-" + MicroMallFragment.class.getSimpleName();
	/**
	 * The field keeps the mall fragment's name, but it is bound to micromall_link_address in
	 * fragment_micromall.
	 */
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
		View rootView = inflater.inflate(R.layout.fragment_micromall, container, false);
		
		mall_link_address = (Button)rootView.findViewById(R.id.micromall_link_address);
		mall_link_address.setOnClickListener(new Button.OnClickListener() {  
            
            public void onClick(View v) {  
                // The system picks the app that views this address, typically a browser;
                // startActivity throws ActivityNotFoundException when no app can handle the
                // intent.
                Uri uri = Uri.parse("http://micromall.example/mobile/");  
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
