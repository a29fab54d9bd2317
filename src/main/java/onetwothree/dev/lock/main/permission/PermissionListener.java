/*
 * Receives the result of a PermissionManager request, together with the PermissionType it was
 * asked for.
 */
package onetwothree.dev.lock.main.permission;

public interface PermissionListener {

    void onPermissionGranted(String[] permissions, PermissionType type);

    void onPermissionDenied(String[] permissions, PermissionType type);
}
