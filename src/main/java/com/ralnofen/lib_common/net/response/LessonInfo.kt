package com.ralnofen.lib_common.net.response

/**
 * id is this member's reservation id, empty when not booked; surplus is the number of places left,
 * as a decimal string.
 */
data class LessonInfo(
    val id: String = "",
    val schedule_id: String = "",
    val course_name: String = "",
    val coach_name: String = "",
    val coach_avatar_url: String = "",
    val classroom: String = "",
    val date: String = "",
    val start: String = "",
    val end: String = "",
    val surplus: String = "0",
    val reservation_mcard_on: String = "",
    val notOrdered: Boolean = true,
) {
    fun canOrder(): Boolean = surplus.toInt() > 0
}
