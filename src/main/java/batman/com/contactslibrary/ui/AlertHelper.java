/*
 * Shows a yes/no confirmation dialog built from the given title and message; yes dismisses it and
 * calls the listener's onConfirm, while no only dismisses it.
 */
package batman.com.contactslibrary.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import batman.com.contactslibrary.ResourceIds;
import batman.com.contactslibrary.utils.Logger;

public class AlertHelper {
	private static String TAG = AlertHelper.class.getSimpleName();
	public interface OnConfirmListener {
		public void onConfirm();
	};

	/**
	 * If building or showing the dialog throws, the exception is only logged, so no dialog appears
	 * and the listener is never called.
	 */
	public void showConfirmDialog(final Context context,final OnConfirmListener listener,String message,String title) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			// Back and outside taps do not close the dialog, so the user has to pick one of the
			// two buttons.
			builder.setCancelable(false);
			builder.setPositiveButton(context.getResources().getString(
					ResourceIds.StringResourceIds.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							listener.onConfirm();
						}
					});
			builder.setNegativeButton(context.getResources().getString(
					ResourceIds.StringResourceIds.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();


		} catch (Exception ex) {
			Logger.error(TAG, "alertUser Exception: " + ex);
		}
	}

}
