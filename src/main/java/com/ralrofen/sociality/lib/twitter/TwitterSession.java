/*
 * Saves and restores a signed-in Twitter session in one private preferences file. TwitterApp
 * writes it after a successful sign-in and reads it back on creation. The token and its secret are
 * stored as two strings and rebuilt into an AccessToken, and the user's names and avatar URL sit
 * beside them.
 */
package com.ralrofen.sociality.lib.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

/**
 * Keeps the Twitter access token and the signed-in user's names in shared preferences.
 */
public class TwitterSession {
    private static final String PREFERENCES_NAME = "twitter_session";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_TOKEN_SECRET = "access_token_secret";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_SCREEN_NAME = "screen_name";
    private static final String KEY_AVATAR_URL = "avatar_url";

    private SharedPreferences mPreferences;

    public TwitterSession(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void storeAccessToken(AccessToken accessToken, String username, String screenName,
                                 String avatarUrl) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getAccessToken already sees the new values.
        mPreferences.edit()
                .putString(KEY_TOKEN, accessToken.getToken())
                .putString(KEY_TOKEN_SECRET, accessToken.getTokenSecret())
                .putString(KEY_USERNAME, username)
                .putString(KEY_SCREEN_NAME, screenName)
                .putString(KEY_AVATAR_URL, avatarUrl)
                .apply();
    }

    public void resetAccessToken() {
        // Clears every key in the file, so the names and avatar URL are gone too, not only the
        // token.
        mPreferences.edit().clear().apply();
    }

    /**
     * Null until a user has signed in.
     */
    public AccessToken getAccessToken() {
        String token = mPreferences.getString(KEY_TOKEN, null);
        String tokenSecret = mPreferences.getString(KEY_TOKEN_SECRET, null);
        // Both halves are needed; if either one is missing the session counts as signed out.
        if (token == null || tokenSecret == null) {
            return null;
        }
        return new AccessToken(token, tokenSecret);
    }

    public String getUsername() {
        // Falls back to "" so that callers can show the name without a null check.
        return mPreferences.getString(KEY_USERNAME, "");
    }

    public String getScreenName() {
        return mPreferences.getString(KEY_SCREEN_NAME, "");
    }

    public String getAvatarUrl() {
        // Unlike the names, this falls back to null when nothing is stored.
        return mPreferences.getString(KEY_AVATAR_URL, null);
    }
}
