/*
 * Defines the contract each media reporting backend implements, plus default server round-trips
 * shared by every implementation. An implementation parses its settings in paramsSettingOK, then
 * receives init, register, payment and login calls, each returning a map. appReportV2 asks the
 * server through StatApiCore whether an event should be reported for a media and app. It hands
 * back that decision, an action id and a payment-activation flag. appReport wraps it and drops the
 * flag, and appReportMedia posts the outcome back without reading the reply. The lifecycle hooks
 * default to no-ops.
 */
package com.zenvono.stat

import android.app.Application
import android.content.Context
import com.zenvono.libx.HttpX
import com.zenvono.stat.net.ParamsX
import com.zenvono.stat.net.StatApiCore
import org.json.JSONException
import org.json.JSONObject

interface IDataStats {

    companion object {
        /**
         * These codes are the values passed as the event argument of the report calls.
         */
        val MEDIA_EVENR_ACTIVATE = 1//激活
        val MEDIA_EVENR_REGISTER = 2//注册
        val MEDIA_EVENR_PAY = 3//支付
        val MEDIA_EVENR_LOGIN = 4//登陆
    }


    var canBeUsed: Boolean
    var mediaAppId: String?
    var mediaId: Int
    /**
     * Always reads the implementing class's simple name, for example "HuiChuanStats"; assignments
     * are discarded by the empty setter.
     */
    var tag: String
        get() = javaClass.simpleName
        set(value) {}


    fun paramsSettingOK(params: HashMap<String, String>): Boolean
    fun init(context: Application, actionId: String): HashMap<String, Any>
    @Throws(JSONException::class)
    fun onEvent(action: String, parameter: Map<String, String>, actionId: String)
    fun register(userName: String, userId: String, actionId: String): HashMap<String, Any>
    fun payment(orderId: String, amount: Double, payType: String, actionId: String): HashMap<String, Any>
    fun login(userName: String, userId: String, actionId: String): HashMap<String, Any>
    fun appReport(media: Int, event: Int, appId: String, success: (Boolean, String) -> Unit) {
        // Adapts the three-argument callback by ignoring the payment-activation flag.
        appReportV2(media, event, appId) { isReport, actionId, _ -> success(isReport, actionId) }
    }
    fun appReportV2(media: Int, event: Int, appId: String, success: (Boolean, String,Boolean) -> Unit){
        StatApiCore.request(
            "api/services/media_report/report/request",
            ParamsX.on().put("media", media).put("event", event).put("appid", appId)
                .map(), object : HttpX.IPlainTextResult {
                override fun onResult(data: String) {
                    try {
                        // Expects a body shaped like {"data":{...}}; if "data" is absent,
                        // getJSONObject throws and control falls to the catch. Missing inner
                        // fields default to 0, "" and 0.
                        val json = JSONObject(data)
                        val dataObj = json.getJSONObject("data")
                        val isReport = dataObj.optInt("is_report", 0)
                        val actionId = dataObj.optString("action_id", "")
                        val isPayActivated = dataObj.optInt("payment_active", 0)
                        // Only the value 1 counts as true, so an is_report of 2 yields false.
                        success(isReport == 1, actionId,isPayActivated == 1)
                    } catch (e: Exception) {
                        // On any parse failure the callback still fires, reporting true with an
                        // empty action id and a false pay flag.
                        success(true, "",false)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    // A request error produces the same defaults as a parse failure, so callers
                    // always get exactly one callback.
                    success(true, "",false)
                }
            }
        )
    }
    /**
     * Sends is_report as 1 or 0 together with the action id obtained from appReportV2; both result
     * handlers are empty, so the server's reply is not observed.
     */
    fun appReportMedia(media: Int, event: Int, appId: String, isReport: Boolean, actionId: String) {
        StatApiCore.request(
            "api/services/media_report/report/result",
            ParamsX.on().put("media", media).put("event", event)
                .put("appid", appId).put("is_report", if (isReport) 1 else 0)
                .put("action_id", actionId).map(), object : HttpX.IPlainTextResult {
                override fun onResult(data: String?) {}
                override fun onError(code: Int, msg: String?) {}
            }
        )
    }


    /**
     * Default no-op lifecycle hooks; HuiChuanStats overrides only onDestroy.
     */
    fun onPause(context: Context) {}
    fun onResume(context: Context) {}
    fun onDestroy(context: Context) {}

}
