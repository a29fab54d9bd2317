// Stand-in for Google Play services' com.google.android.gms.gcm.TaskParams: not the real SDK; the app
// reads nothing from it.
package com.google.android.gms.gcm;

public class TaskParams {
}
