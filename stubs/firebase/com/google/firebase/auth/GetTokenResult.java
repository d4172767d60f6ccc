package com.google.firebase.auth;

/** Stand-in for Firebase's ID token result. */
public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
