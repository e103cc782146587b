package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import model.PushList

/**
 * The push settings screen's rows as the server gave them.
 */
class PushViewModel : ViewModel() {
    class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(PushViewModel())!!
    }

    /** A page of the screen, by its title. */
    class PushItem(@JvmField val title: String)

    @JvmField
    val pushSettings = MutableLiveData<List<PushList>>()
}
