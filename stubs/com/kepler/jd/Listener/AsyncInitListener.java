// Stand-in for the JD Kepler SDK: only what this app calls.
package com.kepler.jd.Listener;

/** Told on the main thread how KeplerApiManager.asyncInitSdk ended. */
public interface AsyncInitListener {
    void onSuccess();

    void onFailure();
}
