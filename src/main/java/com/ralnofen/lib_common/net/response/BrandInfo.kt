package com.ralnofen.lib_common.net.response

data class BrandInfo(
    val brand_id: String = "",
    val brand_name: String = "",
    val brand_logo: String = "",
    val venues: List<VenuesBean> = listOf(),
) {
    data class VenuesBean(val id: String = "", val name: String = "")
}
