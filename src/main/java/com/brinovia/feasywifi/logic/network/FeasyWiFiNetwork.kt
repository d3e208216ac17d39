package com.brinovia.feasywifi.logic.network

import com.brinovia.feasywifi.logic.model.FeedbackParams
import com.brinovia.feasywifi.logic.model.ProtocolParams
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's server (splash image, agreement URL) and the feedback webhook.
 */
object FeasyWiFiNetwork {
    /**
     * Where the servers are: the system properties `feasywifi.server` and `feasywifi.webhook`
     * (the webhook defaults to the server), read on every call; both default to this machine.
     */
    const val DEFAULT_SERVER_URL = "http://127.0.0.1:8086/"
    val serverUrl: String get() = System.getProperty("feasywifi.server") ?: DEFAULT_SERVER_URL
    val webhookUrl: String get() = System.getProperty("feasywifi.webhook") ?: serverUrl

    private val client = OkHttpClient.Builder().build()

    private fun service(baseUrl: String): FeasyWiFiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(FeasyWiFiService::class.java)

    suspend fun getSplash(params: Map<String, String>) = service(serverUrl).getSplash(params)

    suspend fun getProtocol(params: ProtocolParams, lang: String) =
        service(serverUrl).getProtocol(params, lang)

    suspend fun feedback(key: String, params: FeedbackParams) =
        service(webhookUrl).feedback(key, params)
}
