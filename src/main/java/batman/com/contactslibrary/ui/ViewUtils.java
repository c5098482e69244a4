/*
 * Static helpers for views built in code: a full-width divider whose height comes from the size1dp
 * dimension, a full-width, wrap-height RelativeLayout row with centered content, and a comma
 * joiner for string lists.
 */
package batman.com.contactslibrary.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import batman.com.contactslibrary.ResourceIds;
import batman.com.contactslibrary.utils.Logger;

public class ViewUtils {
	private static String TAG = "UIUtil";

	public static View createDivider(Context mContext){
		View view = new View(mContext);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(
				ResourceIds.DimensionIds.size1dp)));
			view.setBackgroundColor(mContext.getResources().getColor(
					ResourceIds.ColorIds.light_grey));
		return view;
		
	}
	
	public static RelativeLayout createRow(int id,Context mContext){
		RelativeLayout row = new RelativeLayout(mContext);
		row.setId(id);
		// These are LinearLayout params; when the row is added to a RelativeLayout instead, that
		// parent converts them.
		row.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		return row;
	}
	
	/**
	 * Returns null for a null or empty list, otherwise the values joined by commas, so ["a","b"]
	 * gives "a,b"; a null element becomes "null", and any exception yields "".
	 */
	public static String joinWithCommas(ArrayList<String> list) {
		String commaJoined = null;
		try {
			if (list == null || list.size() == 0) {
				return commaJoined;
			}

			commaJoined = "";
			for (String value : list) {
				commaJoined += value;
				commaJoined += ",";
			}

			// Cuts the trailing comma added by the loop; the list is non-empty here, so the string
			// has at least that one comma.
			CharSequence commaJoinedChar = commaJoined.subSequence(0,
					commaJoined.length() - 1);
			commaJoined = commaJoinedChar.toString();
		} catch (Exception ex) {
			Logger.error(TAG, "createCommaSeperated Exception: " + ex);
			commaJoined = "";
		}
		return commaJoined;
	}

	
}
