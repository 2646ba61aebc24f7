/*
 * Declares an empty interface; implementers need provide no methods.
 */
package com.brasatro.app.models.interfaces

interface IGrowthValueModel
