/*
 * Callback receiving the OWMLocation the user picked from the city dropdown.
 */
package onetwothree.dev.lock.main.weather;

public interface OnLocationChosenListener {

    void onLocationChosen(OWMLocation location);

}
