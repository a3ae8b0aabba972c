package com.ralnofen.lib_common.net.response

data class MakeAppointmentResult(val reservation_id: String = "")
