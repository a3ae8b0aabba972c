package com.ralnofen.lib_common.net.response

class DownLoadInfoResponse : DataResponse<DownLoadInfoResponse.DataBean>() {
    /**
     * type: "0" no upgrade, "1" normal, "2" forced for versions up to force_upgrade_version.
     */
    data class DataBean(
        val version_code: String = "",
        val force_upgrade_version: String = "",
        val type: String = "",
        val version_name: String = "",
        val description: String = "",
        val url: String = "",
    )
}
