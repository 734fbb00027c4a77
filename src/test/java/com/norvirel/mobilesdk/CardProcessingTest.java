/*
 * Checks processCard and the two upload tasks against a CloudServer started on a free port for
 * each test, with the controller pointed at it and given KEY. Tests that expect success call
 * authorize(KEY) first. The rest show how a refusal, a missing barcode or an unreachable host
 * reaches the listener. Answers arrive asynchronously, so each test polls the recorder or a local
 * array with waitFor before asserting.
 */
package com.norvirel.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import cloudservice.CloudServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.norvirel.mobilesdk.util.HttpProcessImageRequestTask;
import com.norvirel.mobilesdk.util.HttpRequestTask;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CardProcessingTest extends SdkTestSupport {

    private static final String KEY = "PROCESS-KEY";
    /**
     * Barcode text that the tests expect to be read back as name JOHN QUINCY PUBLIC, ID D1234562,
     * state CA and address 123 MAIN ST, SACRAMENTO.
     */
    private static final String AAMVA = "@\n\u001e\rANSI 636014090102DL00410279ZC03200024DLDAQD1234562\n"
            + "DCSPUBLIC\nDACJOHN\nDADQUINCY\nDBB07041979\nDBD01152020\nDBA07042028\nDAG123 MAIN ST\n"
            + "DAISACRAMENTO\nDAJCA\nDAK958230000\nDBC1\n";

    private CloudServer cloud;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer(0);
        sdk.setCloudAddress("127.0.0.1:" + cloud.getPort());
        sdk.setLicenseKey(KEY);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void anUnlicensedKeyIsRefused() {
        sdk.processCard(host, plainImage(), null, "", CardType.DRIVERS_LICENSE);
        waitFor(() -> recorder.errorType != -1);

        assertEquals(ErrorType.CSSNRequestErrorUnknown, recorder.errorType);
        assertEquals(TaskState.FINISHED, AppContext.getInstance().getCardProcessingState());
    }

    @Test
    public void duplexCardIsReadFromTheBarcodeText() {
        cloud.authorize(KEY);
        sdk.processCard(host, plainImage(), null, AAMVA, CardType.DL_DUPLEX);
        waitFor(() -> !recorder.results.isEmpty());

        DriversLicenseCardDuplex card = (DriversLicenseCardDuplex) recorder.results.get(0);
        assertEquals("JOHN QUINCY PUBLIC", card.getName());
        assertEquals("D1234562", card.getLicenceID());
        assertEquals("07041979", card.getDateOfBirth());
        assertEquals("123 MAIN ST", card.getAddress());
        assertEquals("SACRAMENTO", card.getCity());
        assertEquals("M", card.getSex());
        assertEquals(320, card.getReformatImage().getWidth());
    }

    @Test
    public void licenceCardIsReadFromThePdf417InItsImage() throws Exception {
        cloud.authorize(KEY);
        sdk.processCard(host, imageWithPdf417(), null, null, CardType.DRIVERS_LICENSE);
        waitFor(() -> !recorder.results.isEmpty());

        DriversLicenseCard card = (DriversLicenseCard) recorder.results.get(0);
        assertEquals("PUBLIC", card.getNameLast());
        assertEquals("D1234562", card.getLicenceID());
        assertEquals("CA", card.getState());
    }

    @Test
    public void anImageWithoutBarcodeCannotBeProcessed() {
        cloud.authorize(KEY);
        sdk.processCard(host, plainImage(), null, null, CardType.DRIVERS_LICENSE);
        waitFor(() -> recorder.errorType != -1);

        assertEquals(ErrorType.CSSNProcessingErrorUnableToProcess, recorder.errorType);
        assertTrue(recorder.results.isEmpty());
    }

    @Test
    public void anAddressWhereNothingListensGivesUnknownError() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the connection fails.
        try (ServerSocket unused = new ServerSocket(0)) {
            port = unused.getLocalPort();
        }
        sdk.setCloudAddress("127.0.0.1:" + port);
        sdk.processCard(host, plainImage(), null, "", CardType.DRIVERS_LICENSE);
        waitFor(() -> recorder.errorType != -1);

        assertEquals(ErrorType.CSSNRequestErrorUnknown, recorder.errorType);
    }

    @Test
    public void taskUploadsFrontAndBackAsParts() throws Exception {
        cloud.authorize(KEY);
        String[] answer = new String[2];
        // The task is used directly with both a front and a back image. The URL is built by hand,
        // so its card type stays 1 whatever type the constructor gets.
        HttpProcessImageRequestTask task = new HttpProcessImageRequestTask(host, plainImage(), imageWithPdf417(),
                CardType.MEDICAL_INSURANCE, KEY, null);
        task.setListener((result, errorCode) -> {
            answer[0] = result;
            answer[1] = String.valueOf(errorCode);
        });
        task.execute("https://127.0.0.1:" + cloud.getPort() + "/CSSNService/CardProcessor/ProcessImage/1");
        waitFor(() -> answer[1] != null);

        assertEquals("0", answer[1]);
        assertTrue(answer[0], answer[0].contains("\"Name\":\"JOHN QUINCY PUBLIC\""));
        // The image comes back as a JSON array of signed bytes, and only its first two are
        // checked.
        assertTrue(answer[0].contains("\"ReformattedImage\":[-1,-40,"));
    }

    @Test
    public void twinTaskUploadsItsImageAsMultipartParts() throws Exception {
        cloud.authorize(KEY);
        String[] answer = new String[2];
        HttpRequestTask task = new HttpRequestTask(host, imageWithPdf417(), 1, KEY);
        // This task type takes its listener through the field rather than a setter.
        task.listener = (result, errorCode) -> {
            answer[0] = result;
            answer[1] = String.valueOf(errorCode);
        };
        task.execute("https://127.0.0.1:" + cloud.getPort() + "/CSSNService/CardProcessor/ProcessImage/1");
        waitFor(() -> answer[1] != null);

        assertEquals("0", answer[1]);
        assertTrue(answer[0], answer[0].contains("\"Name\":\"JOHN QUINCY PUBLIC\""));
    }

    private static Bitmap plainImage() {
        Bitmap image = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(200, 190, 170));
        return image;
    }

    /** A card image carrying the AAMVA barcode as a PDF417. */
    private static Bitmap imageWithPdf417() throws Exception {
        // The code is drawn black on white with a 50-pixel margin on each side, hence the extra
        // 100 pixels in each dimension.
        BitMatrix code = new PDF417Writer().encode(AAMVA, BarcodeFormat.PDF_417, 700, 300);
        Bitmap image = Bitmap.createBitmap(code.getWidth() + 100, code.getHeight() + 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    image.setPixel(x + 50, y + 50, Color.BLACK);
                }
            }
        }
        return image;
    }
}
