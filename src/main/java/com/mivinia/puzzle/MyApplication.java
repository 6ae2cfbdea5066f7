/*
 * Initialises PPYSocial once, when the application process starts, with a Config whose getters
 * return fixed API keys, the CHINA SNS region and the zh_CN preferred language.
 */
package com.mivinia.puzzle;

import android.app.Application;

import com.jalvedex.social.PPYSNSRegion;
import com.jalvedex.social.PPYSocial;

public class MyApplication extends Application {

    public static final String LOG_TAG = "Social Demo";
    @Override
    public void onCreate()
    {
        // The base Application setup has to run before any other startup work, as Android requires
        // of onCreate overrides.
        super.onCreate();

        // MyApplication.this is passed as the application-wide Context, so it is not tied to any
        // single Activity.
        PPYSocial.initWithConfig(MyApplication.this, new PPYSocial.Config() {
            public String getApiKey() {
                return "YOUR_PAPAYA_API_KEY";
            }
            public String getChinaApiKey() {
                return "YOUR_PAPAYA_API_KEY";
            }
            public PPYSNSRegion getSNSRegion() {
                return PPYSNSRegion.CHINA;
            }
            public String getPreferredLanguage() {
                return "zh_CN";
            }
            public String getAndroidMapsAPIKey() {
                return "YOUR_ANDROID_MAPS_API_KEY";
            }
        });
    }

}
