package permissions;

/** The outcome of a permission request: data is a Boolean, true when the permission is held. */
public class PermissionResult {
    private final boolean successful;
    private final Object data;

    public PermissionResult(boolean successful, Object data) {
        this.successful = successful;
        this.data = data;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Object getData() {
        return data;
    }
}
