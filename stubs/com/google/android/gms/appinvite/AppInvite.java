// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInvite: not the real SDK.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

public final class AppInvite {

    public static final Api API = new Api();
}
