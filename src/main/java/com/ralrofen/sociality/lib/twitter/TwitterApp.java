/*
 * Runs the OAuth sign-in in three steps. authorize fetches a request token on a worker thread,
 * then shows Twitter's consent page in a dialog on the main thread. The web view catches the
 * redirect to CALLBACK_URL and hands its verifier to getAccessToken, which exchanges it on another
 * worker thread and stores the token and the user's names through TwitterSession. mRequestToken
 * carries state from the first step to the last, so authorize must run first. Every outcome
 * reaches the listener through mHandler, so setListener must be called before authorize.
 */
package com.ralrofen.sociality.lib.twitter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in over OAuth: a request token, the user's consent on Twitter's page in a web view,
 * then the access token, kept with the user's names in a TwitterSession. The listener hears the
 * outcome on the main thread.
 */
public class TwitterApp {
    /**
     * Twitter redirects here after consent; the web view client watches for this prefix instead of
     * loading it.
     */
    public static final String CALLBACK_URL = "twitterapp://connect";

    private Context mContext;
    private Twitter mTwitter;
    private TwitterSession mSession;
    private AccessToken mAccessToken;
    private RequestToken mRequestToken;
    private TwDialogListener mListener;
    /**
     * Bound to the main looper so that worker threads can hand UI work and listener calls back to
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }

    public TwitterApp(Context context, String consumerKey, String secretKey) {
        mContext = context;
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(consumerKey);
        builder.setOAuthConsumerSecret(secretKey);
        mTwitter = new TwitterFactory(builder.build()).getInstance();
        mSession = new TwitterSession(context);
        // Restores a token saved by an earlier sign-in, so hasAccessToken is true at once and no
        // new authorization is needed.
        mAccessToken = mSession.getAccessToken();
        if (mAccessToken != null) {
            mTwitter.setOAuthAccessToken(mAccessToken);
        }
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    public boolean hasAccessToken() {
        return mAccessToken != null;
    }

    /**
     * Clears the whole stored session, names included, not just the token; the Twitter instance
     * itself keeps whatever token it was given.
     */
    public void resetAccessToken() {
        mSession.resetAccessToken();
        mAccessToken = null;
    }

    public String getUsername() {
        return mSession.getUsername();
    }

    public String getScreenUsername() {
        return mSession.getScreenName();
    }

    public String getAvatarUrl() {
        return mSession.getAvatarUrl();
    }

    /**
     * Fetches a request token off the main thread, then opens Twitter's consent page.
     */
    public void authorize() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Network calls run off the main thread, where Android would refuse them; the
                    // token is kept in the field for the later exchange in getAccessToken.
                    mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    final String url = mRequestToken.getAuthenticationURL();
                    // The dialog and web view must be created on the main thread, so the URL is
                    // posted back through the handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAuthorizePage(url);
                        }
                    });
                } catch (TwitterException e) {
                    postError(e.getMessage());
                }
            }
        }.start();
    }

    private void showAuthorizePage(String url) {
        final Dialog dialog = new Dialog(mContext);
        WebView webView = new WebView(mContext);
        // Twitter's sign-in page needs JavaScript to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load Twitter's own pages normally; only the
                // callback redirect is handled here.
                if (!url.startsWith(CALLBACK_URL)) {
                    return false;
                }
                dialog.dismiss();
                // Twitter adds oauth_verifier when the user allows access, denied when not.
                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                if (verifier == null) {
                    postError("Twitter access was denied");
                } else {
                    getAccessToken(verifier);
                }
                // True stops the web view from trying to load the callback's custom scheme after
                // the dialog is gone.
                return true;
            }
        });
        dialog.setContentView(webView);
        dialog.show();
        // Loading starts after the dialog is shown, so the page appears inside the visible dialog.
        webView.loadUrl(url);
    }

    private void getAccessToken(final String verifier) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Uses the request token saved by authorize together with the verifier from
                    // the redirect.
                    AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
                    // The exchange leaves the new token set on mTwitter, so this call runs as the
                    // newly signed-in user and supplies the names to store.
                    final User user = mTwitter.verifyCredentials();
                    mSession.storeAccessToken(accessToken, user.getName(), user.getScreenName(),
                            user.getProfileImageURL());
                    // Set only after storing succeeds, so hasAccessToken turns true only once the
                    // session is saved.
                    mAccessToken = accessToken;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onComplete(user.getName());
                        }
                    });
                } catch (TwitterException e) {
                    postError(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Failures can come from worker threads, so the listener is always called on the main thread
     * through the handler.
     */
    private void postError(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(message);
            }
        });
    }
}
