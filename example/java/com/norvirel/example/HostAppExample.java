/*
 * Drives one full pass through the SDK as a host app would, each step started from the previous
 * step's callback. onCreate registers this activity as both listeners and starts activation.
 * Activation's answer starts validation, validation's answer opens the manual capture screen, and
 * the cropped picture is sent for processing. The SDK object is a process-wide singleton, so
 * registering here replaces any listeners set earlier. A failed request goes to onWebServiceError,
 * which ends the chain there. done is set on either the card or an error, so a caller can poll it.
 */
package com.norvirel.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norvirel.mobilesdk.Card;
import com.norvirel.mobilesdk.CardCroppingListener;
import com.norvirel.mobilesdk.CardType;
import com.norvirel.mobilesdk.DriversLicenseCard;
import com.norvirel.mobilesdk.LicenseActivationDetails;
import com.norvirel.mobilesdk.LicenseDetails;
import com.norvirel.mobilesdk.VelmeNoController;
import com.norvirel.mobilesdk.WebServiceListener;

/**
 * The host app's part: it sets the SDK up, activates and validates its licence key, opens the
 * manual capture screen and sends the cropped card to be read, printing what each listener
 * receives. The cloud address comes in the intent's "cloud" extra.
 */
public class HostAppExample extends Activity implements WebServiceListener, CardCroppingListener {

    private final VelmeNoController sdk = VelmeNoController.getInstance();

    /** Set once the card's processing has answered, either way. */
    public boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.setWebServiceListener(this);
        sdk.setCardCroppingListener(this);
        sdk.setLicenseKey("EXAMPLE-LICENSE-KEY");
        sdk.setCloudAddress(getIntent().getStringExtra("cloud"));
        sdk.activateLicenseKey(this);
    }

    @Override
    public void onActivateLicenseKeyFinish(LicenseActivationDetails details) {
        System.out.println("onActivateLicenseKeyFinish: activated=" + details.isIsLicenseKeyActivated()
                + ", code=" + details.getWebResponseCode() + ", " + details.getIsLicenseKeyActivatedDescscription());
        sdk.validateLicenseKey(this);
    }

    @Override
    public void onValidateLicenseKeyFinish(LicenseDetails details) {
        System.out.println("onValidateLicenseKeyFinish: activated=" + details.isLicenseKeyActivated()
                + ", authorization=" + details.getResponseCodeAuthorization() + " " + details.getResponseMessageAuthorization());
        sdk.showManualCameraInterface(this, CardType.DRIVERS_LICENSE);
    }

    @Override
    public void onCardCroppingStart(Activity activity) {
        System.out.println("onCardCroppingStart");
    }

    @Override
    public void onCardCroppingFinish(Bitmap bitmap) {
        System.out.println("onCardCroppingFinish: " + (bitmap == null ? "no card" : bitmap.getWidth() + "x" + bitmap.getHeight()));
        // The back image and barcode are null, so only the cropped front is uploaded. With
        // DRIVERS_LICENSE the controller parses the answer as a DriversLicenseCard, which is why
        // onCardProcessingFinish can cast it.
        sdk.processCard(this, bitmap, null, null, CardType.DRIVERS_LICENSE);
    }

    @Override
    public void onPDF417Finish(String text) {
        System.out.println("onPDF417Finish: " + text);
    }

    @Override
    public void onCardProcessingFinish(Card card) {
        System.out.println("onCardProcessingFinish: " + ((DriversLicenseCard) card).getName());
        done = true;
    }

    @Override
    public void onWebServiceError(int errorType, String message) {
        System.out.println("onWebServiceError: " + errorType + " " + message);
        done = true;
    }
}
