package zalvilia.nfcchecklist

import android.app.Application
import android.view.View
import androidx.databinding.BindingAdapter
import androidx.work.Configuration
import androidx.work.WorkManager

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        try {
            // No manifest merger registers WorkManager's own initializer, so the app starts it.
            WorkManager.initialize(this, Configuration.Builder().build())
        } catch (e: IllegalStateException) {
            // Already initialized in this process; the first WorkManager stays.
        }
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}

/**
 * Shows the view when visible is true, else removes it from the layout.
 */
@BindingAdapter("visible")
fun setVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}
