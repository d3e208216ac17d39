/*
 * Wraps three remote calls (splash image, user feedback and agreement URL) as LiveData that emits
 * a Result, with each request run on Dispatchers.IO through fire. Each public method builds its
 * request parameters, calls FeasyWiFiNetwork and maps the response to a Result. fire catches any
 * exception, logs it under TAG and emits it as a failure. Feedback and agreement lookup read
 * App.sContext, so it must be set before either is called.
 */
package com.brinovia.feasywifi.logic

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.liveData
import com.brinovia.feasywifi.App
import com.brinovia.feasywifi.logic.model.FeedbackParams
import com.brinovia.feasywifi.logic.model.FeedbackParams.Markdown
import com.brinovia.feasywifi.logic.model.ProtocolParams
import com.brinovia.feasywifi.logic.network.FeasyWiFiNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.CoroutineContext

object NetworkRepository {
    const val TAG = "NetworkRepository"
    /**
     * Declared var and read when feedback runs, so a value assigned before that call is the one
     * sent.
     */
    var FEASYWIFI_KEY = "YOUR_FEASYWIFI_KEY"

    /**
     * 从网络获取开屏图片
     */
    fun downloadSplash(app: String) = fire(Dispatchers.IO) {
        coroutineScope {
            val params = mapOf("app" to app)
            val response = FeasyWiFiNetwork.getSplash(params)
            // A non-200 code becomes a failure Result instead of an exception, and fire emits it
            // unchanged.
            return@coroutineScope if (response.code == 200) {
                Result.success(response.data.image)
            } else {
                Result.failure(RuntimeException("请求首页图时发生错误 ${response.code}"))
            }
        }
    }

    /**
     * 发送用户反馈
     * @param content 反馈内容
     * @param feedbackType 反馈类型
     */
    fun feedback(content: String, feedbackType: Int) = fire(Dispatchers.IO) {
        coroutineScope {
            // Any value not listed here, including FEEDBACK_ADVICE and out-of-range numbers such
            // as 7, falls to the advice label.
            val type = when (feedbackType) {
                FEEDBACK_BUG -> "功能异常"
                FEEDBACK_UI -> "界面异常"
                FEEDBACK_COOPERATION -> "合作"
                else -> "建议"
            }
            // If sContext is null this throws, and fire turns that into a failure Result.
            val context = App.sContext!!
            val packageManager: PackageManager = context.packageManager
            val packageInfo: PackageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            val name = context.resources.getString(labelRes)
            val appVersion = packageInfo.versionName
            val systemVersion = Build.VERSION.RELEASE
            val deviceName = Build.BRAND + "(" + Build.MODEL + ")"
            val markdownText =
                 "<font color=\"warning\">Android </font>" +
                "《$name》用户反馈" +
                "\n>类型：<font color=\"comment\">$type</font>" +
                "\n>APP版本：<font color=\"comment\">$appVersion</font>" +
                "\n>系统版本：<font color=\"comment\">$systemVersion</font>" +
                "\n>手机型号：<font color=\"comment\">$deviceName</font>" +
                "\n>反馈内容：<font color=\"comment\">$content</font>"
            // The type, app name and version, OS version, device and content are all embedded as
            // one markdown string.
            val params = FeedbackParams(Markdown(markdownText))
            val response = FeasyWiFiNetwork.feedback(FEASYWIFI_KEY, params)
            Result.success(response)
        }
    }

    /**
     * 获取协议地址
     * @param type 协议类型
     */
    fun getAgreementUrl(type: Int) = fire(Dispatchers.IO) {
        coroutineScope {
            val params = ProtocolParams("wifi", type)
            val context = App.sContext!!
            // The locale list API exists only from Android N, so older versions read the single
            // locale field.
            val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0].language
            } else {
                context.resources.configuration.locale.language
            }
            // For example, "zh" maps to "cn", while "en" or "fr" map to "en".
            val lang = if (language.endsWith("zh")) "cn" else "en"
            val response = FeasyWiFiNetwork.getProtocol(params, lang)
            Result.success(response.data.url)
        }
    }

    // 包装一个简单构建器，用于对仓库层代码进行 call 调用以及执行
    // 网络请求，然后直接调用 emit() 将源包装为 LiveData 对象
    // 并在发生异常时优雅的处理异常情况
    private fun <T> fire(context: CoroutineContext, block: suspend () -> Result<T>) =
        liveData(context) {
            // Only Exception subclasses are caught, so each run emits exactly one Result unless an
            // Error is thrown.
            val result = try {
                block()
            } catch (e: Exception) {
                Log.e(TAG, "fire: $e")
                Result.failure(e)
            }
            emit(result)
        }


    // 反馈类型
    const val FEEDBACK_ADVICE = 0       // 建议
    const val FEEDBACK_BUG = 1          // 功能异常
    const val FEEDBACK_UI = 2           // 界面异常
    const val FEEDBACK_COOPERATION = 3  // 合作
}
