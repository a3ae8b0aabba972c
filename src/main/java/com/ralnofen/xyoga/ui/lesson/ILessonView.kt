/*
 * The view contract for lesson screens receives a page of LessonInfo items together with an
 * isClean flag.
 */
package com.ralnofen.xyoga.ui.lesson

import com.ralnofen.lib_common.base.IBaseView
import com.ralnofen.lib_common.net.response.LessonInfo
import com.ralnofen.lib_common.net.response.ListData

interface ILessonView : IBaseView {

    //显示课列表
    fun showLessonList(dataList: ListData<LessonInfo>, isClean: Boolean)
}
