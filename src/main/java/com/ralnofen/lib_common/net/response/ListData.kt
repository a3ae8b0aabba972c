package com.ralnofen.lib_common.net.response

data class ListData<T>(val list: List<T> = listOf(), val total: Int = 0)
