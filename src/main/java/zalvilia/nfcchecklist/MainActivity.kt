/*
 * Hosts the app's navigation graph and ties it to NFC tag reading, Google sign-in and calendar
 * loading. onCreate binds the layout to MainActivityViewModel and turns its one-shot boolean
 * LiveData flags into navigation steps or bottom sheets. It also schedules a content-triggered job
 * and registers a broadcast receiver so calendar provider changes are noticed. onResume turns on
 * NFC reader mode, then makes sure a Google credential exists before either asking for a calendar
 * or refreshing Repository data. A scanned tag reaches onNewIntent, which shows its id as hex and
 * hands it to the view model.
 */
package zalvilia.nfcchecklist

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.CalendarContract
import android.view.View

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential

import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.cloud.CalendarChangedReceiver
import zalvilia.nfcchecklist.cloud.CalendarUpdaterJobService
import zalvilia.nfcchecklist.cloud.GoogleAuth
import zalvilia.nfcchecklist.databinding.MainActivityBinding
import zalvilia.nfcchecklist.engine.Repository
import zalvilia.nfcchecklist.hardware.toHexString
import zalvilia.nfcchecklist.ui.main.BottomsheetCalendarSelectorFragment
import zalvilia.nfcchecklist.ui.main.BottomsheetEventSelectorFragment

import java.lang.ref.WeakReference

/**
 * Reader mode is enabled in onResume and disabled in onPause, and the receiver is registered in
 * onCreate and unregistered in onDestroy, so each pair must stay in matching lifecycle callbacks.
 */
class MainActivity : AppCompatActivity()
{
    private lateinit var binding : MainActivityBinding
    /**
     * Public and lateinit: it is set in onCreate, and any access before that throws.
     */
    lateinit var viewModel: MainActivityViewModel
    private lateinit var calendarChangesReceiver: CalendarChangedReceiver
    private lateinit var navController: NavController

    /**
     * Counted on each onResume and reported to Repository as "resume=N,choose=M"; for example, the
     * third resume with one earlier calendar prompt reports "resume=3,choose=1".
     */
    @Suppress("unused")
    private var resumeCount: Int = 0

