/*
 * Formats byte arrays as lowercase hex and passes NFC tags from the reader callback to a consumer
 * on the activity's UI thread. nfcAdapter, context and tagCallback must be set before tags arrive.
 */
package zalvilia.nfcchecklist.hardware

import android.app.Activity
import android.nfc.NfcAdapter
import android.nfc.Tag
import androidx.core.util.Consumer
import java.lang.ref.WeakReference

/**
 * Each byte becomes two hex digits, so bytes 0x0A and -1 give "0aff". A null array gives null.
 */
fun ByteArray?.toHexString() = this?.joinToString("") {
    String.format("%02x", it)
}


class NFC : NfcAdapter.ReaderCallback {
    var nfcAdapter: NfcAdapter? = null
    lateinit var context: WeakReference<Activity>
    var tagCallback: Consumer<Tag>? = null
    override fun onTagDiscovered(tag: Tag) {
        if (nfcAdapter == null) return
        // If the activity has been collected, the tag is dropped.
        context.get()?.let { activity -> activity.runOnUiThread { tagCallback?.accept(tag) } }
    }
}
