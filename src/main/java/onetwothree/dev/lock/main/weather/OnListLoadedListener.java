/*
 * Callback the city search view calls each time a new result list arrives.
 */
package onetwothree.dev.lock.main.weather;

public interface OnListLoadedListener {

    void onListLoaded();

}
