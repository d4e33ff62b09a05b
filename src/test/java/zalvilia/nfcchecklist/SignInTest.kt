/*
 * Checks sign-in on a first launch and the Play Services error path. Robolectric's record of
 * activities started for a result takes the place of the Google sign-in screen. A cancelled result
 * leaves no credential. A result naming the account sets the credential and runs the calendar work
 * that was waiting, which, with no stored calendar, offers the list of calendars.
 */
package zalvilia.nfcchecklist

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zalvilia.nfcchecklist.cloud.GoogleAuth

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun firstLaunchAsksToSignInAndTheChosenAccountRunsThePendingWork() {
        // The account has one calendar, but none is stored in preferences.
        server.addCalendar(ACCOUNT, null, "Home")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(GoogleAuth.credential)

        // Silent sign-in fails before any account signed in, so the sign-in screen is asked for.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1, request.requestCode)
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.action)

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertNull(GoogleAuth.credential)

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT))
        assertEquals(ACCOUNT, GoogleAuth.credential!!.selectedAccount.name)
        idle()
        // The pending calendar work ran: with no calendar stored, it offers the calendars.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("Calendars"))
    }

    @Test
    fun missingPlayServicesShowTheirToast() {
        // Request code 7002 with a cancelled result must bring up the Play Services toast.
        GoogleAuth.onActivityResult(7002, Activity.RESULT_CANCELED, null)
        assertEquals("This app requires Google Play Services. Please install Google Play Services on your " +
            "device and relaunch this app.", ShadowToast.getTextOfLatestToast())
    }
}
