/*
 * Receives each completed response frame as its code and result text.
 */
package ble.manager;

public interface CharacteristicChangeListener {
    void onCharacteristicChanged(int responseCode, String data);
}
