/*
 * Keeps the login state, token, user id and agreement flag through Preference delegates, and every
 * function sits in the companion, so callers need no instance. A user counts as logged in only
 * when the flag from Preference.setLogin is set and the token is non-empty. logout clears the
 * token and id and also resets the current brand and venue.
 */
package com.ralnofen.lib_common.account

import androidx.fragment.app.FragmentActivity

import com.ralnofen.lib_common.utils.LogUtils
import com.ralnofen.lib_common.utils.Preference
import com.ralnofen.lib_common.utils.StringUtils

class AccountMgr private constructor() {

    companion object {

        fun setLogin(login: Boolean, tokenNew: String, userIdNew: String) {
            // Each call binds a fresh delegate for key "token" with an empty default, so every
            // read and write goes through Preference instead of a field.
            var token by Preference("token", "")
            token = tokenNew
            var userId by Preference("user_id", "")
            userId = userIdNew
            Preference.setLogin(login)
        }

        fun isLogin(): Boolean {
            val token by Preference("token", "")
            return Preference.isLogin() && !StringUtils.isEmpty(token)
        }

        fun setToken(isVisitor: Boolean, tokenNew: String) {
            var token by Preference("token", "")
            token = tokenNew
        }

        fun getToken(): String {
            val token by Preference("token", "")
            return token
        }

        fun setIsAgree(isAgree: Boolean) {
            var agreement by Preference("is_agreement", false)
            agreement = isAgree
        }

        fun getIsAgree(): Boolean {
            val agreement by Preference("is_agreement", false)
            return agreement
        }

        fun logout() {
            setLogin(false, "", "")
            BrandVenueMgr.INSTANCE.logout()
        }

        fun isVisitor2Login(context: FragmentActivity): Boolean {
            // Returns true exactly when the user is not logged in.
            return if (isLogin()) {
                LogUtils.e("visitorLogin")
                false
            } else {
                LogUtils.e("去登录")
                true
            }
        }

        fun isSelf(userId: String): Boolean {
            val id by Preference("user_id", "")
            return !StringUtils.isEmpty(id) && id == userId
        }

        fun isVisitor(): Boolean {
            return !isLogin()
        }
    }

}
