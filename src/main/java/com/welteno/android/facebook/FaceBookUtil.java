package com.welteno.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Posts a message to a Facebook wall, logging in first when the stored session is not valid. The
 * token and expiry live in private shared preferences named by FACEBOOK_KEY.
 */
public class FaceBookUtil {
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String FACEBOOK_IMAGE_URL = "faceboocfvgk-credentialsUSed";
    public static final String FACEBOOK_KEY = "facebook-credentialsUSed";
    public static final String FACEBOOK_LINK_URL = "linktoshareUSed";
    public static final String FACEBOOK_EXPIRES = "expires_inUSed";
    public static final String FACEBOOK_TOKEN = "access_tokenUSed";
    public static final String FACEBOOK_MESSAGE = "facebookmessageUSed";
    public static final String[] FACEBOOK_PERMISSIONS = new String[] { "publish_stream" };

    private Facebook facebook;
    private Activity activity;
    private String messageToPost;
    private String imageUrlToPost;

    public FaceBookUtil(Activity activity){
          this.activity = activity;
    }


    /**
     * Stores the access token and its expiry.
     */
    public boolean saveCredentials(Facebook facebook) {
        // commit writes synchronously and its result is returned to the caller.
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences(FACEBOOK_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(FACEBOOK_TOKEN, facebook.getAccessToken());
        editor.putLong(FACEBOOK_EXPIRES, facebook.getAccessExpires());
        return editor.commit();
    }

    /**
     * Get Credentials
     */
    public boolean restoreCredentials(Facebook facebook) {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences(FACEBOOK_KEY, Context.MODE_PRIVATE);
        // With nothing stored, the token is null and the expiry is 0. The return value is whatever
        // isSessionValid reports.
        facebook.setAccessToken(sharedPreferences.getString(FACEBOOK_TOKEN, null));
        facebook.setAccessExpires(sharedPreferences.getLong(FACEBOOK_EXPIRES, 0));
        return facebook.isSessionValid();
    }

    /**
     * Share to Face Book 
     * @param bundle
     */
    public void shareToFacebook(Bundle bundle){
          // A new Facebook object is created on each call; the restored token decides whether
          // login is needed.
          facebook = new Facebook(FACEBOOK_APP_ID);
          restoreCredentials(facebook);

          // Kept in a field so LoginDialogListener can post it after authorization completes.
          messageToPost  =bundle.getString(FACEBOOK_MESSAGE);

          // The image URL is not read from the bundle, so postToWall gets an empty string unless
          // the field was already set.
          if (imageUrlToPost == null) {
              imageUrlToPost = "";
          }

          if (!facebook.isSessionValid()) {
              loginAndPostToWall();
          } else {
              postToWall(messageToPost,imageUrlToPost);
          }
    }

    /**
     * Do not want to share
     * @param button
     */
    public void doNotShare(View button) {
    }

    /**
     * Make sure that we have a valid facebook
     * session and request publishing permissions.
     */
    public void loginAndPostToWall() {
        // Needs the facebook field that shareToFacebook creates. The result arrives in
        // LoginDialogListener.
        facebook.authorize(activity, FACEBOOK_PERMISSIONS, new LoginDialogListener());
    }
    /**
     * Called when the user has logged in successfully to Facebook
     * from the Dialog above.
     *
     * Here, the user has already selected to share, so we
     * post the message and image we previously stored.
     *
     * If the user is already logged in, we don't end up here; we
     * go straight to postToWall.
     */
    class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            // Saved before posting so the next shareToFacebook can skip login.
            saveCredentials(facebook);
            // Nothing is posted when the bundle carried no message.
            if (messageToPost != null){
                postToWall(messageToPost,imageUrlToPost);
            }
        }

        public void onFacebookError(FacebookError error) {
            showToast("Authentication with Facebook failed!");
        }

        public void onError(DialogError error) {
            showToast("Authentication with Facebook failed!");
            // A dialog error reopens the login dialog; a Facebook error or a cancel does not.
            loginAndPostToWall();
        }

        public void onCancel() {
            showToast("Authentication with Facebook cancelled!");
        }
    }

    /**
     * Invokes the Facebook dialog
     * where we can then post the message and picture.
     * @param message
     * @param image
     */
    public void postToWall(String message,String image) {
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        // The picture may be an empty string.
        parameters.putString("picture", image);
        // The dialog outcome is ignored because this listener does nothing on completion.
        facebook.dialog(activity, "stream.publish",parameters, new BaseDialogListener() {
            public void onComplete(Bundle values) {
            }
        });
    }

    /**
     * Callback for when the wall post is done
     * and user returns back.
     */
    class WallPostDialogListener implements Facebook.DialogListener {

        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            if (postId == null) {
                System.out.println("Wall post cancelled!");
            }
        }

        public void onFacebookError(FacebookError e) {
            showToast("Failed to post to wall!");
        }
        public void onError(DialogError e) {
            showToast("Failed to post to wall!");
        }
        public void onCancel() {
            showToast("Wall post cancelled!");
        }
    }

    private void showToast(String message){
        Toast toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
