// Stand-in for the JD Kepler SDK: only what this app calls.
package com.kepler.jd.sdk.exception;

/** Thrown when the attached parameters are too large to pass along. */
public class KeplerBufferOverflowException extends Exception {
}
