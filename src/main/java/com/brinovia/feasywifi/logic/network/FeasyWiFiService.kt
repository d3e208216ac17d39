/*
 * Declares the HTTP calls that FeasyWiFiNetwork builds with Retrofit: a splash GET with a query
 * map, an agreement POST with a JSON body and a lang query, and a webhook POST. Gson turns the
 * first two replies into the shown types, while feedback returns the raw body.
 */
package com.brinovia.feasywifi.logic.network

import com.brinovia.feasywifi.logic.model.FeedbackParams
import com.brinovia.feasywifi.logic.model.ProtocolParams
import com.brinovia.feasywifi.logic.model.ProtocolResponse
import com.brinovia.feasywifi.logic.model.SplashResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface FeasyWiFiService {
    @GET("api/splash")
    suspend fun getSplash(@QueryMap params: Map<String, String>): SplashResponse

    @POST("api/protocol")
    suspend fun getProtocol(@Body params: ProtocolParams, @Query("lang") lang: String): ProtocolResponse

    /** The webhook takes a markdown message; its key identifies the receiver. */
    @POST("webhook/send")
    suspend fun feedback(@Query("key") key: String, @Body params: FeedbackParams): ResponseBody
}
