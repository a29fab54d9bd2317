// Stand-in for Google Play services' com.google.android.gms.common.api.Api: not the real SDK; the token
// of an API that GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

public final class Api {
}
