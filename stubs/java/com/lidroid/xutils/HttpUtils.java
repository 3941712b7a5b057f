/*
 * Stand-in for xUtils' HttpUtils: download() fetches the URL for real with
 * java.net.HttpURLConnection (which follows Java's http.proxyHost setting) on a background
 * thread and writes the target file, creating its parent directories. The callbacks run on the
 * main thread. The target name is used as given and every download starts from the beginning,
 * so autoResume and autoRename change nothing.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/** Progress is reported at most this often, and once more at the end. */
	private static final long LOADING_INTERVAL_MS = 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing here, while xUtils returns an HttpHandler through which the download can be
	 * cancelled.
	 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = new File(target);
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					try {
						int code = con.getResponseCode();
						if (code >= 300) {
							throw new HttpException("HTTP " + code + " " + con.getResponseMessage());
						}
						long total = con.getContentLength();
						file.getParentFile().mkdirs();
						InputStream is = con.getInputStream();
						OutputStream os = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							long current = 0;
							long lastReport = System.currentTimeMillis();
							int len;
							while ((len = is.read(buffer)) != -1) {
								os.write(buffer, 0, len);
								current += len;
								if (System.currentTimeMillis() - lastReport >= LOADING_INTERVAL_MS) {
									lastReport = System.currentTimeMillis();
									postLoading(callback, total, current);
								}
							}
							postLoading(callback, total, current);
						} finally {
							os.close();
							is.close();
						}
					} finally {
						con.disconnect();
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private void postLoading(final RequestCallBack<File> callback, final long total, final long current) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}
}
