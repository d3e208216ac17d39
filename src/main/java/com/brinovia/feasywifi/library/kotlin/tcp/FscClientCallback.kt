/*
 * Client-side listener that adds nothing to FscCallback, so its empty defaults stand.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

interface FscClientCallback : FscCallback {
}
