package com.zenvono.stat

import com.zenvono.libx.HttpX
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads is_report (only 1 is true) and action_id as IDataStats.appReportV2 does. An unreadable
 * answer or an error still reports, with an empty action id. answered runs when the server answered.
 */
class AppReportCallback(private val success: (Boolean, String) -> Unit, private val answered: () -> Unit = {}) : HttpX.IPlainTextResult {

    override fun onResult(data: String) {
        answered()
        val dataObj = try {
            JSONObject(data).getJSONObject("data")
        } catch (e: JSONException) {
            null
        }
        if (dataObj == null) {
            success(true, "")
        } else {
            success(dataObj.optInt("is_report", 0) == 1, dataObj.optString("action_id", ""))
        }
    }

    override fun onError(code: Int, msg: String) {
        success(true, "")
    }
}

/**
 * 归因结果上报回调，不使用返回结果
 */
class AppReportMediaCallback : HttpX.IPlainTextResult {
    override fun onResult(data: String?) {}
    override fun onError(code: Int, msg: String?) {}
}