    /**
     * Incremented each time onResume finds no saved calendar and goes on to the calendar selector.
     */
    @Suppress("unused")
    private var chooseCount: Int = 0

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.main_activity)
        binding.lifecycleOwner = this

        viewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)
        binding.viewModel = viewModel

        navController = Navigation.findNavController(this, R.id.nav_host_fragment)

        navController.addOnDestinationChangedListener(
                NavDestinationListener(this))

        // Each observer below treats its flag as a one-shot event and sets it back to false after
        // acting, so the latest value that LiveData redelivers to a new observer does not repeat
        // the action.
        viewModel.nfcEnabled.observe(this, Observer {
            if(it)
            {
                // inclusive=false keeps nfcMappingFragment itself and drops only the destinations
                // above it.
                navController.popBackStack(R.id.nfcMappingFragment, false)

                viewModel.nfcEnabled.value = false
            }
        })

        viewModel.showEventActionPicker.observe(this, Observer{
            if(it)
            {
                val frag = BottomsheetEventSelectorFragment()
                frag.show(supportFragmentManager, null)
                viewModel.showEventActionPicker.value = false
            }
        })

        viewModel.showTagDialog.observe(this, Observer{
            if(it)
            {
                navController.popBackStack()
                viewModel.showTagDialog.value = false
            }
        })

        viewModel.actionSelected.observe(this, Observer{
            if(it)
            {
                navController.navigate(R.id.moveToEditEvent)

                viewModel.actionSelected.value = false
            }
        })

        @Suppress("DEPRECATION")
        try {
            val application = App.getInstance()
            // JobScheduler replaces an existing job that has the same id, so scheduling on every
            // onCreate leaves one job rather than piling them up.
            val jobInfoBuilder = JobInfo.Builder(7856,
                    ComponentName(application, CalendarUpdaterJobService::class.java))
            // FLAG_NOTIFY_FOR_DESCENDANTS fires for any URI under the calendar authority, while
            // the two entries with flag 0 match only their exact URIs.
            jobInfoBuilder.addTriggerContentUri(JobInfo.TriggerContentUri(Uri.parse("content://com.android.calendar/"),
                    JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
            jobInfoBuilder.addTriggerContentUri(JobInfo.TriggerContentUri(CalendarContract.CONTENT_URI, 0))
            jobInfoBuilder.addTriggerContentUri(JobInfo.TriggerContentUri(CalendarContract.Events.CONTENT_URI, 0))
            application.getSystemService(JobScheduler::class.java)?.schedule(jobInfoBuilder.build())
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        calendarChangesReceiver = CalendarChangedReceiver()

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PROVIDER_CHANGED)
        filter.addDataScheme("content")
        filter.addDataAuthority("com.android.calendar", null)

        registerReceiver(calendarChangesReceiver, filter)
    }

    override fun onNewIntent(intent: Intent)
    {
        super.onNewIntent(intent)

        // Clears the loading indicator first, so it is cleared whether or not the intent is an NFC
        // one.
        this.viewModel.calendarLoading.value = false

        when
        {
            (intent.action == NfcAdapter.ACTION_TECH_DISCOVERED) ||
            (intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED) ||
            (intent.action == NfcAdapter.ACTION_TAG_DISCOVERED) ->
            {
                val array = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
                if (array != null)
                {
                    val messages = array.map { p -> p as NdefMessage }
                    messages.forEach {
                        val records = it.records
                        records.forEach { _ ->
                            intent.action = ""
                        }
                    }
                }
                // The tag's raw id bytes become a hex string; a tag with no id shows "?" in the
                // snackbar and passes null to onMappingSelected.
                val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG)
                if (tag != null)
                {
                    Snackbar.make(findViewById<View>(android.R.id.content)!!,
                    ((tag as Tag).id?.toHexString() ?: "?"), Snackbar.LENGTH_SHORT).show()
                    viewModel.onMappingSelected((tag as Tag).id?.toHexString())
                    // Clearing the action means that if this intent object is handed to
                    // onNewIntent again, as the refresh callback in onResume does with the
                    // activity's intent, no branch matches and the tag is not reported twice.
                    intent.action = ""
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Reader mode may only run while the activity is in the foreground, so it is turned off
        // here to match the enableReaderMode call in onResume.
        viewModel.nfc.nfcAdapter?.disableReaderMode(this)
    }

    override fun onResume()
    {
        super.onResume()

        @Suppress("UNUSED_VARIABLE")
        val temp = String.format("resume=%d,choose=%d", ++resumeCount, chooseCount)
        Repository.reportStatus(temp)

        viewModel.nfc.let {
            if(null != it.nfcAdapter)
            {
                // A weak reference lets the NFC helper reach this activity without keeping it
                // alive after it is destroyed.
                it.context = WeakReference(this)

                val nfcAdapter = it.nfcAdapter
                // A present but switched-off adapter is skipped, so nothing is read until the next
                // resume finds NFC on.
                if(nfcAdapter!!.isEnabled)
                {
                    val options = Bundle()
                    // The presence check runs every 1000 ms while a tag stays in range.
                    options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 1000)
                    // The view model's nfc object is the reader callback; SKIP_NDEF_CHECK and
                    // NO_PLATFORM_SOUNDS make the reader pass any tag of types A, B, F, V or
                    // barcode on at once, without NDEF probing or the system beep.
                    nfcAdapter.enableReaderMode(
                            this, it,
                            NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or
                            NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V or
                            NfcAdapter.FLAG_READER_NFC_BARCODE or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK or
                            NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                            options)
                }
            }
        }

        // Set true before any calendar work; onNewIntent or one of the refreshData callbacks sets
        // it back to false.
        viewModel.calendarLoading.value = true

        // Runs either at once or later from the sign-in success listener, so it must not assume it
        // is still inside onResume.
        val executeAfterPermissionsGranted = {
            val s = CalendarAPI.readCalendarFromSharedPreferences()
            if(s == null || s.isEmpty())
            {
                chooseCount++

                @Suppress("UNUSED_VARIABLE")
                val temp = String.format("resume=%d,choose=%d", resumeCount, chooseCount)
                Repository.reportStatus(temp)

                try {
                    // Looks for an existing sheet tagged "Calendars" so that repeated resumes
                    // without a saved calendar do not stack several selectors.
                    val existing = supportFragmentManager.fragments.firstOrNull { p -> p.tag.equals("Calendars") }
                    if(null == existing)
                        (BottomsheetCalendarSelectorFragment()).show(supportFragmentManager, "Calendars")
                }
                catch (ex : Throwable)
                {
                    ex.printStackTrace()
                }
            }
            else
            {
                Repository.refreshData(
                        {
                            this.viewModel.calendarLoading.value = false
                            // After a refresh the activity's intent is queued for replay through
                            // onNewIntent, so a tag intent that launched the app is handled once
                            // data exists.
                            Repository.enqueueIntent { -> this.onNewIntent(this .intent) }
                        },
                        {
                            // postValue may be called from any thread, and LiveData applies it on
                            // the main thread.
                            this.viewModel.calendarLoading.postValue(false)
                        })
            }
        }

        // A credential with no selected account counts as signed out, and in that case the
        // calendar work waits in GoogleAuth.permissionsGranted.
        if(null == GoogleAuth.credential || GoogleAuth.credential?.selectedAccount == null)
        {
            GoogleAuth.permissionsGranted = Runnable(executeAfterPermissionsGranted)

            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(Scope("https://www.googleapis.com/auth/calendar.readonly"))
                    .requestEmail()
                    .build()
            val client: GoogleSignInClient = GoogleSignIn.getClient(App.getInstance(), options)
            val task: Task<GoogleSignInAccount> = client.silentSignIn()
            // The listeners run once the silent sign-in has finished, at once if it already has.
            // Only a failed one opens interactive sign-in; a pending one waits.
            task.addOnSuccessListener { account: GoogleSignInAccount? ->
                // Already signed in: set up the calendar credential
                GoogleAuth.credential = GoogleAccountCredential.usingOAuth2(App.getInstance(),
                        listOf("https://www.googleapis.com/auth/calendar.readonly"))
                GoogleAuth.credential?.selectedAccount = account?.account
                GoogleAuth.permissionsGranted.run()
            }
            task.addOnFailureListener {
                // Interactive sign-in uses request code 1; its result comes back through
                // onActivityResult to GoogleAuth, which holds the stored runnable.
                ActivityCompat.startActivityForResult(this, client.signInIntent, 1, null)
            }
        }
        else {
            executeAfterPermissionsGranted()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode : Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result to GoogleAuth, which finishes the interactive sign-in started in
        // onResume.
        GoogleAuth.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        unregisterReceiver(calendarChangesReceiver)
    }

    companion object
    {
        const val EMPTY_INDEX = 0
    }
}
