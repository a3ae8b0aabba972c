/*
 * Empty subclass of CommonModel, created lazily by WelcomePresenter.
 */
package com.ralnofen.xyoga.ui.welcome

import com.ralnofen.lib_common.base.CommonModel

class WelcomeModel: CommonModel() {
}
