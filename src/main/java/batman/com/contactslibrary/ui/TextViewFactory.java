/*
 * Builds a TextView in code from the given id, text, width, gravity, colour, pixel text size and
 * four padding values, and returns it visible but not yet attached to any parent.
 */
package batman.com.contactslibrary.ui;

import android.app.ActionBar;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class TextViewFactory
{
    public static TextView createTextView(Context context, CharSequence sequence, int width,
                                           int id, float textSize, int gravity,
                                           int[] padding, int color)
    {
        // Height always wraps content; only the width comes from the caller.
        ActionBar.LayoutParams textViewLayoutParams = new ActionBar.LayoutParams(width,
                ActionBar.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setId(id);
        // sequence must be non-null; surrounding whitespace is trimmed before display.
        String text = sequence.toString().trim();
        textView.setText(text);
        textView.setGravity(gravity);
        textView.setTextColor(color);
        // textSize is taken as raw pixels, so callers pass an already converted dimension, not an
        // sp value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLayoutParams(textViewLayoutParams);
        // padding needs at least four entries, read as left, top, right and bottom.
        textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        textView.setVisibility(View.VISIBLE);

        return textView;
    }
}
