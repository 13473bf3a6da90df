package com.jalsario.fattywars.input.controller;

/** thrown when a joystick has no configuration for it **/
public class NoControllerConfigFound extends Exception {


    /**
     * Checked, so callers creating a ControllerJSONConfig must handle an unmapped joystick or an
     * unreadable config.
     */
    public NoControllerConfigFound() {
    }

    public NoControllerConfigFound(String message, Throwable cause) {
        super(message, cause);
    }

    public NoControllerConfigFound(String message) {
        super(message);
    }

    public NoControllerConfigFound(Throwable cause) {
        super(cause);
    }

}
