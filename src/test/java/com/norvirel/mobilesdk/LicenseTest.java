/*
 * Runs licence activation and validation against a local HTTPS server whose licence endpoints
 * refuse every key, and checks what reaches the recording listener and the task states. Each test
 * starts its own server, points the SDK at it and sets a key before any call, and stops the server
 * afterwards. Answers come back while background work runs, so every test waits on the recorder
 * through waitFor, which idles the main looper until the condition holds or 20 seconds pass.
 */
package com.norvirel.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cloudservice.CloudServer;

import com.norvirel.mobilesdk.exceptions.TaskAlreadyRunningException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LicenseTest extends SdkTestSupport {

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        // Port 0 makes the system choose a free port, which getPort reads back for the SDK's
        // address.
        cloud = new CloudServer(0);
        sdk.setCloudAddress("127.0.0.1:" + cloud.getPort());
        // The server puts this key into the activation refusal text, which the first test looks
        // for.
        sdk.setLicenseKey("HOST-KEY-1");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void activationReachesTheListenerWithTheRefusal() {
        sdk.activateLicenseKey(host);
        waitFor(() -> !recorder.results.isEmpty());

        LicenseActivationDetails details = (LicenseActivationDetails) recorder.results.get(0);
        assertFalse(details.isIsLicenseKeyActivated());
        assertEquals(401, details.getWebResponseCode());
        assertTrue(details.getIsLicenseKeyActivatedDescscription().contains("HOST-KEY-1"));
        // By the time the listener has its result, the activation state must have reached
        // FINISHED.
        assertEquals(TaskState.FINISHED, AppContext.getInstance().getActivationState());
    }

    @Test
    public void validationReachesTheListenerWithTheRefusal() {
        sdk.validateLicenseKey(host);
        waitFor(() -> !recorder.results.isEmpty());

        LicenseDetails details = (LicenseDetails) recorder.results.get(0);
        assertFalse(details.isLicenseKeyActivated());
        // Validation carries the code as the text "401", while activation gives it as the number
        // 401.
        assertEquals("401", details.getResponseCodeAuthorization());
        assertEquals("The licence key is not authorized.", details.getResponseMessageAuthorization());
        assertEquals(TaskState.FINISHED, AppContext.getInstance().getValidationState());
    }

    @Test
    public void withoutNetworkTheListenerGetsCouldNotReachServer() {
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the SDK must report
        // CouldNotReachServer and give no result.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        sdk.validateLicenseKey(host);
        // The recorder starts errorType at -1, so any reported error ends the wait.
        waitFor(() -> recorder.errorType != -1);

        assertEquals(ErrorType.CSSNRequestErrorCouldNotReachServer, recorder.errorType);
        assertTrue(recorder.results.isEmpty());
    }

    @Test
    public void aSecondCallWhileStartedThrows() {
        sdk.activateLicenseKey(host);
        try {
            // The first activation is still running, so this call must throw
            // TaskAlreadyRunningException at once.
            sdk.activateLicenseKey(host);
            throw new AssertionError("no TaskAlreadyRunningException");
        } catch (TaskAlreadyRunningException expected) {
        }
        waitFor(() -> !recorder.results.isEmpty());
        // Exactly one result shows that the refused call produced no listener call of its own.
        assertEquals(1, recorder.results.size());
    }
}
