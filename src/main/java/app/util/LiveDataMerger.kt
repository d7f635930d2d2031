package app.util

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.rallerix.Aplikacja

object LiveDataMerger {

    /**
     * Emits only after both sources have emitted at least once, then recomputes from both current
     * values on every change.
     */
    fun <T, A, B> LiveData<A>.mergeLiveData(other: LiveData<B>, onChange: (data1: A, data2: B) -> T): MediatorLiveData<T> {
        var _data1 = false
        var _data2 = false

        val _result = MediatorLiveData<T>()

        fun pobierz() {
            val v1: A = this@mergeLiveData.value as A
            val v2: B = other.value as B

            if (_data1 &&
                    _data2
            )
                _result.value = onChange(v1, v2)
        }
        _result.addSource(this@mergeLiveData) {
            _data1 = true
            pobierz()
        }
        _result.addSource(other) {
            _data2 = true
            pobierz()
        }
        return _result
    }

    /**
     * Casts the view model's application to Aplikacja.
     */
    val AndroidViewModel.application: Aplikacja
        get() = getApplication<Aplikacja>()
}
