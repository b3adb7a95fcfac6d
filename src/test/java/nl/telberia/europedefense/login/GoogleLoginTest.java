/*
 * Tests GoogleLogin.signIn and signOut on a Robolectric activity against GoogleSignInStub, with
 * each test first installing an account and then reading the outcome through signIn(String), which
 * folds the callback into one comparable string.
 */
package nl.telberia.europedefense.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.credentials.GetCredentialException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Token (als claims), naam en foto, of de soort fout. */
    private String signIn(String clientId) {
        // The one-element array lets the anonymous callback write the outcome, which is read as
        // soon as GoogleLogin.signIn returns, so these tests assume the callback has run by then
        // and would see null otherwise.
        String[] answer = {null};
        GoogleLogin.signIn(activity, clientId, new GoogleLogin.Callback() {
            public void onToken(String idToken, String displayName, String imageUrl) {
                answer[0] = new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1])) + " " + displayName + " " + imageUrl;
            }
            public void onError(String kind, String detail) { answer[0] = kind; }
        });
        return answer[0];
    }

    @Test
    public void signInAnswersTokenNameAndPicture() {
        GoogleSignInStub.install(activity, "ann@example.org", "Ann Smit", "https://example.org/ann.png");
        assertEquals("{\"aud\":\"c1\",\"sub\":\"ann@example.org\"} Ann Smit https://example.org/ann.png", signIn("c1"));
        GoogleSignInStub.install(activity, "bob@example.org", null, null);
        // The expected text ends in two spaces, so with no name or picture the callback must get
        // empty strings, because null would be concatenated as the word null.
        assertEquals("{\"aud\":\"c1\",\"sub\":\"bob@example.org\"}  ", signIn("c1"));
    }

    @Test
    public void signInAfterSignOutHasNoCredential() {
        GoogleSignInStub.install(activity, "ann@example.org", null, null);
        GoogleLogin.signOut(activity);
        // The stub's onClearCredential sets its account to null, so the next request fails and
        // onError gets TYPE_NO_CREDENTIAL as its kind.
        assertEquals(GetCredentialException.TYPE_NO_CREDENTIAL, signIn("c1"));
    }

    @Test
    public void emptyClientIdIsAnException() {
        GoogleSignInStub.install(activity, "ann@example.org", null, null);
        // With an empty client id, signIn reports the error kind exception.
        assertEquals("exception", signIn(""));
    }
}
