/*
 * Holds a level's name, logo and is_group value, each nullable.
 */
package com.brasatro.app.bean

import java.io.Serializable

data class LevelBean(val name : String?, val logo : String?, val is_group : Int?) : Serializable
