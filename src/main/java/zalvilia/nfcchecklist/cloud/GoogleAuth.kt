/*
 * Turns Google sign-in and Android permission results into a ready calendar credential and a
 * follow-up action. A successful sign-in result (code 1) builds a read-only calendar credential
 * for the chosen account and then runs permissionsGranted. checkPermissions asks for missing
 * permissions under code 7003, and the activity's result is passed through
 * onRequestPermissionsResult. permissionsGranted must be set before any of these results arrive.
 */
package zalvilia.nfcchecklist.cloud

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.services.calendar.CalendarScopes

import zalvilia.nfcchecklist.App

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

object GoogleAuth : EasyPermissions.PermissionCallbacks {

	var credential: GoogleAccountCredential? = null
	/**
	 * Reading this before it is assigned throws UninitializedPropertyAccessException; both a
	 * successful sign-in and a permission grant run it.
	 */
	lateinit var permissionsGranted: Runnable


	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		when (requestCode) {
			7000 -> if (resultCode == Activity.RESULT_OK && data != null &&
				data.extras != null
			) {
			}
			// Only a non-OK result here shows the long toast; an OK result does nothing.
			7002 -> if (resultCode == Activity.RESULT_OK) {
			} else {
				Toast.makeText(App.getInstance(),
					"This app requires Google Play Services. Please install " +
							"Google Play Services on your device and relaunch this app.", Toast.LENGTH_LONG).show()
			}
			1 -> {
				// A cancelled or failed sign-in result is dropped silently: no credential and no
				// callback.
				if (resultCode == Activity.RESULT_OK) {
					// The task completes asynchronously, so the listeners below run later, not
					// before onActivityResult returns.
					val task = GoogleSignIn.getSignedInAccountFromIntent(data)
					task.addOnSuccessListener {
						val scopes = listOf(
							CalendarScopes.CALENDAR_READONLY
						)
						// The credential is assigned only here, after a successful sign-in;
						// before that it is null.
						credential = GoogleAccountCredential.usingOAuth2(
							App.getInstance(), scopes)
						credential?.setSelectedAccount(it.account)
						// The credential is already set when the callback runs, so the callback
						// can use it.
						permissionsGranted.run()
					}
					// On failure the stack trace is printed, and credential and the callback are
					// left untouched.
					task.addOnFailureListener { it.printStackTrace() }
				}
			}
		}
	}


	fun checkPermissions(activity: Activity, permissions: Array<String>) {
		// When every permission is already held, nothing is requested and permissionsGranted is
		// not run from here.
		if (!EasyPermissions.hasPermissions(activity, *permissions)) {
			EasyPermissions.requestPermissions(
				PermissionRequest.Builder(activity, 7003, *permissions)
					.setRationale("This app needs to access your Google account (via Contacts).")
					.build()
			)
		}
	}


	override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
		// A grant runs the work that waited for it.
		permissionsGranted.run()
	}


	override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
		// A denial runs nothing.
	}


	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>,
			grantResults: IntArray) {
		// Passing this object as the receiver lets EasyPermissions hand the result of request
		// 7003 to the callbacks above.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
	}
}
