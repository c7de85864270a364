/*
 * Wraps a Listener, built only through create. deliver is package-private, so only classes in this
 * package, such as PermissionManager, can hand a result to it.
 */
package permissions;

/** Hands a permission request's result to the caller. */
public class PermissionCallbacks {
    public interface Listener {
        void onResult(PermissionResult result);
    }

    private final Listener listener;

    private PermissionCallbacks(Listener listener) {
        this.listener = listener;
    }

    public static PermissionCallbacks create(Listener listener) {
        return new PermissionCallbacks(listener);
    }

    void deliver(PermissionResult result) {
        listener.onResult(result);
    }
}
