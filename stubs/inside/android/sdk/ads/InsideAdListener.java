// Stand-in for the Inside ad SDK's inside.android.sdk.ads.InsideAdListener: not the real SDK; only the
// type InsideAd's loadInterstitialAd takes (it calls none of its members).
package inside.android.sdk.ads;

public interface InsideAdListener {
}
