// Stand-in for GoogleAccountCredential (part of the sign-in service's stand-in): each Calendar
// request it initializes carries the selected account's bearer header.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public final class GoogleAccountCredential implements HttpRequestInitializer {
    private Account selectedAccount;

    private GoogleAccountCredential() {
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public Account getSelectedAccount() {
        return selectedAccount;
    }

    public void setSelectedAccount(Account account) {
        selectedAccount = account;
    }

    /** The stand-in's token is the account name; with no account, the request goes out bare. */
    @Override
    public void initialize(HttpRequest request) {
        if (selectedAccount != null) request.getHeaders().setAuthorization("Bearer " + selectedAccount.name);
    }
}
