/*
 * Callback that the container's close button fires right after hiding the container.
 */
package onetwothree.dev.lock.helpers.ads;

public interface AdClosedListener {

    void onAdClosed();

}
