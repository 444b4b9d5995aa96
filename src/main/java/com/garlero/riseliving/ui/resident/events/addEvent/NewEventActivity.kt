/*
 * Reads the form's fields, joins the typed date with each time and turns each into the server's
 * time format through TimeUtil. When the title or either time is missing or unreadable, it shows a
 * validation toast and sends nothing. Otherwise it sends the event with the property and user ids
 * from dataManager, then returns RESULT_OK and closes once the server accepts it.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.community.CommunityItemResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.models.resident.events.EventItem
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.TimeUtil
import retrofit2.Call
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The screen to add an event: title, location, the day (MM/dd/yyyy) and its start and end time (HH:mm, the phone's
 * time), and a description, sent as an [AddEventRequest]; RESULT_OK once the server holds it.
 */
class NewEventActivity : BaseActivity() {

    /**
     * Every field is trimmed, so a title of only spaces counts as empty.
     */
    private fun field(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /** The day and time entered, in the server's format; null when they can't be read. */
    private fun serverTime(time: String): String? = try {
        // Strict parsing rejects dates that would otherwise roll over, such as "02/30/2024 10:00".
        // For example, "03/05/2024" with "09:30" is read in the phone's time zone, turned into
        // milliseconds and handed to TimeUtil. An empty or malformed date or time gives null.
        SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US).apply { isLenient = false }
            .parse("${field(R.id.etDate)} $time")?.let { TimeUtil.msToServerFormat(it.time) }
    } catch (e: ParseException) {
        null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_event)
        findViewById<Button>(R.id.btnSave).setOnClickListener { save() }
    }

    private fun save() {
        val request = AddEventRequest()
        request.addEventData.apply {
            title = field(R.id.etTitle)
            location = field(R.id.etLocation)
            // Both times use the same date field, so an event cannot span two days.
            timefrom = serverTime(field(R.id.etTimeFrom))
            timeto = serverTime(field(R.id.etTimeTo))
            description = field(R.id.etDescription)
            propertyId = dataManager.propertyId
            usersId = dataManager.userId
        }
        // Only the title and both times are required; location and description may be empty.
        if (request.addEventData.title.isNullOrEmpty() || request.addEventData.timefrom == null || request.addEventData.timeto == null) {
            Toast.makeText(this, R.string.common_field_validator, Toast.LENGTH_SHORT).show()
            return
        }
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addEvent(request), object : OnCallbackListener<CommunityItemResponse<EventItem>> {
            override fun onResponse(response: CommunityItemResponse<EventItem>?) {
                hideProgress()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(call: Call<CommunityItemResponse<EventItem>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                // On failure, the form stays open with what was entered.
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
