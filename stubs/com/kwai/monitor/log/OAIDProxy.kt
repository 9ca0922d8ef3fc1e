/*
 * Stand-in for the Kwai ad-attribution SDK's OAID source (not served here).
 */
package com.kwai.monitor.log

interface OAIDProxy {
    fun getOAID(): String?
}
