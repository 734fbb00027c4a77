/*
 * Stand-in for the SDK's cloud service, which can't be had here: one small HTTPS server on
 * 127.0.0.1. Its licence endpoints always refuse. Its processing endpoint answers only keys that
 * a test's own call to authorize has let in, and reads the card's fields from the uploaded
 * barcode: the text part, or a PDF417 that ZXing finds in an uploaded image.
 * Its TLS key and certificate (for 127.0.0.1 and localhost) are in cloud.p12 beside this file.
 */
package cloudservice;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServer {

    private static final String SERVICE = "/CSSNService/CardProcessor/";
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static final int DL_DUPLEX = 3;

    /** AAMVA DL/ID element ids and the answer's keys they fill. */
    private static final String[][] AAMVA_FIELDS = {
            { "DCS", "NameLast" }, { "DAC", "NameFirst" }, { "DAD", "NameMiddle" }, { "DAQ", "Id" },
            { "DBB", "DateOfBirth" }, { "DBD", "IssueDate" }, { "DBA", "ExpirationDate" },
            { "DAG", "Address" }, { "DAI", "City" }, { "DAJ", "State" }, { "DAK", "Zip" },
            { "DBC", "Sex" } };

    private final HttpsServer server;
    private final Set<String> authorizedKeys = ConcurrentHashMap.newKeySet();
    private final Gson gson = new Gson();

    /** Starts the server on 127.0.0.1 at the port, or at any free port for 0. */
    public CloudServer(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = CloudServer.class.getResourceAsStream("cloud.p12")) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(SERVICE + "ActivateLicenseKey/", this::activateLicenseKey);
        server.createContext(SERVICE + "GetLicenseDetails", this::getLicenseDetails);
        server.createContext(SERVICE + "ProcessImage/", this::processImage);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        CloudServer cloud = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Cloud stand-in listening on 127.0.0.1:" + cloud.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Lets the key use the processing endpoint. Only tests call this; no key is licensed. */
    public void authorize(String key) {
        authorizedKeys.add(key);
    }

    private void activateLicenseKey(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring((SERVICE + "ActivateLicenseKey/").length());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("WebResponseCode", 401);
        answer.put("WebResponseDescription", "Unauthorized");
        answer.put("IsLicenseKeyActivated", false);
        answer.put("IsLicenseKeyActivatedDescription", "The licence key '" + key + "' is not activated.");
        send(exchange, 401, gson.toJson(answer));
    }

    private void getLicenseDetails(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("WebResponseCode", "401");
        answer.put("WebResponseDescription", "Unauthorized");
        answer.put("LicenseKeyActivated", false);
        answer.put("AccountStatus", false);
        answer.put("ResponseCodeAuthorization", "401");
        answer.put("ResponseMessageAuthorization", "The licence key is not authorized.");
        send(exchange, 401, gson.toJson(answer));
    }

    private void processImage(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!authorizedKeys.contains(licenseKey(exchange.getRequestHeaders().getFirst("Authorization")))) {
            send(exchange, 401, "Unauthorized");
            return;
        }
        int cardType = Integer.parseInt(exchange.getRequestURI().getPath().substring((SERVICE + "ProcessImage/").length()));

        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = contentType != null && contentType.startsWith("multipart/form-data")
                ? multipartParts(body, contentType.replaceFirst(".*boundary=([^;]+).*", "$1"))
                : Collections.singletonMap("file", body);
        byte[] front = parts.get("file");

        String barcode;
        if (cardType == DL_DUPLEX) {
            barcode = parts.containsKey("file2") ? new String(parts.get("file2"), StandardCharsets.UTF_8) : null;
        } else {
            barcode = null;
            for (byte[] image : parts.values()) {
                barcode = barcode == null ? readPdf417(image) : barcode;
            }
        }

        Map<String, Object> answer = barcode == null ? new LinkedHashMap<>() : aamvaFields(barcode);
        answer.put("ReformattedImage", front);
        send(exchange, 200, gson.toJson(answer));
    }

    /** The key in a "LicenseKey <base64>" header, or "" without one. */
    private static String licenseKey(String authorization) {
        if (authorization == null || !authorization.startsWith("LicenseKey ")) {
            return "";
        }
        return new String(Base64.getMimeDecoder().decode(authorization.substring("LicenseKey ".length())),
                StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipartParts(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (int p = 0; p + 1 < starts.size(); p++) {
            int partStart = starts.get(p) + delimiter.length + 2;
            int dataStart = indexOf(body, headerEnd, partStart) + headerEnd.length;
            String headers = new String(body, partStart, dataStart - partStart, StandardCharsets.ISO_8859_1);
            String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            int dataEnd = starts.get(p + 1) - 2;
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            parts.put(name, data);
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The text of a PDF417 barcode in the image, or null when there is none. */
    private static String readPdf417(byte[] image) throws IOException {
        BufferedImage picture = image == null || image.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = picture.getRGB(0, 0, width, height, null, 0, width);
        try {
            return new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** The card's fields from an AAMVA DL/ID barcode text. */
    private static Map<String, Object> aamvaFields(String barcode) {
        Map<String, String> elements = new LinkedHashMap<>();
        for (String line : barcode.split("[\r\n]+")) {
            if (line.startsWith("ANSI ")) {
                // The header line ends with the subfile type and the subfile's first element.
                line = line.substring(line.lastIndexOf("DL") + 2);
            }
            if (line.length() > 3) {
                elements.put(line.substring(0, 3), line.substring(3).trim());
            }
        }

        Map<String, Object> answer = new LinkedHashMap<>();
        for (String[] field : AAMVA_FIELDS) {
            if (elements.containsKey(field[0])) {
                answer.put(field[1], elements.get(field[0]));
            }
        }
        if ("1".equals(answer.get("Sex"))) {
            answer.put("Sex", "M");
        } else if ("2".equals(answer.get("Sex"))) {
            answer.put("Sex", "F");
        }
        List<String> names = new ArrayList<>();
        for (String key : new String[] { "NameFirst", "NameMiddle", "NameLast" }) {
            if (answer.containsKey(key)) {
                names.add((String) answer.get(key));
            }
        }
        if (!names.isEmpty()) {
            answer.put("Name", String.join(" ", names));
        }
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
