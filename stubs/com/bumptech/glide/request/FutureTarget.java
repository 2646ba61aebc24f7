// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide.request;

import com.bumptech.glide.request.target.Target;

import java.util.concurrent.Future;

/** A load whose result is waited for with get(). */
public interface FutureTarget<R> extends Future<R>, Target<R> {
}
