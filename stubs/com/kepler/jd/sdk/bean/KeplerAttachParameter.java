// Stand-in for the JD Kepler SDK: only what this app calls.
package com.kepler.jd.sdk.bean;

/** Extra parameters passed along with a JD page; this app passes none. */
public class KeplerAttachParameter {
}
