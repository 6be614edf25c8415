// Stand-in for Google Mobile Ads' SDK start-up (the SDK is not served here): there is nothing to
// start, as no ad server exists.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
