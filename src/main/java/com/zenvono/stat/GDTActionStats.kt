/*
 * Adapts GDTAction event reporting to the IDataStats interface. paramsSettingOK stores the GDT_ID
 * and GDT_KEY values, and init registers an application onCreate callback that sets up the SDK and
 * logs START_APP. login, register and payment each log one action and return the fields they sent.
 * paramsSettingOK must run before init, because init force-unwraps both stored values.
 */
package com.zenvono.stat

import android.app.Application
import com.zenvono.stat.util.OtherApplication
import com.qq.gdt.action.GDTAction
import org.json.JSONObject

object GDTActionStats : IDataStats {
    override var mediaId = 2

    override var canBeUsed = false
    override var mediaAppId: String? = null
    private var mediaAppKey: String? = null

    override fun paramsSettingOK(params: HashMap<String, String>): Boolean {
        mediaAppId = params["GDT_ID"]
        mediaAppKey = params["GDT_KEY"]

        // True only when both values are present and non-empty, so a missing key and an empty
        // string both fail.
        return !(mediaAppId.isNullOrEmpty() || mediaAppKey.isNullOrEmpty())
    }

    override fun init(context: Application, actionId: String): HashMap<String, Any> {
        // The SDK is initialised once the application's onCreate runs
        OtherApplication.callOnCreates.add(object : OtherApplication.CallOnCreate {
            override fun call(app: Application) {
                // The fields are read when the callback runs, not when init registers it.
                GDTAction.init(app, mediaAppId, mediaAppKey)
                val actionParam = JSONObject()
                actionParam.put("audience_type", 0)
                GDTAction.logAction("START_APP", actionParam)
            }
        })

        return hashMapOf("appid" to mediaAppId!!, "appkey" to mediaAppKey!!)
    }

    override fun onEvent(action: String, parameter: Map<String, String>, actionId: String) {

    }


    override fun login(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        val loginParam = JSONObject()
        loginParam.put("ACCOUNT_ID", userId)
        GDTAction.logAction("LOGIN_SDK", loginParam)

        return hashMapOf("ACCOUNT_ID" to userId)
    }

    override fun register(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        val registerParam = JSONObject()
        registerParam.put("ACCOUNT_ID", userId)
        GDTAction.logAction("REGISTER", registerParam)

        return hashMapOf("ACCOUNT_ID" to userId)
    }


    const val LOGINACTION = "LOGIN_SDK"
    const val ACCOUNTID = "ACCOUNT_ID"

    const val PAYAMOUNT = "PAYAMOUNT"
    const val PAYTYPE = "PAYTYPE"

    const val ORDERID = "ORDERID"

    override fun payment(orderId: String, amount: Double, payType: String, actionId: String): HashMap<String, Any> {
        val payParam = JSONObject()
        payParam.put("PAYAMOUNT", amount.toString())
        payParam.put("PAYTYPE", payType)
        payParam.put("ORDERID", orderId)
        // value holds the amount times 100, so an amount of 12.5 gives 1250.0.
        payParam.put("value", amount * 100)
        payParam.put("name", payType)
        GDTAction.logAction("PURCHASE", payParam)

        // Mirrors payParam, except that PAYAMOUNT stays a Double here while the logged copy is its
        // string form.
        return hashMapOf(PAYAMOUNT to amount, PAYTYPE to payType, ORDERID to orderId, "name" to payType, "value" to amount * 100)
    }

}
