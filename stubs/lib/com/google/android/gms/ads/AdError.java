// Stand-in for Google Mobile Ads (an ad service, not served here and not rebuilt): no network; loads
// answer at once on the main looper with a blank ad. Only what the app calls.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }
}
