/*
 * Maps an integer theme number to the reader's background, separator and text colours. It also
 * holds two unrelated static helpers: one loads a page in an offscreen WebView when a network is
 * up, and the other converts sp to pixels.
 */
package app.reader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tw.org.miroria.android.needrm.R;

public abstract class ThemeUtils {

    public static Drawable getBackgroundDrawable(Resources resources, int theme) {
        // Black is the default, so theme 4 and any number outside 1 to 5 give the same background.
        Drawable background = resources.getDrawable(R.drawable.black_color);
        switch (theme) {
            case 1:
                background = resources.getDrawable(R.drawable.beige_color);
                break;
            case 2:
                background = resources.getDrawable(R.drawable.white_color);
                break;
            case 3:
                background = resources.getDrawable(R.drawable.grey_color);
                break;
            case 4:
                background = resources.getDrawable(R.drawable.black_color);
                break;
            case 5:
                background = resources.getDrawable(R.drawable.blue_color);
                break;
        }
        return background;
    }

    public static int getTextColor(Resources resources, int theme, int separator) {
        // The default depends only on separator, with 2 giving dimgray; themes 4 and 5 then
        // override it. Theme 5 with separator 3 ends as white, while theme 1 with separator 2
        // stays dimgray.
        int textColor = resources.getColor(R.drawable.peru_color);
        if (separator == 2)
            textColor = resources.getColor(R.drawable.dimgray_color);
        switch (theme) {
            case 4:
                if (separator == 2)
                    textColor = resources.getColor(R.drawable.white_color);
                break;
            case 5:
                if (separator == 1)
                    textColor = resources.getColor(R.drawable.lightgoldenrodyellow_color);
                else
                    textColor = resources.getColor(R.drawable.white_color);
                break;
        }

        return textColor;
    }

    public static Drawable getSeparatorDrawable(Resources resources, int theme) {
        // Khaki for themes 1 and 4 and any unlisted number; themes 2 and 3 share brown.
        Drawable drawable = resources.getDrawable(R.drawable.khaki_color);
        switch (theme) {
            case 2:
                drawable = resources.getDrawable(R.drawable.brown_color);
                break;
            case 3:
                drawable = resources.getDrawable(R.drawable.brown_color);
                break;
            case 5:
                drawable = resources.getDrawable(R.drawable.blackgrey_color);
                break;
        }
        return drawable;
    }

    /**
     * 此方法是嘗試將需要分析的url輸入至webView，在網路可取得環境下會開啟一個html文件，呼叫在google analytics上的分析
     */
    public static void trackAnalytics(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // Nothing loads unless there is an active network that reports itself available.
        if ((info != null) && (info.isAvailable())) {
            WebView webView;
            // The WebView is never added to a layout. JavaScript is enabled so the page's script
            // runs, and the WebViewClient keeps the load inside this view instead of handing the
            // URL to another app.
            webView=new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl("http://videocloud.example/googleanalytics4and004.html");
        }
    }

    public static float spToPx(Resources resources, WindowManager windowManager, int sp) {
        // Converts sp to pixels with the font scale, then multiplies by 160 over the screen dpi.
        // If both metrics report 320 dpi and a font scale of 1, 16 sp gives 32 px, and 32 × 0.5 =
        // 16.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        float inverseDensity = (float) DisplayMetrics.DENSITY_DEFAULT / displaymetrics.densityDpi;
        px *= inverseDensity;
        return px;
    }

}
