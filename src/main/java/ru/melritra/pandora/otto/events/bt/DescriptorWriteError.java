package ru.melritra.pandora.otto.events.bt;

/**
 * The watch refused to enable notifications on one of its channels.
 */
public class DescriptorWriteError {
    private final String message;

    public DescriptorWriteError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
