/*
 * Callback the city search view calls on every change of its text.
 */
package onetwothree.dev.lock.main.weather;

public interface OnTextChangedListener {
    void onTextChanged();
}
