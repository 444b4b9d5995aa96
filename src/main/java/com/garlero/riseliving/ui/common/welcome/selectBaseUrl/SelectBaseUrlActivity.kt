package com.garlero.riseliving.ui.common.welcome.selectBaseUrl

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil

/**
 * The hidden server switch: the base URL of the app's back end (the production one when left empty), used from the
 * app's next start.
 */
class SelectBaseUrlActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_base_url)
        val etBaseUrl = findViewById<EditText>(R.id.etBaseUrl)
        etBaseUrl.setText(dataManager.baseUrl)
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            val url = etBaseUrl.text.toString().trim()
            dataManager.baseUrl = when {
                url.isEmpty() -> BaseUtil.prodUrl
                url.endsWith("/") -> url
                else -> "$url/"
            }
            finish()
        }
    }
}
