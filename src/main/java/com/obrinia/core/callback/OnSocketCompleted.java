package com.obrinia.core.callback;

/**
 * Receives the server's reply to an ObriniaClient request, on the main thread.
 */
public interface OnSocketCompleted {

    /**
     * @param response the reply's body, or null when the server could not be reached
     */
    void OnSocketCompleted(String response);
}
