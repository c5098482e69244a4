/*
 * Builds one contact detail row in code and appends it to a given LinearLayout. The row holds a
 * start icon chosen by row type and a nested RelativeLayout with a gray label text below a larger
 * value text; phone rows also get a chat icon aligned to the end. View ids are derived from rowId
 * at fixed offsets, and the returned RowViews carries the child row and icons so callers can
 * attach listeners.
 */
package batman.com.contactslibrary.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import batman.com.contactslibrary.ResourceIds;

public class ContactRowBuilder {
	/**
	 * Type codes for the type argument: 1 place, 2 email, 3 phone; any other value gives a row
	 * with no start icon image.
	 */
	private static int TYPE_PLACE = 1;
	private static int TYPE_EMAIL = 2;
	private static int TYPE_PHONE = 3;
	public ContactRowBuilder() {
	}

	/**
	 * Ids are rowId for the outer row, +1 child row, +2 label text, +3 value text, +4 start icon
	 * and +5 chat icon, so rowId 100 uses 100 to 105; calls need rowIds at least six apart to keep
	 * ids distinct.
	 */
	public static RowViews buildContactRow(Context context, int type,
			int rowId, String textViewTag1, String textViewTag2,
			int textViewWidth1, int textViewWidth2, LinearLayout parentLayout,
			boolean displayDivider, int textViewTag2Gravity,
			int[] textViewTag2Padding) {
		RowViews rowViews = new RowViews();
		RelativeLayout parentRow = ViewUtils
				.createRow(rowId, context);
		RelativeLayout childRow = ViewUtils
				.createRow(rowId + 1, context);
		ImageView startIv = new ImageView(context);
		ImageView endIv = new ImageView(context);
		TextView textTag1 = null;
		TextView textTag2 = null;
		// The label text gets no padding, while the value text uses the caller's padding and
		// gravity.
		int[] padding = new int[] { 0, 0, 0, 0 };
		textTag1 = TextViewFactory.createTextView(context, textViewTag1, textViewWidth1,
				rowId + 2, context.getResources().getDimension(
						ResourceIds.DimensionIds.font_size14), Gravity.START,
				padding, context.getResources().getColor(ResourceIds.ColorIds.gray));
		textTag2 = TextViewFactory.createTextView(context, textViewTag2, textViewWidth2,
				rowId + 3, context.getResources().getDimension(
						ResourceIds.DimensionIds.font_size17), textViewTag2Gravity,
				textViewTag2Padding,
				context.getResources().getColor(ResourceIds.ColorIds.black));

		int pad10dp = (int) context.getResources().getDimension(
				ResourceIds.DimensionIds.size10dp);
		int pad6dp = (int) context.getResources().getDimension(
				ResourceIds.DimensionIds.size6dp);

		// wrap-content size shared by both icons
		android.app.ActionBar.LayoutParams imageIc = new android.app.ActionBar.LayoutParams(
				android.app.ActionBar.LayoutParams.WRAP_CONTENT,
				android.app.ActionBar.LayoutParams.WRAP_CONTENT);

		Drawable leftDrawable = null;
		if (type == TYPE_PHONE) {
			leftDrawable = context.getResources().getDrawable(
					ResourceIds.DrawableIds.ic_phone_blue);
		} else if (type == TYPE_EMAIL) {
			leftDrawable = context.getResources().getDrawable(
					ResourceIds.DrawableIds.ic_email_blue);
		} else if (type == TYPE_PLACE) {
			leftDrawable = context.getResources().getDrawable(
					ResourceIds.DrawableIds.ic_place_blue);
		}
		// Configured for every type, so even without a drawable the icon still anchors the child
		// row's RIGHT_OF rule.
		startIv.setPadding(pad10dp, pad10dp, pad10dp, pad10dp);
		startIv.setImageDrawable(leftDrawable);
		startIv.setId(rowId + 4);
		startIv.setLayoutParams(imageIc);

		// endIv exists for every type but is only set up and added for phone rows.
		if (type == TYPE_PHONE) {
			Drawable rightDrawable = context.getResources().getDrawable(
					ResourceIds.DrawableIds.ic_chat);
			endIv.setPadding(pad10dp, pad10dp, pad10dp, pad10dp);
			endIv.setImageDrawable(rightDrawable);
			endIv.setId(rowId + 5);
			endIv.setLayoutParams(imageIc);
		}
		// add the second text view to the child row
		childRow.addView(textTag2);

		// add the first text view to the child row
		childRow.addView(textTag1);

		// place the first text view below the second one
		LayoutParams textView1LayoutState = (LayoutParams) textTag1
				.getLayoutParams();
		// The params are read after addView because RelativeLayout converts a child's params to
		// its own type when adding it, which makes this cast hold.
		textView1LayoutState.addRule(RelativeLayout.BELOW, textTag2.getId());
		textTag1.setLayoutParams(textView1LayoutState);

		// add the start icon to the parent row
		parentRow.addView(startIv, 0);

		// add the child row to the parent row
		parentRow.addView(childRow, 1);

		// add the chat icon to the parent row
		if (type == TYPE_PHONE) {
			parentRow.addView(endIv, 2);
		}

		LayoutParams rl2LayoutState = (LayoutParams) childRow
				.getLayoutParams();
		// childRow's LinearLayout params from createRow were converted when it was added to
		// parentRow, so they accept RelativeLayout rules here.
		rl2LayoutState.addRule(RelativeLayout.RIGHT_OF, startIv.getId());
		childRow.setLayoutParams(rl2LayoutState);

		if (type == TYPE_PHONE) {
			LayoutParams icon2LayoutState = (LayoutParams) endIv
					.getLayoutParams();
			// -1 is RelativeLayout.TRUE, the value that turns on an alignment rule.
			icon2LayoutState.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
			endIv.setLayoutParams(icon2LayoutState);
		}
		parentRow.setPadding(pad6dp, pad6dp, pad6dp, pad6dp);
		parentLayout.addView(parentRow);
		if (displayDivider) {
			parentLayout.addView(ViewUtils
					.createDivider(context));
		}
		// Makes the container visible whenever a row is added, even if it started hidden.
		parentLayout.setVisibility(View.VISIBLE);
		rowViews.setLayout(childRow, rowId + 1);
		rowViews.setIcon(startIv, rowId + 4);
		if (type == TYPE_PHONE) {
			rowViews.setChatIcon(endIv, rowId + 5);
		}
		return rowViews;
	}

	/**
	 * ids holds the start icon id at index 0, the child row at 1 and the chat icon at 2; for
	 * non-phone rows slot 2 stays 0 and chatIcon stays null.
	 */
	public static class RowViews {
		RelativeLayout layout;
		ImageView chatIcon;
		ImageView icon;
		int ids[];

		public RowViews() {
			layout = null;
			chatIcon = null;
			icon = null;
			ids = new int[3];
		}

		public void setIcon(ImageView icon, int id) {
			this.icon = icon;
			ids[0] = id;
		}

		public void setLayout(RelativeLayout rl, int id) {
			this.layout = rl;
			ids[1] = id;
		}

		public int[] getIds() {
			return ids;
		}

		public RelativeLayout getLayout() {
			return layout;
		}

		public void setChatIcon(ImageView chatIcon, int id) {
			this.chatIcon = chatIcon;
			ids[2] = id;
		}

		public ImageView getChatIcon() {
			return chatIcon;
		}

		public ImageView getIcon() {
			return icon;
		}

	}
}
