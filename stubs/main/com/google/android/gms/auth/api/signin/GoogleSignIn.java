// Stand-in for Google Sign-In (a sign-in service that can't be had here), with only the members
// the app calls. It signs in whatever account the sign-in result names.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The account that signed in last in this process; silent sign-in returns it. */
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Reads the account name (AccountManager.KEY_ACCOUNT_NAME) that the sign-in result carries. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null || name.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("no account in the sign-in result"));
        }
        lastAccount = new GoogleSignInAccount(new Account(name, "com.google"));
        return new Task<>(lastAccount, null);
    }
}
