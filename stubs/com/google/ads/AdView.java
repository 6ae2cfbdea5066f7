package com.google.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner: a plain view of the banner's size that shows a solid placeholder
 * with the word "Ad" once an ad is loaded; no ad is fetched.
 */
public class AdView extends TextView {

    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setGravity(Gravity.CENTER);
    }

    /**
     * This paints a placeholder, whereas the SDK's version requests an ad.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(0xFFFFEB3B);
        setTextColor(0xFF000000);
        setText("Ad");
    }
}
