/*
 * Shows a share sheet whose Twitter button runs a login-then-post flow built on TwitterApp and
 * twitter4j. A tap on Twitter builds a TwitterApp with consumer credentials read from string
 * resources. With a stored token it opens a TwitterPublishDialog filled in with the account's
 * name, handle, avatar and share text; otherwise it starts authorization, and the completion
 * listener calls the same share method again. Publishing runs updateTwitterStatus off the main
 * thread, which builds a twitter4j client from the token TwitterSession holds and posts the text;
 * on success the publish dialog closes and the callback given at construction is told.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.twitter.TwitterApp;
import com.ralrofen.sociality.lib.twitter.TwitterPublishDialog;
import com.ralrofen.sociality.lib.twitter.TwitterSession;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;

import java.io.InputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class ShareDialog extends Dialog implements View.OnClickListener {
    Context mContext;

    private RelativeLayout mRelativeLayoutParent;
    private ImageButton mImageButtonCloseShare;
    private Button mButtonShareToFacebook;
    private Button mButtonShareToTwitter;

    /**
     * One shared instance, handed out by getInstance and replaceable through the setter;
     * getInstance creates it once, with callbacks that do nothing, and keeps the first context it
     * was given.
     */
    static ShareDialog mShareDialog;
    public static ShareDialog getmShareDialog() {
        return mShareDialog;
    }

    public static void setmShareDialog(ShareDialog mShareDialog) {
        ShareDialog.mShareDialog = mShareDialog;
    }

    public static ShareDialog getInstance(Context context) {
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(context,new onShareCallback() {
                @Override
                public void onTwitterShare() {

                }

                @Override
                public void onFacebookShare() {

                }
            });
        }
        return mShareDialog;
    }

    onShareCallback monShareCallback;

    public interface onShareCallback {
        void onTwitterShare();

        void onFacebookShare();
    }

    //------------------------
    // 以下为推特用代码
    //------------------------
    private static final String TWITTER_CONSUMER_KEY_STRING = BaseApplication.getInstance().getString(R.string.twitter_consumer_key);
    /**
     * Both credentials are read when the class loads, so the application instance must already
     * exist by then; they feed both TwitterApp and the twitter4j configuration.
     */
    private static final String TWITTER_SECRET_KEY = BaseApplication.getInstance().getString(R.string.twitter_secret_key);

    private TwitterApp mTwitter;

    private ProgressDialog pDialog;

    public ShareDialog(Context context, onShareCallback onShareCallback) {
        this(context, R.style.Transparent, onShareCallback);
    }

    public ShareDialog(Context context, int theme, onShareCallback onShareCallback) {
        super(context, theme);
        mContext = context;
        monShareCallback = onShareCallback;
    }

    /**
     * Inflates the share layout and sends taps on the backdrop, close button and both share
     * buttons to onClick; runs from onCreate, so these views exist only once the dialog has first
     * been shown.
     */
    private void initView(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.dialog_share, null);
        setContentView(view);

        mRelativeLayoutParent = (RelativeLayout) findViewById(R.id.relativelayout_parent);
        mRelativeLayoutParent.setOnClickListener(this);

        mImageButtonCloseShare = (ImageButton) findViewById(R.id.imgbutton_back);
        mImageButtonCloseShare.setOnClickListener(this);
        mButtonShareToFacebook = (Button) findViewById(R.id.buttonFacebook);
        mButtonShareToFacebook.setOnClickListener(this);
        mButtonShareToTwitter = (Button) findViewById(R.id.buttonTwitter);
        mButtonShareToTwitter.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(mContext);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the backdrop or the close button only dismisses.
        if (id == R.id.relativelayout_parent || id == R.id.imgbutton_back) {
            this.dismiss();
        } else if (id == R.id.buttonTwitter) {
            // The share flow starts before the sheet dismisses; the publish and login dialogs it
            // opens use the stored context, not this dialog.
            doShareToTwitter();
            this.dismiss();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    TwitterPublishDialog twitterPublishDialog;


    /**
     * 分享到推特
     */
    private void doShareToTwitter() {
        // A new TwitterApp is made on each call, replacing the earlier one and its listener, so
        // the login listener reads whichever instance was made last.
        mTwitter = new TwitterApp(mContext, TWITTER_CONSUMER_KEY_STRING, TWITTER_SECRET_KEY);
        mTwitter.setListener(mTwLoginDialogListener);

        // Without a token, login starts instead; the login listener calls this method again once
        // authorization completes.
        if (mTwitter.hasAccessToken()) {
            twitterPublishDialog =
                    new TwitterPublishDialog(mContext, new TwitterPublishDialog.onTweetCallback() {
                        @Override
                        public void onTweetPublish() {
                            // Posts whatever text the publish dialog holds when publish is tapped,
                            // which may differ from the text set below.
                            new updateTwitterStatus().execute(twitterPublishDialog.getTextContent());
                        }
                    });
            twitterPublishDialog.setUsername(mTwitter.getUsername());
            twitterPublishDialog.setAtName("@"+mTwitter.getScreenUsername());
            SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) twitterPublishDialog.findViewById(R.id.imageview_avatar);
            // PhotoLoader gets the cached user's gender together with the Twitter avatar URL, so
            // CacheUtils must already hold a user bean here.
            PhotoLoader.setUserAvatar(mSimpleDraweeView,
                    CacheUtils.getInstance().getUserBean().getGender(), mTwitter.getAvatarUrl());
            twitterPublishDialog.setTextContent(
                    mContext.getResources().getString(R.string.twitter_share_content) + " https://play.google.com/store/apps/details?id=com.example.shareapp&hl=zh-CN");
            twitterPublishDialog.show();
        } else {
            doTwitterLogin();
        }
    }

    private void doTwitterLogin() {
        // With a token, asks whether to drop the connection and, on Yes, resets it without signing
        // in again; without one, starts the authorization that mTwLoginDialogListener handles.
        if (mTwitter.hasAccessToken()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("Delete current Twitter connection?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    mTwitter.resetAccessToken();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                }
                            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            mTwitter.authorize();
        }
    }

    private void doTwitterLoginOut() {
        mTwitter.resetAccessToken();
    }


    /**
     *  推特登录回调
     */
    private final TwitterApp.TwDialogListener mTwLoginDialogListener =
            new TwitterApp.TwDialogListener() {
                @Override
                public void onComplete(String value) {
                    if (mTwitter.getUsername().equals("")) {
                    }
                    // On success, reads the session token and calls doShareToTwitter again, which
                    // builds a new TwitterApp and opens the publish dialog if that instance finds
                    // a token.
                    TwitterSession mSession = new TwitterSession(mContext);
                    mSession.getAccessToken();
                    doShareToTwitter();
                }
                @Override
                public void onError(String value) {
                    // Failure only shows a toast; the share flow ends here.
                    Toast.makeText(mContext, "Twitter connection failed",
                            Toast.LENGTH_LONG).show();
                }
            };

    InputStream is;
    /**
     * Takes the tweet text as its sole parameter; the result is null on failure and "success"
     * otherwise, and onPostExecute reads shareStatu rather than its argument.
     */
    class updateTwitterStatus extends AsyncTask<String,String,String>{
        private String shareStatu = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is kept in the outer field and can't be cancelled, so it stays
            // until onPostExecute dismisses it.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Updating to twitter...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String status = params[0];
            try {
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY_STRING);
                builder.setOAuthConsumerSecret(TWITTER_SECRET_KEY);

                // Access Token
                TwitterSession mSession = new TwitterSession(mContext);
                // The token is read through TwitterSession on the background thread, then copied
                // into a new AccessToken for the client.
                AccessToken mAccessToken = mSession.getAccessToken();
                // Access Token Secret
                String access_token = mAccessToken.getToken();
                String access_token_secret = mAccessToken.getTokenSecret();

                AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

                StatusUpdate mStatusUpdate = new StatusUpdate(status);

                // Only a TwitterException is caught; on one, shareStatu stays null and the message
                // is logged.
                twitter.updateStatus(mStatusUpdate);

                shareStatu = "success";

            } catch (TwitterException e) {
                Log.d("Twitter Update Error", e.getMessage());
            }
            return shareStatu;
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.dismiss();
            if (shareStatu == null) {
                ToastUtils.textToast(R.string.request_failed);
            } else {
                // On failure the publish dialog stays open with its text; it closes only after a
                // successful post, before the callback runs.
                if (twitterPublishDialog.isShowing()) {
                    twitterPublishDialog.dismiss();
                }

                /*回调主调方法*/
                if (monShareCallback != null) {
                    monShareCallback.onTwitterShare();
                }
            }
            super.onPostExecute(file_url);
        }
    }

}
