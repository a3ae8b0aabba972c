/*
 * Adds nothing to CommonModel; HomePresenter calls requestApkUpdateInfo on it.
 */
package com.ralnofen.xyoga.ui.main

import com.ralnofen.lib_common.base.CommonModel

class HomeModel : CommonModel() {
}
