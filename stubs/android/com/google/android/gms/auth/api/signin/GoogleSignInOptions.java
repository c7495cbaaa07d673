/*
 * Stand-in for Play services' GoogleSignInOptions: what Google sign-in asks for (id token, e-mail,
 * profile, scopes). The GoogleSignInApi stand-in gives back only what was asked for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInOptions implements Api.ApiOptions.HasOptions {

    /**
     * Asks for nothing, so the account's name stays null, while Play services' DEFAULT_SIGN_IN
     * asks for the user's id and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    final Set<Scope> scopes;
    final String serverClientId;
    final boolean idTokenRequested;
    final boolean emailRequested;
    final boolean profileRequested;

    private GoogleSignInOptions(Builder builder) {
        scopes = new HashSet<>(builder.scopes);
        serverClientId = builder.serverClientId;
        idTokenRequested = builder.idTokenRequested;
        emailRequested = builder.emailRequested;
        profileRequested = builder.profileRequested;
    }

    public static final class Builder {
        private final Set<Scope> scopes = new HashSet<>();
        private String serverClientId;
        private boolean idTokenRequested;
        private boolean emailRequested;
        private boolean profileRequested;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverClientId = options.serverClientId;
            idTokenRequested = options.idTokenRequested;
            emailRequested = options.emailRequested;
            profileRequested = options.profileRequested;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestProfile() {
            profileRequested = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            idTokenRequested = true;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
