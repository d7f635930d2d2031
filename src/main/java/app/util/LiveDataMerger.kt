/*
 * Combines two LiveData sources into one that emits onChange applied to both latest values. It
 * also gives view models typed access to the application object.
 */
package app.util

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.rallerix.Aplikacja

object LiveDataMerger {

    fun <T, A, B> LiveData<A>.mergeLiveData(other: LiveData<B>, onChange: (data1: A, data2: B) -> T): MediatorLiveData<T> {
        // These flags record whether each source has emitted at least once. Until both have, the
        // result stays without a value.
        var hasData1 = false
        var hasData2 = false

        val result = MediatorLiveData<T>()

        // After that, every emission from either source recomputes the result from both current
        // values.
        fun pobierz() {
            val v1: A = this@mergeLiveData.value as A
            val v2: B = other.value as B

            if (hasData1 &&
                    hasData2
            )
                result.value = onChange(v1, v2)
        }
        result.addSource(this@mergeLiveData) {
            hasData1 = true
            pobierz()
        }
        result.addSource(other) {
            hasData2 = true
            pobierz()
        }
        return result
    }

    /**
     * The result of getApplication is cast to Aplikacja.
     */
    val AndroidViewModel.application: Aplikacja
        get() = getApplication<Aplikacja>()
}
