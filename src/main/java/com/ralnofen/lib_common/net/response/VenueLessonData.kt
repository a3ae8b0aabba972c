package com.ralnofen.lib_common.net.response

data class VenueLessonData(
    val course_schedule: List<CourseScheduleBean> = listOf(),
    val coach: List<CoachBean> = listOf(),
) {
    /**
     * isChecked is kept on the client only: the day chosen in the strip.
     */
    data class CourseScheduleBean(
        val day: String = "",
        val week: String = "",
        val count: Int = 0,
        val course: List<LessonInfo> = listOf(),
        var isChecked: Boolean = false,
    )

    data class CoachBean(val name: String = "", val introduce: String = "", val avatar_url: String = "")
}
