/*
 * Holds the notice URL, notice version and nodes URL, serializable through BaseReq.
 */
package com.calnotra.v2x.model

data class ApiConfig(
    var noticeUrl: String = "",
    var noticeVersion: Int = 0,
    var nodesUrl: String = ""
) : BaseReq()
