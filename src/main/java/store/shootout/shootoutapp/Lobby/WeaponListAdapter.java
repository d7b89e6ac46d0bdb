/*
 * Fills a list with one row per weapon, showing its name, a short description and, when images are
 * on, a tinted picture loaded in the background. Tapping a row's more-info view opens a detail
 * dialog with the long description, shown as text or, when it starts with "LINK ", as a web page.
 * Image and text share each row by layout weights taken from one percentage. If a main dialog is
 * set, cancelling it also cancels the latest detail dialog.
 */
package store.shootout.shootoutapp.Lobby;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import store.shootout.shootoutapp.Data.WeaponInfo;
import store.shootout.shootoutapp.R;
import store.shootout.shootoutapp.utilities.ResourceGetterBitmap;
import store.shootout.shootoutapp.utilities.Utilities;

public class WeaponListAdapter extends ArrayAdapter<WeaponInfo>
{
    List<WeaponInfo>                weaponList;
    Context                         context;
    LayoutInflater                  inflater;
    boolean                         _showImages;
    /**
     * Weight of the image column on a 0 to 100 scale. The text column gets the rest, so 30 gives a
     * 30 to 70 split.
     */
    float                           _imageWidthPercent;
    /**
     * Optional. When set, it receives a cancel listener from each detail dialog that is opened.
     */
    private AlertDialog             _mainDialog;
    String                          _baseURL;

    public WeaponListAdapter(@NonNull Context context, int resource, @NonNull List<WeaponInfo> weapons, boolean showImages, float imageWidthPercent, String baseURL) {
        super(context, resource, weapons);
        _baseURL = baseURL;

        this.context = context;
        weaponList = weapons;
        _showImages = showImages;
        _imageWidthPercent = imageWidthPercent;

        inflater = (LayoutInflater.from(context));
    }

    public void SetMainDialog(AlertDialog dialog)
    {
        _mainDialog = dialog;
    }

    @Override
    public int getCount()
    {
        // Counts the list held here, which is the same list handed to the ArrayAdapter.
        return weaponList.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call and the recycled view is ignored, so the async
        // image callback below always writes into the row built in this call.
        view = inflater.inflate(R.layout.weapon_info_layout, null);

        ImageView weaponImage = view.findViewById(R.id.weapon_image);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) weaponImage.getLayoutParams();
        lp1.weight = _imageWidthPercent;
        weaponImage.setLayoutParams(lp1);

        View weaponTextView = view.findViewById(R.id.weapon_text);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) weaponTextView.getLayoutParams();
        lp2.weight = 100.0f - _imageWidthPercent;
        weaponTextView.setLayoutParams(lp2);

        TextView weaponHeader = view.findViewById(R.id.weapon_header);
        TextView weaponLine1 = view.findViewById(R.id.weapon_line1);

        weaponHeader.setText(weaponList.get(position).GetWeaponName());
        weaponLine1 .setText(weaponList.get(position).GetDescriptionShort());

        if (_showImages)
        {
            // The view is only touched in a task posted to the main looper. The bitmap is doubled
            // in each dimension with filtering, then tinted with the button foreground colour
            // using SRC_ATOP, which keeps the image's shape.
            ResourceGetterBitmap.GetBitmapFromAssetOrFileOrWebAsync(weaponList.get(position).GetWeaponImage(), bmp ->
            {
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    weaponImage.setImageBitmap(Bitmap.createScaledBitmap(bmp, bmp.getWidth()*2, bmp.getHeight()*2, true));
                    weaponImage.setColorFilter(Utilities.GetColor(context, R.attr.ButtonForegroundColor), PorterDuff.Mode.SRC_ATOP);
                });
            });
        }
        else
        {
            // GONE removes the image column, leaving the text as the only weighted child, so the
            // text fills the row.
            weaponImage.setVisibility(View.GONE);
        }

        View more_info = view.findViewById(R.id.weapon_more_info);


        more_info.setOnClickListener((v) ->
        {
            int textColor = Utilities.GetColor(more_info.getContext(), R.attr.LobbyGameOptionField);

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

            LinearLayout customTitleLayout = new LinearLayout(context);
            customTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
            customTitleLayout.setGravity(Gravity.CENTER_VERTICAL);

            if (_showImages)
            {
                ImageView imageView = new ImageView(context);
                final float scale = 1;
                // pixels is the size of 56dp, truncated to int only after scaling: at density
                // 2.625 it is 147.
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56*scale, getContext().getResources().getDisplayMetrics());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, pixels);
                params.weight = _imageWidthPercent;
                imageView.setLayoutParams(params);

                // Reuses whatever drawable the row image holds right now, which may still be empty
                // if the background load has not finished.
                imageView.setImageDrawable(weaponImage.getDrawable());
                customTitleLayout.addView(imageView);
            }

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.weight = 100.0f - _imageWidthPercent;
            textView.setLayoutParams(lp3);
            textView.setText(weaponList.get(position).GetWeaponName());
            textView.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_WindowTitle);
            textView.setTextColor(textColor);
            textView.setPadding(20, 0, 0, 0);

            customTitleLayout.setPadding(50, 40, 20, 20);

            customTitleLayout.addView(textView);

            builder.setCustomTitle(customTitleLayout);

            // The description is trimmed only for the LINK test, and the text branch shows it
            // untrimmed.
            String descLong = weaponList.get(position).GetDescriptionLong().trim();

            if (descLong.startsWith("LINK "))
            {
                // substring(5) drops the five characters of "LINK ".
                String url = descLong.substring(5);

                // relative links are resolved against the base URL
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = _baseURL + url;

                // The page loads in a transparent WebView that forms the dialog body. A relative
                // path was joined to _baseURL as is, with no separator added.
                WebView webView = new WebView(context);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                webView.loadUrl(url);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.setPadding(50, 20, 50, 20);

                builder.setView(webView);
            }
            else
            {
                TextView textView2 = new TextView(context);
                textView2.setText(weaponList.get(position).GetDescriptionLong());
                textView2.setTextColor(textColor);
                textView2.setPadding(50, 20, 50, 20);
                builder.setView(textView2);
            }

            builder.setNegativeButton("Close", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });

            // show() must run before the window background and getButton calls, since the dialog's
            // buttons do not exist until it is shown.
            android.app.AlertDialog dialog = builder.create();
            dialog.setTitle(weaponList.get(position).GetWeaponName());
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.numeric_pad_background);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor);

            // A dialog keeps a single cancel listener, so each new detail dialog replaces the last
            // one. Cancelling the main dialog then closes only the most recently opened detail
            // dialog.
            if (_mainDialog != null)
                _mainDialog.setOnCancelListener((d) -> dialog.cancel());
        });

        return view;
    }
}
