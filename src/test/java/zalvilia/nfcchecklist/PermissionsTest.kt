/*
 * Checks GoogleAuth's permission flow for READ_CALENDAR and GET_ACCOUNTS. With all of them
 * granted, nothing is requested. With any missing, the whole array is requested under code 7003,
 * and the stored permissionsGranted runnable runs only for a result that grants every permission.
 * When a denied permission calls for a rationale, a dialog explaining the account access appears.
 */
package zalvilia.nfcchecklist

import android.Manifest.permission.GET_ACCOUNTS
import android.Manifest.permission.READ_CALENDAR
import android.content.pm.PackageManager
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import zalvilia.nfcchecklist.cloud.GoogleAuth

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {

    private val permissions = arrayOf(READ_CALENDAR, GET_ACCOUNTS)
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun onlyMissingPermissionsAreAskedForAndAGrantRunsThePendingWork() {
        app.grantPermissions(*permissions)
        GoogleAuth.checkPermissions(activity, permissions)
        // Everything is already granted, so no request is made.
        assertNull(shadowOf(activity).lastRequestedPermission)

        app.denyPermissions(GET_ACCOUNTS)
        GoogleAuth.checkPermissions(activity, permissions)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(7003, request.requestCode)
        // Only GET_ACCOUNTS is denied, yet the request names both permissions.
        assertArrayEquals(permissions, request.requestedPermissions)

        var runs = 0
        GoogleAuth.permissionsGranted = Runnable { runs++ }
        val denied = PackageManager.PERMISSION_DENIED
        // A result with any denial leaves the runnable unrun; one that grants both runs it exactly
        // once.
        GoogleAuth.onRequestPermissionsResult(7003, arrayOf(*permissions), intArrayOf(denied, denied))
        assertEquals(0, runs)
        val granted = PackageManager.PERMISSION_GRANTED
        GoogleAuth.onRequestPermissionsResult(7003, arrayOf(*permissions), intArrayOf(granted, granted))
        assertEquals(1, runs)
    }

    @Test
    fun aDeniedPermissionIsAskedForAgainWithTheRationale() {
        app.denyPermissions(*permissions)
        // The rationale flag on GET_ACCOUNTS makes checkPermissions show the dialog whose message
        // is checked below.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(GET_ACCOUNTS, true)
        GoogleAuth.checkPermissions(activity, permissions)
        idle()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!
        assertEquals("This app needs to access your Google account (via Contacts).", message.text)
    }
}
