/*
 * Adds nothing to WebChromeClient; all default behaviour is kept.
 */
package com.brasatro.app.utils;

import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient
{
}
