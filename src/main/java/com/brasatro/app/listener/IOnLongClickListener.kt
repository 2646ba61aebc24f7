/*
 * Generic callback for a long click that carries one item of type T.
 */
package com.brasatro.app.listener

interface IOnLongClickListener<T> {
    fun onLongClick(data: T)
}
