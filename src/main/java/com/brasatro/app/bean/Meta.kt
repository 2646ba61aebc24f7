/*
 * Wraps a single non-null Pagination as this meta data's only field.
 */
package com.brasatro.app.bean

data class Meta(val pagination: Pagination)
