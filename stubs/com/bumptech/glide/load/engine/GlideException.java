// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide.load.engine;

/** Why a load failed; handed to RequestListener.onLoadFailed. */
public final class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }

    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
