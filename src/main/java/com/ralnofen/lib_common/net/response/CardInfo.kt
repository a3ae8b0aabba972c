package com.ralnofen.lib_common.net.response

data class CardInfo(val id: String = "", val card_title: String = "", val card_no: String = "")
