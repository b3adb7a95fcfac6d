/*
 * Runs one sign-in, sign-out and sign-in sequence against GoogleSignInStub, taking account, name,
 * picture and client id from system properties and printing each callback result.
 */
package nl.telberia.europedefense.login;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Speelt de rol van het spel: inloggen, uitloggen, opnieuw inloggen, tegen GoogleSignInStub. */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unset property gives null, and a null account makes the stub answer every sign-in
        // with a no-credential error.
        GoogleSignInStub.install(activity, System.getProperty("account"), System.getProperty("name"), System.getProperty("picture"));
        GoogleLogin.Callback print = new GoogleLogin.Callback() {
            public void onToken(String idToken, String displayName, String imageUrl) {
                System.out.println("token: " + idToken + "\nnaam: " + displayName + "\nfoto: " + imageUrl);
            }
            public void onError(String kind, String detail) { System.out.println("fout: " + kind + ": " + detail); }
        };
        GoogleLogin.signIn(activity, System.getProperty("client"), print);
        GoogleLogin.signOut(activity);
        // After signOut the stub's account is null, so this second attempt reaches onError.
        GoogleLogin.signIn(activity, System.getProperty("client"), print);
    }
}
