/*
 * Lists pass types numbered from 1 by their position in a string array. In one case type 5 is left
 * out. The chosen type number is returned, not its label.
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
 * The pass type of a visit ("time_type": 1 single day, 2 multiple days, 3 weekly, 4 monthly, 5 indefinitely,
 * 6 specific date); only the first visit of a guest's pass may be indefinite.
 */
class TimeSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option)
        initUi()
    }

    override fun initUi() {
        val names = resources.getStringArray(R.array.visitor_pass_types)
        // Type 5 is kept unless "is_guest_scheduling" is true and "is_first_visit" is false. With
        // six names, scheduling a later visit gives 1, 2, 3, 4, 6, so list position 4 maps to type
        // 6.
        val types = (1..names.size).filter {
            it != 5 || !intent.getBooleanExtra("is_guest_scheduling", false) || intent.getBooleanExtra("is_first_visit", false)
        }
        val list = findViewById<ListView>(R.id.lvOptions)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, types.map { names[it - 1] })
        // Once 5 is dropped, list positions and type numbers differ, so the checked row is found
        // with types.indexOf. The default of 1 checks the first row.
        list.setItemChecked(types.indexOf(intent.getIntExtra("time_type", 1)), true)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("time_type", types[position]))
            finish()
        }
    }
}
