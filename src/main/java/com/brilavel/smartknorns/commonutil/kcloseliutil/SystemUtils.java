package com.brilavel.smartknorns.commonutil.kcloseliutil;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.v2.clsdk.model.CameraInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Camera helpers: ids, time texts and files.
 */
public class SystemUtils {

	/** "HH:mm" as "hh:mm AM|PM" (TimeUtil.editAMOrPM then shows the app's AM/PM words); a text already "hh:mm AM|PM" as it is. */
	public static String convert(String time) {
		try {
			new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(time.trim());
			return time;
		} catch (ParseException e) {
			// not yet in "hh:mm a"
		}
		try {
			return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new SimpleDateFormat("HH:mm").parse(time.trim()));
		} catch (ParseException e) {
			return time;
		}
	}

	/** A camera shared to this account (it has a share id). */
	public static boolean isShareCamera(CameraInfo info) {
		return info != null && info.getShareId() != null && !info.getShareId().isEmpty();
	}

	/** A source id or MAC without separators, lower case. */
	public static String formatCameraSrcId(String id) {
		return id.replace("-", "").replace(":", "").toLowerCase(Locale.ENGLISH);
	}

	public static DateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault());
	}

	/** "date clock AM/PM" of the live clock: the live screen splits it in three at the spaces and reads AM/PM. */
	public static SimpleDateFormat getTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
	}

	/** City name (the part of the zone id after '/') to zone id, for every zone. */
	public static Map<String, String> getTimezoneMapdata(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String id : TimeZone.getAvailableIDs()) {
			if (id.contains("/")) {
				map.put(id.substring(id.lastIndexOf('/') + 1).replace('_', ' '), id);
			}
		}
		return map;
	}

	/** Folder of recordings and captures (made when missing). */
	public static String getRecordDirectory(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "record");
		dir.mkdirs();
		return dir.getPath();
	}

	/** File path of a content or file Uri. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		}
		return null;
	}

	/** Saves the bitmap as a JPEG in the record folder; returns its path. */
	public static String saveCaptrueImage(Context context, Bitmap bitmap) {
		File file = new File(getRecordDirectory(context), System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
