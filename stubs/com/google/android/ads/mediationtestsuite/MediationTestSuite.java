// Stand-in for the Google Mobile Ads Mediation Test Suite (not served by a registry): there are
// no ad networks to test here, so launch opens nothing and only logs that it was asked.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public class MediationTestSuite {
    public static void launch(Context context) {
        Log.i("MediationTestSuite", "launch: no mediation test suite in this build");
    }
}
