/*
 * Draws a target with outline rings at radii 25, 50 and 75 pixels over three filled discs: a green
 * one of radius 75, a yellow one scaled by evasion and a red one scaled by inaccuracy. Values from
 * 0 to 1 therefore fill that share of the outer ring. The setter may be called from any thread,
 * because it posts the redraw to the main looper.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AccuracyView extends View {

    private double _inaccuracy = 0, _evasion =0;

    public AccuracyView(Context context) {
        super(context);
    }

    public AccuracyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccuracyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void SetInaccuracyAndEvasion(double inaccuracy, double evasion){
        _inaccuracy = inaccuracy;
        _evasion = evasion;
        // invalidate must run on the UI thread, so it is posted to the main looper instead of
        // being called here.
        new Handler(Looper.getMainLooper()).post(this::invalidate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        float cx = width/2, cy = height/2;

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);

        Paint fill = new Paint();
        fill.setColor(Color.GREEN);
        fill.setStyle(Paint.Style.FILL_AND_STROKE);

        canvas.drawCircle(cx,cy,75,fill);
        fill.setColor(Color.YELLOW);
        // Red is drawn after yellow, so it covers yellow wherever it is larger. For example,
        // evasion 0.4 and inaccuracy 0.6 give radii 30 and 45, and no yellow is visible.
        canvas.drawCircle(cx,cy,(float)(75*_evasion),fill);
        fill.setColor(Color.RED);
        canvas.drawCircle(cx,cy,(float)(75*_inaccuracy),fill);
        canvas.drawPoint(cx,cy,p);
        canvas.drawCircle(cx,cy,25,p);
        canvas.drawCircle(cx,cy,50,p);
        canvas.drawCircle(cx,cy,75,p);

    }
}
