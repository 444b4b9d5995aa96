package com.garlero.riseliving.ui.common.rxBus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * App-wide event bus: screens subscribe to [events], anyone posts with [passEvent].
 */
class EventBus {

    companion object {
        private val publisher = PublishSubject.create<Event>()

        val events: Observable<Event>
            get() = publisher

        fun passEvent(event: Event) {
            publisher.onNext(event)
        }
    }
}
