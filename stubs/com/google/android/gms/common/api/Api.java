// Stand-in for Google Play services' com.google.android.gms.common.api.Api: not the real SDK;
// names an API and the platform system service it needs (null: none).
package com.google.android.gms.common.api;

public final class Api {

    final String name;
    final String systemService;

    public Api(String name, String systemService) {
        this.name = name;
        this.systemService = systemService;
    }
}
