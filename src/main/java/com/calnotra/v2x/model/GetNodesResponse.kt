/*
 * Describes a response carrying account details and packages, each keeping raw node strings beside
 * parsed VMessModel entries.
 */
package com.calnotra.v2x.model

data class GetNodesResponse(
    var result: String = "",
    var message: String = "Invalid username or password",
    var name: String = "",
    var email: String = "",
    var `package`: ArrayList<Package> = ArrayList()
) : BaseReq() {
    data class Package(
        var `package`: String = "",
        var uuid: String = "",
        var usage: Long = 0L,
        var traffic: String = "",
        var parsedNodes: ArrayList<VMessModel> = ArrayList(),
        var nodes: ArrayList<String> = ArrayList()
    ) : BaseReq() {
        /**
         * The getter returns "-" for an empty date or one containing "0000"; any other value
         * passes through unchanged.
         */
        var nextDueDate = ""
            get() = if (field.contains("0000") || field.isEmpty()) "-" else field
    }

}
