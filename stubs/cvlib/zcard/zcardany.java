/*
 * Stand-in for the vendor's native card detector (cvlib), which cannot be had. It finds a card in
 * a still picture as the region that stands out in brightness from the picture's border, big
 * enough and about card-shaped, and crops it.
 */
package cvlib.zcard;

public class zcardany {

    /** How far a pixel's brightness must differ from the border's to belong to the card. */
    private static final int CONTRAST = 48;

    private int[] source;
    private int sourceWidth;
    private int left, top, cardWidth, cardHeight;
    private int cropWidth, cropHeight;

    public void create() {
        source = null;
        cropWidth = 0;
        cropHeight = 0;
    }

    public void release() {
        source = null;
    }

    /** Returns 1 when a card is found in the ARGB picture, else 0. */
    public int detectBuffer(int[] argb, int w, int h) {
        int band = Math.max(1, Math.min(w, h) / 20);
        long borderSum = 0;
        int borderCount = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x < band || y < band || x >= w - band || y >= h - band) {
                    borderSum += luminance(argb[y * w + x]);
                    borderCount++;
                }
            }
        }
        int border = (int) (borderSum / borderCount);

        int[] rowCount = new int[h];
        int[] columnCount = new int[w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(luminance(argb[y * w + x]) - border) > CONTRAST) {
                    rowCount[y]++;
                    columnCount[x]++;
                }
            }
        }
        int top = first(rowCount, w / 10), bottom = last(rowCount, w / 10);
        int left = first(columnCount, h / 10), right = last(columnCount, h / 10);
        if (top < 0 || left < 0) {
            return 0;
        }

        int cardWidth = right - left + 1;
        int cardHeight = bottom - top + 1;
        float aspect = (float) cardHeight / cardWidth;
        boolean bigEnough = cardWidth * cardHeight >= w * h / 10;
        boolean cardShaped = aspect > 0.5f && aspect < 0.8f;
        if (!bigEnough || !cardShaped) {
            return 0;
        }

        this.source = argb;
        this.sourceWidth = w;
        this.left = left;
        this.top = top;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
        return 1;
    }

    /** Returns the found card scaled to targetHeight rows, its width keeping the card's ratio. */
    public int[] crop(int targetHeight) {
        if (source == null) {
            return null;
        }
        cropHeight = targetHeight;
        cropWidth = Math.round((float) cardWidth * targetHeight / cardHeight);
        int[] pixels = new int[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            int sourceRow = (top + y * cardHeight / cropHeight) * sourceWidth;
            for (int x = 0; x < cropWidth; x++) {
                pixels[y * cropWidth + x] = source[sourceRow + left + x * cardWidth / cropWidth];
            }
        }
        return pixels;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    static int luminance(int argb) {
        return (299 * ((argb >> 16) & 0xff) + 587 * ((argb >> 8) & 0xff) + 114 * (argb & 0xff)) / 1000;
    }

    private static int first(int[] counts, int minimum) {
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > minimum) {
                return i;
            }
        }
        return -1;
    }

    private static int last(int[] counts, int minimum) {
        for (int i = counts.length - 1; i >= 0; i--) {
            if (counts[i] > minimum) {
                return i;
            }
        }
        return -1;
    }
}
