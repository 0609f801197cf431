/*
 * Gives each subclass a toJson that writes its fields with a fresh Gson.
 */
package com.calnotra.v2x.model

import com.google.gson.GsonBuilder

open class BaseReq {
    fun toJson(): String = GsonBuilder().create().toJson(this)
}
