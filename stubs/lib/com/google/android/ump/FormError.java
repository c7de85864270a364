// Stand-in for the User Messaging Platform (the consent side of an ad service, not served here and not
// rebuilt): consent updates succeed while the device is online, ads may then be requested, privacy
// options are required, and the forms close with no error. Only what the app calls.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(int errorCode, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
