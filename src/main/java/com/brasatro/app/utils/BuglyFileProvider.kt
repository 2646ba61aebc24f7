/*
 * A FileProvider subclass with no changes, so it can be declared under its own class name.
 */
package com.brasatro.app.utils

import android.support.v4.content.FileProvider

class BuglyFileProvider: FileProvider()
