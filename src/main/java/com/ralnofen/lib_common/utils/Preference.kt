package com.ralnofen.lib_common.utils

import android.content.Context
import android.content.SharedPreferences
import com.ralnofen.lib_common.app.BaseApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String or Boolean value kept in the app's SharedPreferences under the given name.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "xyoga"

        fun setLogin(login: Boolean) {
            var isLogin by Preference("is_login", false)
            isLogin = login
        }

        fun isLogin(): Boolean {
            val isLogin by Preference("is_login", false)
            return isLogin
        }
    }

    private fun prefs(): SharedPreferences =
        BaseApplication.instance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Boolean -> prefs().getBoolean(name, default)
        else -> prefs().getString(name, default as String)
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs().edit()
        when (value) {
            is Boolean -> editor.putBoolean(name, value)
            else -> editor.putString(name, value as String)
        }
        editor.apply()
    }
}
