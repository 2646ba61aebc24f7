/*
 * Generic single-method callback that hands one result of type T to its receiver.
 */
package com.brasatro.app.listener;

public interface ICallbackListener<T> {
    void callback(T ret);
}
