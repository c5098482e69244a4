/*
 * Darkens a color by a fixed step per channel and holds six palette colors as packed ARGB ints.
 */
package batman.com.contactslibrary.utils;

import android.graphics.Color;

//********************************************************************************
public class ColorUtils
{	public static int darken(int color) {
	    //--------------------------------------------
		double fraction=0.25;
		//--------------------------------------------
		int red   =  Color.red(color);
	    int green = (Color.green(color));
	    int blue  =  Color.blue(color);
	    // Each channel drops by 255 × 0.25 = 63.75, clamped at 0 and then rounded: red 200 becomes
	    // 136.25, then 136, and red 50 becomes 0.
	    red   = (int)Math.round(Math.max(0, red - 255 * fraction));
	    green = (int)Math.round(Math.max(0, green - 255 * fraction));
	    blue  = (int)Math.round(Math.max(0, blue - 255 * fraction));

	    // Alpha is copied unchanged, so only the brightness shifts.
	    return Color.argb(Color.alpha(color), red, green, blue);
	}//end-method

   //-------------------------
   public static int paletteFirst=-1799186;
   public static int paletteSecond=-6882830;
   public static int paletteThird=-5571926;
   public static int paletteFourth=-744798;
   public static int paletteFifth=-1052528;
   public static int paletteSixth=-3816253;

}//end-class
