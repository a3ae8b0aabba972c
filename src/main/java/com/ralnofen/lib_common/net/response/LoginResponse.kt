package com.ralnofen.lib_common.net.response

class LoginResponse : DataResponse<LoginResponse.DataBean>() {
    data class DataBean(val access_token: String = "", val user_id: String = "")
}
