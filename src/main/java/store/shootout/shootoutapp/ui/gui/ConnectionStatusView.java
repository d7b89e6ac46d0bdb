/*
 * Shows a horizontal status bar with a network icon and a GPS icon, each followed by a light image
 * that starts red. A weighted spacer between the two pairs pushes the GPS pair to the right edge.
 * Callers switch a light between green and red through the two public setters. The setters post
 * the image change to the main looper, so they may be called from any thread.
 */
package store.shootout.shootoutapp.ui.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import store.shootout.shootoutapp.R;

public class ConnectionStatusView extends LinearLayout{
    private ImageView _networkImage;
    private ImageView _networkStatusImage;
    private ImageView _GPSImage;
    private ImageView _GPSStatusImage;

    public ConnectionStatusView(Context context) {
        super(context);
        _initialize(context);
    }

    public ConnectionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initialize(context);
    }

    private void _initialize(Context context)
    {
        setOrientation(HORIZONTAL);

        _networkImage = new ImageView(context);
        _networkImage.setImageResource(R.drawable.wifi_icon);
        addView(_networkImage);
        // The 20 px right padding separates the icon from its own status light; the GPS icon below
        // gets the same padding.
        _networkImage.setPadding(0, 0, 20, 0);
        _networkImage.setAdjustViewBounds(true);

        _networkStatusImage = new ImageView(context);
        _networkStatusImage.setImageResource(R.drawable.red_light_icon);
        _networkStatusImage.setAdjustViewBounds(true);
        addView(_networkStatusImage);

        // With zero width and weight 1, this empty view takes all leftover horizontal space, so
        // the network pair stays at the left and the GPS pair at the right.
        View pad = new View(context);
        addView(pad);
        LinearLayout.LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        pad.setLayoutParams(params);

        _GPSImage = new ImageView(context);
        _GPSImage.setImageResource(R.drawable.gps_icon);
        _GPSImage.setAdjustViewBounds(true);
        _GPSImage.setPadding(0, 0, 20, 0);
        addView(_GPSImage);

        _GPSStatusImage = new ImageView(context);
        _GPSStatusImage.setImageResource(R.drawable.red_light_icon);
        _GPSStatusImage.setAdjustViewBounds(true);
        addView(_GPSStatusImage);
    }

    /**
     * Posting through a main-looper Handler lets callbacks on worker threads call the public
     * setters; the image changes on the UI thread's next pass, and posts run in the order they
     * were made.
     */
    private void _setStatus(ImageView imageView, boolean status)
    {
        if(status) {
            new Handler(Looper.getMainLooper()).post(() -> {
                imageView.setImageResource(R.drawable.green_light_icon);
            });
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(() -> {
                imageView.setImageResource(R.drawable.red_light_icon);
            });
        }
    }

    public void SetNetworkStatus(boolean status)
    {
        _setStatus(_networkStatusImage, status);
    }

    public void SetGPSStatus(boolean status)
    {
        _setStatus(_GPSStatusImage, status);
    }
}
