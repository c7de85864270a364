package permissions;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the notification permission (API 33+) on the screen in front, and reports the answer
 * that BaseActivity hands on. MyApplication registers it for the activities' lifecycle, so it knows
 * the screen in front.
 */
public class PermissionManager implements Application.ActivityLifecycleCallbacks {
    private static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private static final int REQUEST_CODE = 7;
    private static final PermissionManager INSTANCE = new PermissionManager();
    private static final PermissionState STATE = new PermissionState();

    private Activity current;
    private PermissionCallbacks pending;

    /** Whether the permission the app shares its state through is held. */
    public static class PermissionState {
        private boolean shared;

        public void setShared(boolean shared) {
            this.shared = shared;
        }

        public boolean isShared() {
            return shared;
        }
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public static PermissionState getPermissionState() {
        return STATE;
    }

    /** Asks now when a screen is in front and the permission is missing; answers at once otherwise. */
    public void requestPermission(boolean notifications, PermissionCallbacks callbacks) {
        if (!notifications || Build.VERSION.SDK_INT < 33 || current == null) {
            callbacks.deliver(new PermissionResult(true, Build.VERSION.SDK_INT < 33));
        } else if (ContextCompat.checkSelfPermission(current, NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            callbacks.deliver(new PermissionResult(true, true));
        } else {
            pending = callbacks;
            ActivityCompat.requestPermissions(current, new String[]{NOTIFICATIONS}, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = activity;
    }

    /** The answer to this manager's request, handed on by BaseActivity. */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE && pending != null) {
            PermissionCallbacks callbacks = pending;
            pending = null;
            callbacks.deliver(new PermissionResult(true,
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
