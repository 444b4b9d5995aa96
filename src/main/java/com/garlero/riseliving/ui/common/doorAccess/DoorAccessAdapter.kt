/*
 * Binds door beacon items to rows that carry a slide control, and exposes performAPIRequest to
 * send an open request by row position. Each bind checks two enablement flags. Enabled rows get
 * the active thumb, a fresh slide listener built from the holder, this adapter and the item, and
 * possibly a one-time auto-swipe demo on a timer. Other rows are locked, and their helper views,
 * timer flag and pending handler work are cleared. Each holder owns its handler and timer state,
 * and both reset methods clear the handler before changing views.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.common.doorAccess.ui.SlideButton
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel
import com.garlero.riseliving.visible
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

/**
 * data is held by reference, not copied, so each bind reads whatever the list holds at that
 * moment; context supplies every string, colour, drawable and animation used below.
 */
class DoorAccessAdapter(
    val context: Context,
    var data: ArrayList<DoorBeaconItem>,
    val isResident: Boolean = true,
    val serviceId: String?,
    private val doorAccessViewModel: DoorAccessViewModel
) : RecyclerView.Adapter<DoorAccessAdapter.DoorAccessViewHolder>() {

    // Updating the Adapter
    fun updateList(doorBeaconsList: ArrayList<DoorBeaconItem>) {
        // Only the reference is swapped, and no per-item change is reported, so every visible row
        // is rebound.
        data = doorBeaconsList
        notifyDataSetChanged()
    }

    // ViewHolder class for keeping all the view of each Item
    class DoorAccessViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found with a safe cast, so a missing id or a different view type leaves the
         * field null, and every use below is then skipped through ?.
         */
        val cvDoor: CardView? = itemView.findViewById<View>(R.id.cvDoor) as? CardView
        val sliderButton: SlideButton? = itemView.findViewById<View>(R.id.sliderButton) as? SlideButton
        val progressBar: ProgressBar? = itemView.findViewById<View>(R.id.progressBar) as? ProgressBar
        val divider: View? = itemView.findViewById(R.id.divider)
        val ivKey: ImageView? = itemView.findViewById<View>(R.id.ivKeyAccess) as? ImageView
        val llDoorOpenHelper: LinearLayout? = itemView.findViewById<View>(R.id.llDoorOpenHelper) as? LinearLayout
        val tvTimer: TextView? = itemView.findViewById<View>(R.id.tvTimer) as? TextView
        val pbLottie: LottieAnimationView? = itemView.findViewById<View>(R.id.pbLottieView) as? LottieAnimationView

        val tvMainTitle: TextView? = itemView.findViewById<View>(R.id.tvMainTitle) as? TextView
        val tvOpenDoorTitle: TextView? = itemView.findViewById<View>(R.id.tvOpenDoorTitle) as? TextView
        val tvCloseStatus: TextView? = itemView.findViewById<View>(R.id.tvCloseStatus) as? TextView

        /**
         * A non-null task means the demo timer is already scheduled for this holder;
         * showAutoSwipeEffect checks it to avoid scheduling twice.
         */
        var timerTask: TimerTask? = null
        /**
         * Bound to the main looper; removeCallbacksAndMessages(null) in the disabled bind and in
         * both reset methods drops everything queued here.
         */
        var handler: Handler = Handler(Looper.getMainLooper())
        /**
         * Keeps a rebind of the second row from starting the demo again while it is marked as
         * running.
         */
        var isTimerShowing = false
        var relayIndex = 0
    }

    // Inflating the layout of the item from the res file
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorAccessViewHolder {
        return DoorAccessViewHolder(parent.inflate(R.layout.door_access_item, false))
    }

    // Returning the size of the list for identifying the maximum number of items to be rendered.
    override fun getItemCount() = data.size

    // Binding the data to the views and setting the view according to the data given.
    override fun onBindViewHolder(holder: DoorAccessViewHolder, position: Int) {
        val doorBeacon = data[position]

        // A null name leaves both titles unchanged, so a rebound row can keep an earlier item's
        // title.
        doorBeacon.name?.let {
            holder.tvMainTitle?.text = it
            holder.tvOpenDoorTitle?.text = it
        }

        // For a relayPulse of 5, this shows 5, a space, then the localized word for second.
        holder.tvTimer?.text = "${doorBeacon.relayPulse} ${context.getString(R.string.second)}"
        holder.cvDoor?.backgroundTintList =
            ContextCompat.getColorStateList(context, R.color.themeBackgroundColor)

        holder.sliderButton?.attachProgressBar(holder.progressBar)
        holder.sliderButton?.attachDivider(holder.divider)
        holder.sliderButton?.setSlidePosition(holder.adapterPosition)

        // Both flags are needed. An enabled door with a disabled beacon is locked with no status
        // text, while a disabled door shows the outside-hours text whatever the beacon flag is.
        if (doorBeacon.isCorrespondingBeaconEnabled && doorBeacon.isDoorEnabled) {
            holder.tvCloseStatus?.gone()
            holder.sliderButton?.setThumb(ContextCompat.getDrawable(context, R.drawable.access_door_thumb))
            holder.sliderButton?.isClickable = true
            holder.sliderButton?.isEnabled = true
            // Auto swipe demo on the second item while the demo flag is still set
            if (position == 1 && !holder.isTimerShowing) {
                App.dataManager?.let { dataManager ->
                    if (dataManager.isShowSwipeEffectDemo() == true) {
                        showAutoSwipeEffect(holder)
                    }
                }
            }
            // The listener is replaced on every enabled bind, so it refers to the item now bound
            // to this holder.
            holder.sliderButton?.setSlideButtonListener(
                DoorAccessAdapterOnBindViewHolderClosure2(
                    holder,
                    this, doorBeacon
                )
            )
        } else {
            holder.sliderButton?.setThumb(ContextCompat.getDrawable(context, R.drawable.access_door_disable_thumb))
            holder.sliderButton?.setProgressAnimate(0)
            holder.sliderButton?.isClickable = false
            holder.sliderButton?.isEnabled = false

            // Clearing the task and the flag lets a later enabled bind of this holder schedule the
            // demo again if the stored demo flag is still on.
            holder.timerTask = null
            holder.ivKey?.gone()
            holder.llDoorOpenHelper?.gone()
            holder.tvTimer?.gone()
            holder.pbLottie?.gone()
            holder.isTimerShowing = false
            holder.handler.removeCallbacksAndMessages(null)
            if (!doorBeacon.isDoorEnabled) {
                holder.tvCloseStatus?.text = context.getString(R.string.outside_available_hours)
                holder.tvCloseStatus?.visible()
            } else {
                holder.tvCloseStatus?.gone()
            }
        }
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Every position is its own view type, and RecyclerView reuses a holder only for the same
     * type, so a holder made for row 3 is never bound to row 4.
     */
    override fun getItemViewType(position: Int): Int = position

    // execute the API call
    // 4 Type is Elevator
    // any other type is a Door
    internal fun performAPIRequest(position: Int) {
        // Positions out of range, including -1, are ignored; observers get only the index and must
        // resolve it against the current data.
        if (position in 0 until data.size) {
            when (data[position].type) {
                4 -> doorAccessViewModel.mutableOpenElevatorAPI.postValue(position)
                else -> doorAccessViewModel.mutableOpenDoorAPI.postValue(position)
            }
        }
    }

    // Creating for the first time, set the timerTask
    private fun showAutoSwipeEffect(holder: DoorAccessViewHolder) {
        if (holder.timerTask == null) {
            // This is the counter shared with the task; it is atomic because the task runs off the
            // main thread.
            val counter = AtomicReference<Int?>(0)
            val timer = Timer()
            holder.timerTask = DoorAccessAdapterShowAutoSwipeEffectClosure(holder, counter)
            // The first run comes after 200 ms, then one every 50 ms (250, 300, ...), on the
            // Timer's own thread.
            timer.schedule(holder.timerTask, 200, 50)
            holder.isTimerShowing = true

            // The demo is shown only once
            App.dataManager?.let { dataManager ->
                dataManager.showSwipeEffectDemo(false)
            }
        }
    }

    // reset the slider and fade out the helper views
    fun resetSliderWithAnimation(holder: DoorAccessViewHolder) {
        // Pending handler work is cancelled first, then the hide steps are staggered: the timer
        // text fades at once, the Lottie view plays and fades from 300 ms, the helper row fades at
        // 600 ms and the key icon at 900 ms, while the slider returns to 0.
        holder.handler.removeCallbacksAndMessages(null)
        val fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeOut.setAnimationListener(DoorAccessAdapterResetSliderWithAnimationClosure(holder))
        holder.tvTimer?.startAnimation(fadeOut)
        holder.pbLottie?.startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.fade_in_with_delay
            )
        )
        holder.pbLottie?.visible()
        holder.pbLottie?.isClickable = true
        holder.pbLottie?.playAnimation()

        val fadeOutDelay = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeOutDelay.startOffset = 300
        fadeOutDelay.setAnimationListener(DoorAccessAdapterResetSliderWithAnimationClosure2(holder))
        holder.pbLottie?.startAnimation(fadeOutDelay)

        val fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeIn.startOffset = 600
        fadeIn.setAnimationListener(DoorAccessAdapterResetSliderWithAnimationClosure3(holder))
        holder.llDoorOpenHelper?.startAnimation(fadeIn)

        val fadeInInstruction = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        fadeInInstruction.startOffset = 900
        fadeInInstruction.setAnimationListener(DoorAccessAdapterResetSliderWithAnimationClosure4(holder))
        holder.ivKey?.startAnimation(fadeInInstruction)
        holder.sliderButton?.setProgressAnimate(0, 800)
        holder.sliderButton?.isClickable = true
        holder.sliderButton?.isEnabled = true
    }

    fun clearData(doorPosition: Int, holder: DoorAccessViewHolder) {
        // doorPosition must index into data, or the access throws; only relayIndex changes, and no
        // view is touched.
        holder.relayIndex = data[doorPosition].relayPulse
    }

    // setup the Slider to default
    internal fun setSliderDefault(holder: DoorAccessViewHolder) {
        // This is the instant form of resetSliderWithAnimation: the helper views hide at once, and
        // the Lottie view is left as it is.
        holder.handler.removeCallbacksAndMessages(null)

        holder.tvTimer?.gone()
        holder.sliderButton?.isClickable = true
        holder.sliderButton?.isEnabled = true

        holder.llDoorOpenHelper?.gone()
        holder.ivKey?.gone()
        holder.sliderButton?.setProgressAnimate(0)
    }

}
