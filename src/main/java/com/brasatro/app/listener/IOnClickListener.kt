/*
 * Generic callback for a click that carries one item of type T.
 */
package com.brasatro.app.listener

interface IOnClickListener<T> {
    fun onClick(any: T)
}
