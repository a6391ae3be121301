/*
 * Resolves a theme attribute to a resource id, falling back to the transparent color resource when
 * the attribute is unset.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeUtils {

    public static int getAttrResourceId(int attr, Context context) {
        final TypedArray array = context.obtainStyledAttributes( new int[]{ attr } );
        final int value = array.getResourceId( 0, android.R.color.transparent );
        return value;
    }

}
