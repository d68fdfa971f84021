// Stands in for the terms library's SharedPreferences extension (not served): the string stored
// for the key, empty text when there is none.
package br.ufc.great.termsandconditionslib.extensions

import android.content.SharedPreferences

fun SharedPreferences.getStringValue(key: String): String = getString(key, null) ?: ""
