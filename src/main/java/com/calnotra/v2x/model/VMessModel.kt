/*
 * Holds one VMess node's settings, all kept as strings that default to empty, port included.
 */
package com.calnotra.v2x.model

data class VMessModel(
    var ps: String = "",
    var add: String = "",
    var port: String = "",
    var id: String = "",
    var aid: String = "",
    var net: String = "",
    var type: String = "",
    var host: String = "",
    var path: String = "",
    var tls: String = ""
) : BaseReq()
