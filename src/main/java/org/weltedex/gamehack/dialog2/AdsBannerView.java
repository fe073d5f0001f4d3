/*
 * Shows an ad banner as a horizontal strip: an image that fills the width and a close button 42 dp
 * wide on the right. The view starts hidden. refreshBanner decides what to do. If more than a day
 * has passed since the "ads_interval" timestamp, it requests a new banner and hands the cached one
 * to the callback. Otherwise it shows the banner cached in the private file "__banner_ads", as
 * long as shouldShow allows it. Detaching from the window cancels both pending requests and drops
 * the bitmap.
 */
package org.weltedex.gamehack.dialog2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.model2.Banner;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.utils.BitmapMemoryCache;
import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.PrefsHelper;

/**
 * Banner view for the main dialog.
 */
public class AdsBannerView extends LinearLayout {

    public AdsBannerView(Context context) {
        this(context, null);
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setupViews();
    }

    private void setupViews() {
        setVisibility(GONE);
        removeAllViews();
        setOrientation(HORIZONTAL);
        // image view
        this.imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A weight of 1 lets the image take all the width left over after the close button's fixed
        // width.
        params.weight = 1;
        addView(imageView, params);
        // close button
        ImageButton closeButton = new ImageButton(getContext());
        closeButton.setOnClickListener(new BannerCloseListener(this));
        closeButton.setImageResource(R.drawable.ic_close);
        closeButton.setBackgroundResource(R.drawable.btn_main_c);
        // The 42 dp width is converted to pixels for the screen density, and the button spans the
        // full strip height.
        params = new LayoutParams(DensityUtil.dpToPx(getContext(), 42f), LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(closeButton, params);
        // click events.
        imageView.setOnClickListener(new BannerClickListener(this));
    }

    /**
     * Writes the banner as JSON with Gson, keeping null fields, and overwrites the file that
     * loadCache reads; failures are only printed.
     */
    void saveCache(final Banner banner) {
        try {
            FileOutputStream fo = getContext().openFileOutput("__banner_ads", Context.MODE_PRIVATE);
            fo.write(new com.google.gson.GsonBuilder().serializeNulls().create().toJson(banner).getBytes());
            fo.flush();
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same file back; returns null when nothing was saved or the JSON cannot be parsed,
     * which refreshBanner treats as "no cached banner".
     */
    private Banner loadCache() {
        try (FileInputStream is = getContext().openFileInput("__banner_ads");
                InputStreamReader reader = new InputStreamReader(is)) {
            return new com.google.gson.GsonBuilder().serializeNulls().create().fromJson(reader, Banner.class);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void refreshBanner() {
        // This is the time of the last fetch in milliseconds; the default of 0 means the first
        // call always fetches.
        long lastUpdate = PrefsHelper.getLong(getContext(), "ads_interval", 0L);
        Banner banner = loadCache();
        // load new banner.
        if (System.currentTimeMillis() - lastUpdate > 24 * 3600 * 1000) {
            // The cached banner travels with the callback so the fresh result can be compared with
            // it; the handle is kept so detaching can cancel it.
            bannerRequest = HttpHelper.get("http://api.app-site.example/API/GetBanner.ashx?clientcode=ax2", null,
                    new AdsLoadCallback(this, Banner.class, banner));
        } else if (banner != null && shouldShow(null, banner)) {
            // start loading content
            loadImage(banner.imageUrl);
            // The banner link is stored as the tag of the image view, the view that
            // BannerClickListener is attached to.
            imageView.setTag(banner.href);
        }
    }

    /**
     * All loads share one request queue for the process; each call builds a new memory cache.
     */
    void loadImage(String url) {
        // load banner image
        if (imageQueue == null) {
            // The queue is static, so it is built from the application context and does not keep
            // this view's context alive.
            imageQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        }
        ImageLoader loader = new ImageLoader(imageQueue, new BitmapMemoryCache());
        // The returned container is kept so onDetachedFromWindow can cancel a load that is still
        // in flight.
        imageRequest = loader.get(HttpHelper.toServerUrl(url), new AdsBannerImageListener(this));
    }

    /**
     * Starts from the "showAdv" preference (default true). A new banner whose aid differs from the
     * cached one replaces that value with its own enabled flag. With only a cached banner, the
     * cached banner must also be enabled. Example: with the preference false, a new banner with
     * aid 5 against a cached aid 4 returns that banner's enabled flag, while a matching aid
     * returns false.
     */
    protected boolean shouldShow(Banner newBanner, Banner banner) {
        boolean show = PrefsHelper.getBoolean(getContext(), "showAdv", true);
        if (newBanner != null) {
            if (banner == null || newBanner.aid != banner.aid) {
                show = newBanner.isEnabled();
            }
        }
        if (newBanner == null && banner != null) {
            return show & banner.isEnabled();
        }
        return show;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both requests are cancelled so their callbacks no longer work on a detached view.
        if (bannerRequest != null) {
            bannerRequest.cancel(true);
        }
        if (imageRequest != null) {
            imageRequest.cancelRequest();
        }
        imageView.setImageBitmap(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    ImageView imageView;

    private com.loopj.android.http.RequestHandle bannerRequest;

    private ImageLoader.ImageContainer imageRequest;

    private static RequestQueue imageQueue;
}
