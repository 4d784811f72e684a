/*
 * Wraps a reply as a status code, message text and a typed result payload.
 */
package com.lantetec.coteya.data

data class BaseResponse<out T>(val status: Int, val msg: String, val result: T)
