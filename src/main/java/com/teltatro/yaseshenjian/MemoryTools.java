/*
 * Checks whether the device has enough free memory for the game and, if it does not, shows a
 * dialog whose only button closes the activity. One shared instance is used. isMemoryEnough stores
 * the activity and a fresh system memory snapshot. GetAvailMemory, GetLowMemory and the dialog all
 * read that stored state, so isMemoryEnough must run before any of them.
 */
package com.teltatro.yaseshenjian;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

public class MemoryTools {
	private static MemoryTools mts = null;

	private Activity activity = null;
	private ActivityManager.MemoryInfo memoryInfo = null;
	/**
	 * Threshold in the same units as GetAvailMemory, which is available bytes divided by 1000 plus
	 * the PSS in kilobytes; any smaller sum triggers the warning.
	 */
	private long memoryStandard = 280000;

	public static MemoryTools getInstance() {
		if (mts == null) {
			mts = new MemoryTools();
		}
		return mts;
	}

	/**
	 * Relies on the activity stored by isMemoryEnough; the quit button dismisses the dialog and
	 * finishes that activity.
	 */
	public void showExitGameAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.memoryTips);
		builder.setTitle(R.string.memoryWarning);
		builder.setNegativeButton(R.string.quit_id,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				});
		builder.create().show();
	}

	public boolean isMemoryEnough(Activity act) {
		boolean isEnough = true;
		try {
			activity = act;
			ActivityManager am = (ActivityManager) act
					.getSystemService(Context.ACTIVITY_SERVICE);
			memoryInfo = new ActivityManager.MemoryInfo();

			am.getMemoryInfo(memoryInfo);
			Log.i("kkk", "剩余可用内存===================" + (memoryInfo.availMem / 1000));
			Log.i("kkk", "剩余可用内存===================" + GetAvailMemory());
			Log.i("kkk", "是否是低内存===================" + GetLowMemory());
			Log.i("kkk", "当前应用占用的内存===============" + getLocalAppMemory());
			// Example: 200,000,000 free bytes give 200000, and adding the 53600 fallback PSS gives
			// 253600, which is below 280000, so the alert shows and false is returned. The system
			// low-memory flag alone also triggers the alert.
			if (GetLowMemory() || (GetAvailMemory() < memoryStandard)) {
				// 内存不足的警告
				getInstance().showExitGameAlert();
				isEnough = false;
			}
		} catch (Exception e) {
			// Any failure while querying memory leaves isEnough true, so the game continues
			// without a warning.
			e.printStackTrace();
		}
		return isEnough;
	}

	public long GetAvailMemory() {
		// Adds the game's own PSS to the free memory, so memory this process already holds counts
		// as available.
		return memoryInfo.availMem / 1000 + getLocalAppMemory();
	}

	public boolean GetLowMemory() {
		return memoryInfo.lowMemory;
	}

	public long getLocalAppMemory() {
		// Fallback value kept below KitKat or when the debug memory query throws.
		long pss = 53600;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
				Debug.getMemoryInfo(memoryInfo);
				// The PSS already holds the app's private pages and its share of the shared ones.
				pss = memoryInfo.getTotalPss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pss;
	}
}
