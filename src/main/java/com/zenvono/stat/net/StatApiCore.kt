/*
 * Posts report requests to the host's server. init stores the bridge, and request appends each
 * path to the bridge's baseUrl.
 */
package com.zenvono.stat.net

import com.zenvono.libx.HttpX

/**
 * 上报服务器接口
 */
object StatApiCore {

    private lateinit var bridge: IBridge

    fun init(bridge: IBridge) {
        StatApiCore.bridge = bridge
    }

    /**
     * Calling this before init throws, because bridge is lateinit.
     */
    fun request(path: String, params: Map<String, Any>, result: HttpX.IPlainTextResult) {
        HttpX.post(bridge.baseUrl + path, params, result)
    }
}
