/*
 * Mutable holder of three ints and two untyped payloads, with the payloads defaulting to empty
 * strings.
 */
package com.brasatro.app.models

class EventBusModel {
    var what : Int = 0
    var arg1 : Int = 0
    var arg2 : Int = 0
    var obj : Any = ""
    var obj1 : Any = ""
}
