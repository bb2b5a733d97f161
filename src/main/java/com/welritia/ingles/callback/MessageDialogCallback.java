/*
 * Declares a single no-argument callback, cancel(), for an implementer to supply.
 */
package com.welritia.ingles.callback;

public interface MessageDialogCallback {
    void cancel();


}
