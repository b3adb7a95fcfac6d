/*
 * Lets androidx.credentials find this class through service metadata under Robolectric and answer
 * with one static account set by install. Unlike a real Google provider, the token is unsigned,
 * the context is ignored, availability is always true, clearing forgets the account for all later
 * requests and creating a credential is always refused.
 */
package nl.telberia.europedefense.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.*;
import androidx.credentials.exceptions.*;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.Base64;
import java.util.concurrent.Executor;

/**
 * Stand-in voor Google's inlogdienst achter Credential Manager, voor Robolectric: een
 * CredentialProvider met het Google-account van het toestel. Geen account: niemand is ingelogd.
 */
public final class GoogleSignInStub implements CredentialProvider {
    private static String account, displayName, pictureUrl;

    /** androidx.credentials maakt de provider via reflectie. */
    public GoogleSignInStub(Context context) {}

    /** Zet de stand-in op het Robolectric-toestel, met dit account (id is het e-mailadres, of null). */
    public static void install(Context context, String id, String name, String picture) {
        account = id;
        displayName = name;
        pictureUrl = picture;
        ServiceInfo service = new ServiceInfo();
        service.packageName = context.getPackageName();
        service.name = GoogleSignInStub.class.getName();
        service.metaData = new Bundle();
        service.metaData.putString("androidx.credentials.CREDENTIAL_PROVIDER_KEY", service.name);
        shadowOf(context.getPackageManager()).addOrUpdateService(service);
        // Zonder framework-dienst valt androidx.credentials terug op de provider uit de metadata.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
    }

    public boolean isAvailableOnDevice() { return true; }

    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal signal, Executor executor, CredentialManagerCallback<GetCredentialResponse,GetCredentialException> callback) {
        String clientId = GetSignInWithGoogleOption.createFrom(request.getCredentialOptions().get(0).getRequestData()).getServerClientId();
        if (account == null) {
            executor.execute(() -> callback.onError(new NoCredentialException("Geen Google-account op dit toestel")));
            return;
        }
        // Unsigned JWT: audience is the client id, subject the account.
        String claims = "{\"aud\":\"" + clientId + "\",\"sub\":\"" + account + "\"}";
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder().setId(account)
                .setIdToken("eyJhbGciOiJub25lIn0." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes()) + ".")
                .setDisplayName(displayName).setProfilePictureUri(pictureUrl == null ? null : Uri.parse(pictureUrl)).build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor, CredentialManagerCallback<Void,ClearCredentialException> callback) {
        account = null;
        executor.execute(() -> callback.onResult(null));
    }

    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal signal, Executor executor, CredentialManagerCallback<CreateCredentialResponse,CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException()));
    }
}
