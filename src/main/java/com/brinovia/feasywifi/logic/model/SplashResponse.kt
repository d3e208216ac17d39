/*
 * Reply to getSplash; data.image holds the splash image to show.
 */
package com.brinovia.feasywifi.logic.model

data class SplashResponse(val code: Int, val data: Data) {
    data class Data(val image: String)
}
