/*
 * Callback that FacebookNativeAdContainer fires each time its native ad reports a click.
 */
package onetwothree.dev.lock.helpers.ads;

public interface AdClickedListener {

    void onAdClicked();

}
