package com.ralnofen.lib_common.net.response

data class UserCenterInfo(val member_avatar: String = "", val member_name: String = "", val can_edit: String = "")
