/*
 * Signs a user in with Google through Credential Manager, and signs them out again, posting both
 * to the activity's UI thread. signIn asks for a Sign in with Google credential for the given
 * server client ID. deliver unpacks the response into Callback.onToken as token, name and picture
 * URL. Synchronous throws, Credential Manager errors, parse failures and unexpected credential
 * types all go to Callback.onError as a short kind plus detail text.
 */
package nl.telberia.europedefense.login;

import android.app.Activity;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

/**
 * Google-login voor de app, via Credential Manager. Het resultaat is een ID-token met
 * naam en profielfoto, of een foutmelding via de callback.
 */
public final class GoogleLogin {
    /**
     * Runs each result callback inline on the thread that reports it, with no hop back to the UI
     * thread.
     */
    private static final Executor Direct = Runnable::run;

    public interface Callback {
        void onToken(String idToken, String displayName, String imageUrl);
        /**
         * kind is "exception", "parse", "type" or the type string of a GetCredentialException, and
         * detail is never null because it passes through String.valueOf or concatenation.
         */
        void onError(String kind, String detail);
    }

    private GoogleLogin() {}

    /** Opent Android's Google-ID-inlogpaneel.
     * displayName/profielfoto komen dan direct uit de credential. */
    public static void signIn(final Activity activity, final String serverClientId, final Callback callback) {
        activity.runOnUiThread(() -> {
            try {
                CredentialManager manager = CredentialManager.create(activity);
                GetSignInWithGoogleOption option = new GetSignInWithGoogleOption.Builder(serverClientId).build();
                GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(option).build();
                manager.getCredentialAsync(activity, request, new CancellationSignal(), Direct, new CredentialManagerCallback<GetCredentialResponse,GetCredentialException>() {
                    public void onResult(GetCredentialResponse result) { deliver(result.getCredential(), callback); }
                    public void onError(GetCredentialException error) { callback.onError(error.getType(), String.valueOf(error.getMessage())); }
                });
            } catch (Throwable error) {
                // Failures thrown while building or starting the request reach the caller as kind
                // "exception" instead of escaping the UI-thread runnable.
                callback.onError("exception", String.valueOf(error));
            }
        });
    }

    private static void deliver(Credential credential, Callback callback) {
        // Only a CustomCredential whose type is the Google ID token type is unpacked. Anything
        // else falls through to the "type" error.
        if (credential instanceof CustomCredential && GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
            try {
                GoogleIdTokenCredential googleCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                String name = googleCredential.getDisplayName();
                Uri imageUri = googleCredential.getProfilePictureUri();
                // A missing name or picture becomes an empty string, so onToken never receives
                // null for them. An exception thrown by onToken itself is also caught below and
                // reported as "parse".
                callback.onToken(googleCredential.getIdToken(), name == null ? "" : name, imageUri == null ? "" : imageUri.toString());
            } catch (Throwable error) {
                callback.onError("parse", String.valueOf(error));
            }
            // Stops a handled Google credential from also being reported as the wrong type.
            return;
        }
        callback.onError("type", "Onverwacht soort inlog: " + credential.getType());
    }

    /** Wist de opgeslagen inloggegevens op dit toestel. Vangt zelf alle fouten, ook synchrone. */
    public static void signOut(final Activity activity) {
        activity.runOnUiThread(() -> {
            try {
                // The clear call is fire-and-forget: both result and error are discarded, and the
                // caller learns nothing of the outcome.
                CredentialManager.create(activity).clearCredentialStateAsync(new ClearCredentialStateRequest(), new CancellationSignal(), Direct, new CredentialManagerCallback<Void,ClearCredentialException>() {
                    public void onResult(Void result) {}
                    public void onError(ClearCredentialException error) {}
                });
            } catch (Throwable ignore) {}
        });
    }
}
