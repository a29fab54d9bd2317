// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (shrunk name h): not the real SDK;
// b() is the error text.
package com.facebook.ads;

public class h {

    private final String message;

    public h(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
