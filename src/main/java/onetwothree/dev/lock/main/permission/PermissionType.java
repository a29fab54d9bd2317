package onetwothree.dev.lock.main.permission;

/** Why a permission is asked; carried in the request code so the answer reaches the right case. */
public enum PermissionType {
    WALLPAPER,
    CAMERA,
    LOCATION
}
