package ble.manager;

/**
 * Hears how the write of one command ended: onWriteSuccess once the frame acknowledged every chunk, onWriteFailure when a
 * chunk could not be written (the command is then not answered).
 */
public interface CommandCallback {

    void onWriteSuccess(int responseCode, int status, byte[] value);

    void onWriteFailure(Exception exception);
}
