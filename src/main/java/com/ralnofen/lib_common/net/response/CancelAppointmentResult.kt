package com.ralnofen.lib_common.net.response

data class CancelAppointmentResult(val reservation_id: String = "")
