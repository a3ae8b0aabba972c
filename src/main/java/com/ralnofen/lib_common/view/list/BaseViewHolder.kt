package com.ralnofen.lib_common.view.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<E>(val containerView: View) : RecyclerView.ViewHolder(containerView) {

    abstract fun setView(t: E?, position: Int)
}
