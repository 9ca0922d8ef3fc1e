package com.zenvono.stat.net

/**
 * 宿主提供：用户标识与上报服务器地址
 */
interface IBridge {
    val initUk: String
    val loginUk: String

    /**
     * The report server's base address, ending with "/", to which the request paths are appended.
     */
    val baseUrl: String
}
