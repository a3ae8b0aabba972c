/*
 * A load-more adapter that shows the shared empty-data layout and lets each holder bind its item
 * through setView.
 */
package com.ralnofen.lib_common.view.list

import com.ralnofen.lib_common.R

abstract class DefaultLoadMoreAdapter<T : BaseViewHolder<E>, E> : BaseLoadMoreAdapter<T, E>() {

    override fun getNoDataToastViewLayoutId(): Int {
        return R.layout.error_view_empty_data
    }

    override fun onBindViewHolder(holder: T, item: E, position: Int) {
        holder.setView(item, position)
    }
}
