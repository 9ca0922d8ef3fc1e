/*
 * Builds request parameters through chained put calls, starting at on(). map() returns the live
 * insertion-ordered map, not a copy.
 */
package com.zenvono.stat.net

class ParamsX private constructor() {

    private val params = LinkedHashMap<String, Any>()

    fun put(key: String, value: Any): ParamsX {
        params[key] = value
        return this
    }

    fun map(): Map<String, Any> = params

    companion object {
        fun on() = ParamsX()
    }
}
