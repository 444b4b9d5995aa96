/*
 * Stores one value per m_dbKey as AES-encrypted JSON in the shared preferences file "BluIDSDK_db",
 * which every instance shares.
 */
package com.tordafen.BluIDSDK.database

import android.content.Context
import android.content.SharedPreferences
import com.tordafen.BluIDSDK.utils.CommonsUtils
import com.google.gson.Gson
import java.lang.reflect.Type

open class DBManager<T>(
	val context: Context,
	val m_dbKey: String,
) {

	var sharedPref: SharedPreferences = context.getSharedPreferences(
		"BluIDSDK_db",
		Context.MODE_PRIVATE
	)

	open fun read(type: Type): T? {
		val data = sharedPref.getString(
			m_dbKey, null
		)
		// A missing key gives null data, and Gson then returns null.
		return Gson().fromJson(
			data?.let { CommonsUtils.decryptAES(it) }, type
		)
	}

	/**
	 * The value is typed as Any, not T, so callers must write something that read can parse as the
	 * expected type.
	 */
	open fun write(value: Any) {
		val editor = sharedPref.edit()
		editor.putString(
			m_dbKey, CommonsUtils.encryptAES(Gson().toJson(value))
		)
		// apply commits asynchronously, without reporting success.
		editor.apply()
	}

	open fun delete() {
		val editor = sharedPref.edit()
		editor.remove(m_dbKey)
		editor.apply()
	}
}
