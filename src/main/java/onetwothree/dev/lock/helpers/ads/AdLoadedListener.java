/*
 * Callback fired on each onAdLoaded event, before the container checks which ad loaded.
 */
package onetwothree.dev.lock.helpers.ads;

public interface AdLoadedListener {

    void onAdLoaded();

}
