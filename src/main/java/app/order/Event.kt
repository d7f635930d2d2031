package app.order

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

open class Event<out T>(
    private val content: T
) {

    private var handled = false

    // Passes the content to the block only the first time
    fun handleContent(block: (content: T) -> Unit) {
        if (handled) return
        handled = true
        block(content)
    }

    companion object EventFactory {

        // The block gets each event's content once; null values are skipped.
        fun <T> observe(liveData: LiveData<out Event<T>?>, owner: LifecycleOwner, block: (T) -> Unit) {
            liveData.observe(owner) { it?.handleContent(block) }
        }

        fun <T> LiveData<Event<T>>.observe(
            owner: LifecycleOwner,
            observer: Observer<T>
        ) {
            // Null values are skipped. Once any observer has handled an event, later observers
            // never receive it.
            observe(owner) { it?.handleContent { observer.onChanged(it) } }
        }
    }
}
