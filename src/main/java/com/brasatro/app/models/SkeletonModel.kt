package com.brasatro.app.models

import android.view.View

/**
 * Content of the skeleton view's failed state: the retry button text, its action and the
 * message, which may be null.
 */
data class SkeletonModel(val buttonText: String, val onRetry: View.OnClickListener, val message: String?)
