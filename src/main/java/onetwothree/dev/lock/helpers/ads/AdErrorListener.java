/*
 * Callback that receives the ad SDK's error message when the ad reports an error.
 */
package onetwothree.dev.lock.helpers.ads;

public interface AdErrorListener {

    void onAdError(String error);

}
