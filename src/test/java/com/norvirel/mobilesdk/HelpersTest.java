/*
 * Checks three small SDK helpers without the network or a screen: reading a JSON number array into
 * bytes, copying LicenseDetails through its factory, and deciding when a parsed card counts as
 * empty.
 */
package com.norvirel.mobilesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvirel.mobilesdk.util.ManageApp;

import org.json.JSONObject;
import org.junit.Test;

public class HelpersTest extends SdkTestSupport {

    @Test
    public void byteArrayKeepsTheLowEightBitsAndIsNullWithoutTheKey() throws Exception {
        JSONObject json = new JSONObject("{\"Image\":[1,255,256]}");

        // Each number is narrowed to a byte. 255 is 0xFF, which reads back as -1, and 256 keeps
        // only its low eight bits, all zero, so it reads as 0.
        assertArrayEquals(new byte[] { 1, -1, 0 }, ManageApp.getInstance().getByteArray(json, "Image"));
        assertNull(ManageApp.getInstance().getByteArray(json, "Missing"));
    }

    @Test
    public void licenseDetailsCopyIsIndependentAndNullForNull() {
        LicenseDetails details = new LicenseDetails();
        details.setCompanyName("Norvirel");
        details.setLicenseKeyActivated(true);

        LicenseDetails copy = LicenseDetails.Factory.copy(details);
        // Changing the source after the copy is made shows that the copy holds its own values, so
        // it must still give the first company name.
        details.setCompanyName("changed");

        assertNotSame(details, copy);
        assertEquals("Norvirel", copy.getCompanyName());
        assertTrue(copy.isLicenseKeyActivated());
        assertNull(LicenseDetails.Factory.copy(null));
    }

    @Test
    public void cardIsEmptyOnlyWithoutNameAndId() {
        DriversLicenseCard idOnly = DriversLicenseCard.licenseCardWithJson("{\"Id\":\"D1\",\"City\":\"Reno\"}");
        assertEquals("Reno", idOnly.getCity());
        assertFalse(idOnly.isEmpty());
        assertFalse(DriversLicenseCard.licenseCardWithJson("{\"Name\":\"A B\"}").isEmpty());
        // Empty strings for both Name and Id count as missing, so this card is empty; as the two
        // cards above show, either field alone makes a card non-empty.
        assertTrue(DriversLicenseCard.licenseCardWithJson("{\"Name\":\"\",\"Id\":\"\"}").isEmpty());

        // A duplex card with neither Name nor Id still is not empty once its barcode has been
        // read.
        DriversLicenseCardDuplex duplex = DriversLicenseCardDuplex.licenseCardWithJson("{\"IsBarcodeRead\":true}");
        assertTrue(duplex.getIsBarcodeRead());
        assertFalse(duplex.isEmpty());
    }
}
