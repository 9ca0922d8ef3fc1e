/*
 * Checks that GsonX.fromJson fills a class from JSON and gives null, not an exception, for cut-off
 * JSON.
 */
package com.zenvono.libx

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GsonXTest {

    /**
     * Every parameter has a default, so Kotlin also gives Role a no-argument constructor.
     */
    class Role(val name: String = "", val level: Int = 0)

    @Test
    fun readsJsonAndGivesNullWhenMalformed() {
        val role = GsonX.fromJson<Role>("{\"name\":\"hero\",\"level\":7}", Role::class.java)

        assertEquals("hero" to 7, role.name to role.level)
        assertNull(GsonX.fromJson<Role>("{\"name\":", Role::class.java))
    }
}
