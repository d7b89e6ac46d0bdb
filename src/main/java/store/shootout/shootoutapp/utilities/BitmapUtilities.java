package store.shootout.shootoutapp.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapUtilities {
    /**
     * Replaces the image's drawable with a bitmap of it whose opaque parts are coloured by a
     * vertical gradient, topColor at the top and bottomColor at the bottom. The view must already
     * have a drawable with an intrinsic size.
     */
    public static void SetGradientTint(ImageView imageView, int topColor, int bottomColor) {
        Drawable drawable = imageView.getDrawable();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        // SRC_IN keeps the drawable's alpha and takes the colour from the gradient.
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, height, topColor, bottomColor, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, width, height, paint);

        imageView.setImageBitmap(bitmap);
    }
}
