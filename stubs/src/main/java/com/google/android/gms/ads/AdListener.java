// Stand-in for the mobile ads SDK's ad listener; no ad ever loads, so no event fires.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
