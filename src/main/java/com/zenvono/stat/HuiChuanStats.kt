/*
 * Connects the Gism SDK to the IDataStats reporting contract as a singleton with media id 3.
 * paramsSettingOK copies three values from a parameter map into shared fields. init then reads
 * those fields twice: once right away to build its returned map, and again inside a callback it
 * adds to OtherApplication.callOnCreates, which configures the SDK and reports app launch.
 * register and payment each send one success event, and onDestroy reports app exit.
 * paramsSettingOK must run before init.
 */
package com.zenvono.stat

import android.app.Application
import android.content.Context
import com.zenvono.stat.util.OtherApplication
import com.gism.sdk.GismConfig
import com.gism.sdk.GismEventBuilder
import com.gism.sdk.GismSDK

object HuiChuanStats : IDataStats {
    override var canBeUsed = false
    override var mediaId: Int = 3
    override var mediaAppId: String? = null
    private var rid: String? = null
    private var mediaAppName: String? = null

    override fun appReport(media: Int, event: Int, appId: String, success: (Boolean, String) -> Unit) {
        super.appReport(media, event, appId, success)
    }

    override fun appReportV2(media: Int, event: Int, appId: String, success: (Boolean, String, Boolean) -> Unit) {
        super.appReportV2(media, event, appId, success)
    }

    override fun paramsSettingOK(params: HashMap<String, String>): Boolean {
        mediaAppId = params["H_APPID"]
        mediaAppName = params["H_APPNAME"]
        rid = params["CHANNEL"]
        // Returns true only when all three keys map to non-empty values; a missing key leaves its
        // field null.
        return !mediaAppId.isNullOrEmpty() && !mediaAppName.isNullOrEmpty() && !rid.isNullOrEmpty()
    }

    /**
     * Requires paramsSettingOK to have set all three fields, because the !! below throws on null.
     * The SDK is not started here; the queued callback reads the fields only when it runs, so it
     * sees whatever values they hold at that moment.
     */
    override fun init(context: Application, actionId: String): HashMap<String, Any> {
        OtherApplication.callOnCreates.add(object : OtherApplication.CallOnCreate {
            override fun call(it: Application) {
                GismSDK.debug()
                // Builds the config from the captured init context, not from the `it` argument
                // that call receives.
                GismSDK.init(GismConfig.newBuilder(context)
                        .appID(mediaAppId)
                        .appName(mediaAppName)
                        .appChannel(rid)
                        .build())
                GismSDK.onLaunchApp()
            }
        })
        return hashMapOf<String, Any>(
                Pair("appid", mediaAppId!!),
                Pair("app_name", mediaAppName!!),
                Pair("app_channel", rid!!)
        )
    }

    override fun onEvent(action: String, parameter: Map<String, String>, actionId: String) {
    }

    override fun login(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        return hashMapOf<String, Any>()
    }

    override fun register(userName: String, userId: String, actionId: String): HashMap<String, Any> {
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("af").build())
        return hashMapOf(
                Pair("registerType", "af")
        )
    }

    override fun payment(orderId: String, amount: Double, payType: String, actionId: String): HashMap<String, Any> {
        // The Double is narrowed to Float, and that same Float goes both into the SDK event and
        // into the returned map.
        GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(amount.toFloat()).build())
        return hashMapOf(
                Pair("amount", amount.toFloat())
        )
    }

    override fun onDestroy(context: Context) {
        GismSDK.onExitApp()
    }
}
