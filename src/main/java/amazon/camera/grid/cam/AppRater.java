/*
 * Decides on each start, from a count kept in shared preferences, whether to show a three-button
 * rating dialog. The buttons write back into the same preferences that app_launched reads, so the
 * next start sees the choice. Rate sets the same flag as no thanks before it opens the store page.
 */
package amazon.camera.grid.cam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import grid.camera.make.albums.R;

/**
 * Counts the app's starts and, once they pass LAUNCHES_UNTIL_PROMPT, asks whether to rate the app.
 * Rate opens the app's store page, later starts the count again, and no thanks stops the asking
 * for good.
 */
public class AppRater {
	private static final String PREF = "GridCamera_AppRater", PREF_LAUNCH_COUNT = "launch_count",
			PREF_DONT_SHOW_AGAIN = "dont_show_again";
	/**
	 * The check is count <= 5, so starts one to five only count and the sixth start is the first
	 * to show the dialog. If the dialog is closed without a button, the stored count stays above 5
	 * and it shows on every start after that.
	 */
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(PREF, 0);
		if (settings.getBoolean(PREF_DONT_SHOW_AGAIN, false))
			return;

		// The count is stored before the check, so it grows on every start until the flag is set.
		int launchCount = settings.getInt(PREF_LAUNCH_COUNT, 0) + 1;
		settings.edit().putInt(PREF_LAUNCH_COUNT, launchCount).commit();
		if (launchCount <= LAUNCHES_UNTIL_PROMPT)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.rate_title);
		builder.setMessage(R.string.rate_message);
		builder.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				settings.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			}
		});
		builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Storing 0 means six more starts before the dialog shows again.
				settings.edit().putInt(PREF_LAUNCH_COUNT, 0).commit();
			}
		});
		builder.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				settings.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
			}
		});
		builder.show();
	}
}
