/*
 * Copies the library's generated resource ids into constants grouped by kind, so the library's
 * classes reach strings, dimensions, colours, drawables, view ids and layouts through these nested
 * holders instead of the generated class directly. Each constant takes its value from the matching
 * generated field when its holder class is initialised, so a renamed or removed resource breaks
 * the build here.
 */
package batman.com.contactslibrary;

/**
 * The library's resource ids under the names its classes use.
 */
public class ResourceIds {
    public static class StringResourceIds {
        public static final int yes = R.string.yes;
        public static final int no = R.string.no;
        public static final int no_name = R.string.no_name;
    }

    /**
     * Dimension ids are split over two holders: this one and DimensionIds both point into the
     * generated dimen class, so a new dimension id can go in either.
     */
    public static class AppDimens {
        public static final int size90dp = R.dimen.size90dp;
    }

    public static class DimensionIds {
        public static final int size1dp = R.dimen.size1dp;
        public static final int size6dp = R.dimen.size6dp;
        public static final int size10dp = R.dimen.size10dp;
        public static final int font_size14 = R.dimen.font_size14;
        public static final int font_size17 = R.dimen.font_size17;
    }

    public static class ColorIds {
        public static final int black = R.color.black;
        public static final int gray = R.color.gray;
        public static final int light_grey = R.color.light_grey;
    }

    public static class DrawableIds {
        public static final int ic_phone_blue = R.drawable.ic_phone_blue;
        public static final int ic_email_blue = R.drawable.ic_email_blue;
        public static final int ic_place_blue = R.drawable.ic_place_blue;
        public static final int ic_chat = R.drawable.ic_chat;
    }

    /**
     * View ids keep the exact spelling of their generated fields, since each constant must name a
     * field that exists.
     */
    public static class AppIds {
        public static final int title_sidebar_name = R.id.title_sidebar_name;
        public static final int title_sidebar_image = R.id.title_sidebar_image;
        public static final int normal_sidebar_name = R.id.normal_sidebar_name;
        public static final int normal_sidebar_count = R.id.normal_sidebar_count;
        public static final int normal_sidebar_image = R.id.normal_sidebar_image;
        public static final int corss_sidebar_image = R.id.corss_sidebar_image;
        public static final int progress = R.id.progress;
        public static final int header_sidebar_name = R.id.header_sidebar_name;
        public static final int header_sidebar_image = R.id.header_sidebar_image;
    }

    public static class AppLayouts {
        public static final int sidebar_title_row_layout = R.layout.sidebar_title_row_layout;
        public static final int sidebar_row_layout = R.layout.sidebar_row_layout;
        public static final int sidebar_header_layout = R.layout.sidebar_header_layout;
    }
}
