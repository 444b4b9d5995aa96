/*
 * Shows the category names from a string array in a single-choice list and checks the one passed
 * in. When a name is tapped, it returns that name under the same key with RESULT_OK and finishes.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * The guest's category: the current one ("category_type") is checked; a tap returns the chosen one.
 */
class CategorySelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option)
        initUi()
    }

    override fun initUi() {
        val categories = resources.getStringArray(R.array.visitor_categories).toList()
        val list = findViewById<ListView>(R.id.lvOptions)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, categories)
        // indexOf gives -1 when the extra is missing or is not one of the names.
        list.setItemChecked(categories.indexOf(intent.getStringExtra("category_type")), true)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("category_type", categories[position]))
            finish()
        }
    }
}
