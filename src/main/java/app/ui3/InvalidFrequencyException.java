/*
 * Raised when a .qrg frequencies file cannot be read: wrong magic, a newer version or corrupt
 * contents. The message says which.
 */
package app.ui3;

public final class InvalidFrequencyException extends Exception {
    public InvalidFrequencyException(String message) {
        super(message);
    }
}
