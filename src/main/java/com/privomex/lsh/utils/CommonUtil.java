/*
 * Static helpers used across screens: a blocking form POST to the service, a splitter for news
 * bodies with inline image markers, dialog, toast and string checks, dp and screen-size helpers,
 * and a driving-directions launcher with package checks and BD-09 to GCJ-02 conversion.
 * getConnectionData does its network I/O on the calling thread, so it belongs off the main thread.
 * Each normal return from it rewrites the shared MyBaseActivity.serviceIsError flag, so the flag
 * reflects only the latest call.
 */
package com.privomex.lsh.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.privomex.lsh.R;
import com.privomex.lsh.activity.MyBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
	/** The company web service; the method name is the last path segment. */
	private static final String SERVICE_URL = "http://203.0.113.10/app_back/service/";

	/**
	 * Non-greedy, so two markers in a row match separately instead of as one span. "." does not
	 * cross line breaks, so a marker split across lines stays in the text.
	 */
	private static final Pattern IMG_MARKER = Pattern.compile("\\[img src=.*?/img\\]");

	/**
	 * Posts the params as a UTF-8 form to the service method and returns the XML reply. Sets
	 * MyBaseActivity.serviceIsError and returns null when the service can't be reached.
	 */
	public static String getConnectionData(String method, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					// A null value is sent as an empty field. Entries go out in the map's
					// iteration order, and URLEncoder turns a space into '+', so {name: "a b"}
					// becomes name=a+b.
					String value = entry.getValue() == null ? "" : entry.getValue();
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			byte[] body = form.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(SERVICE_URL + method).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends Content-Length taken from the already encoded body, which is
			// why the body is built as bytes before the connection opens.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 counts as a service failure, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyBaseActivity.serviceIsError = true;
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// Cleared only after the whole reply has been read, so a read failure still ends with
			// the flag set by the catch below.
			MyBaseActivity.serviceIsError = false;
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			MyBaseActivity.serviceIsError = true;
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Splits a news body into its text pieces and its [img src='…'/img] marker pieces, in order.
	 * Blank text between markers is left out.
	 */
	public static List<String> getImagText(String content) {
		List<String> pieces = new ArrayList<String>();
		if (content == null) {
			return pieces;
		}
		Matcher m = IMG_MARKER.matcher(content);
		int last = 0;
		while (m.find()) {
			// Text before each marker is kept untrimmed, and only a piece that is entirely
			// whitespace is dropped. Example: "Hi [img src='a.jpg'/img] there" gives "Hi ", the
			// marker, and " there".
			String text = content.substring(last, m.start());
			if (text.trim().length() > 0) {
				pieces.add(text);
			}
			pieces.add(m.group());
			last = m.end();
		}
		String text = content.substring(last);
		if (text.trim().length() > 0) {
			pieces.add(text);
		}
		return pieces;
	}

	/** Offers to save the image (e.g. the WeChat QR code) to the phone's gallery. */
	public static void showSaveImageDialog(final Context context, final Bitmap bitmap) {
		String[] items = { context.getString(R.string.save_image) };
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// insertImage returns null when the gallery write fails, which selects the failure
				// message. The title carries the current time in milliseconds, so repeated saves
				// get different titles.
				String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
						"weixin_" + System.currentTimeMillis(), null);
				toast(context, context.getString(uri != null ? R.string.save_image_ok : R.string.save_image_fail));
			}
		}).show();
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty here, unlike StringUtils.isEmpty in the em
		// package.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 5 dp at density 1.5 is
		// 7.5, plus 0.5 gives 8.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isTablet(Context context) {
		// Size buckets are ordered, so large and extra-large screens both count as tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void showAlertDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Driving directions from start to end (both BD-09) in Baidu Maps, or on Baidu's web map when
	 * the app is not installed.
	 */
	public static void startNavi(Context context, LatLng start, LatLng end) {
		// Coordinates are appended in Double's default text form and tagged as BD-09 (bd09ll), and
		// the app's own package name goes in as the source parameter.
		String points = "origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
		Intent intent;
		if (isInstalled(context, "com.baidu.BaiduMap")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?" + points));
			intent.setPackage("com.baidu.BaiduMap");
		} else {
			// Without the app, the same query goes to Baidu's web direction page in a browser.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?" + points + "&region=&output=html"));
		}
		context.startActivity(intent);
	}

	public static boolean isGoogleMapsInstalled(Context context) {
		return isInstalled(context, "com.google.android.apps.maps");
	}

	public static boolean isGaodeMapsInstalled(Context context) {
		return isInstalled(context, "com.autonavi.minimap");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// The lookup throws NameNotFoundException for an absent package, which becomes the
			// not-installed answer.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** BD-09 (Baidu) to GCJ-02 latitude. */
	public static double Convert_BD09_To_GCJ02_Lat(double lat, double lng) {
		// Shifts by fixed offsets, moves to polar form with small sine and cosine corrections to
		// radius and angle, then projects back. This method keeps the sine part and the longitude
		// twin keeps the cosine part, so a full point needs both calls with the same inputs.
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		return z * Math.sin(theta);
	}

	/** BD-09 (Baidu) to GCJ-02 longitude. */
	public static double Convert_BD09_To_GCJ02_Lng(double lat, double lng) {
		double x = lng - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		return z * Math.cos(theta);
	}
}
