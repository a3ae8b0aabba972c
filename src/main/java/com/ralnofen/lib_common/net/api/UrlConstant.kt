/*
 * Holds the service base addresses and the agreement and privacy page addresses, each joined from
 * string pieces.
 */
package com.ralnofen.lib_common.net.api

object UrlConstant {
    val BASE_URL = "https://" + "cloud" + ".studio-app.example"
    /**
     * Ends with a slash, so relative paths append below it.
     */
    val BASE_URL_COLLEGE =
        "https://" + "" + "test.studio-app" +
                ".example/api/v1/"
    val USER_AGREEMENT =
        "https://" + "" + "vcloud.studio-app" +
                ".example/weixin/xyoga/#/agreement/user"
    val USER_POLICY =
        "https://" + "" + "vcloud.studio-app" +
                ".example/weixin/xyoga/#/agreement/privacy"
}
