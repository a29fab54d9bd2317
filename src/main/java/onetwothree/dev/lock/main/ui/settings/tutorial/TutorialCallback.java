/*
 * Lets the tutorial permission pages ask the host activity to start each permission request.
 */
package onetwothree.dev.lock.main.ui.settings.tutorial;

public interface TutorialCallback {
  void onOverlayPermissionRequested();

  void onWriteSettingsRequested();

  void onNotificationAccessRequested();

  void onCameraPermissionRequested();

  void onLocationPermissionRequested();
}
