/*
 * Resolves drawable ids from a theme attribute or from a formatted name, and rotates bitmap
 * drawables; the methods are stateless and independent of each other.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /**
     * Yields 0 when the current theme leaves the attribute unset or does not point it at a
     * resource.
     */
    public static int getAttrResourceId(int attr, Context context) {
        final TypedArray array = context.obtainStyledAttributes( new int[]{ attr } );
        final int value = array.getResourceId( 0, 0 );
        return value;
    }

    public static int getFormattedDrawableId(String format, Object[] params, Context context) {
        String drawableName = String.format(format, params);
        // getIdentifier returns 0 when no drawable in the app package has the formatted name.
        return context.getResources().getIdentifier( drawableName, "drawable", context.getPackageName() );
    }

    public static Drawable rotateDrawable( final Context context, Drawable src, float angle ) {
        // src must be a BitmapDrawable or this cast throws; the result wraps a new filtered bitmap
        // sized to the rotated bounds.
        Bitmap bitmap = ((BitmapDrawable) src).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postRotate( angle );
        Bitmap rotatedBitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
        return new BitmapDrawable( context.getResources(), rotatedBitmap );
    }
}
