// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide.request.target;

/** What a load is delivered to. */
public interface Target<R> {
    /** Asks for the image at its original size. */
    int SIZE_ORIGINAL = Integer.MIN_VALUE;
}
