/*
 * Stand-in for the vendor's native card detector (cvlib), which cannot be had. It watches a
 * centred card area in NV21 preview frames: a side counts as found where a strong brightness step
 * runs along it, and the machine-readable zone where the band along the area's bottom holds
 * text-like dark and light contrast.
 */
package cvlib.zcard;

import cvlib.base.Area;
import cvlib.base.Rect;

public class ZPassport {

    /** The brightness step that makes an edge. */
    private static final int STEP = 40;
    /** Dark-light changes a row of the zone needs, on average, to look like text. */
    private static final int TEXT_CHANGES = 10;

    private int frameWidth, frameHeight;
    private Area passportArea, mrzArea;
    private boolean leftEdge, topEdge, rightEdge, bottomEdge, mrz;
    private int cropWidth, cropHeight;

    /** Places a centred area of the given aspect (height over width) and its zone. */
    public void initialize(int width, int height, double aspect, int orientation) {
        frameWidth = width;
        frameHeight = height;
        int areaWidth = width * 4 / 5;
        int areaHeight = (int) Math.round(areaWidth * aspect);
        if (areaHeight > height * 4 / 5) {
            areaHeight = height * 4 / 5;
            areaWidth = (int) Math.round(areaHeight / aspect);
        }
        int x = (width - areaWidth) / 2;
        int y = (height - areaHeight) / 2;
        passportArea = new Area(new Rect(x, y, areaWidth, areaHeight));
        int mrzHeight = areaHeight / 4;
        mrzArea = new Area(new Rect(x, y + areaHeight - mrzHeight, areaWidth, mrzHeight));
    }

    public Area getPassportArea() {
        return passportArea;
    }

    public Area getMrzArea() {
        return mrzArea;
    }

    public void reset() {
        leftEdge = topEdge = rightEdge = bottomEdge = mrz = false;
        cropWidth = cropHeight = 0;
    }

    /** Reads the frame's Y plane; returns true when any side of the area is found. */
    public boolean detect(byte[] nv21) {
        Rect r = passportArea.getRect();
        int reachX = Math.max(4, r.width / 12);
        int reachY = Math.max(4, r.height / 12);
        leftEdge = edge(nv21, r.x, r.y, r.height, reachX, true);
        rightEdge = edge(nv21, r.x + r.width - 1, r.y, r.height, reachX, true);
        topEdge = edge(nv21, r.y, r.x, r.width, reachY, false);
        bottomEdge = edge(nv21, r.y + r.height - 1, r.x, r.width, reachY, false);
        mrz = textLike(nv21, mrzArea.getRect());
        return leftEdge || topEdge || rightEdge || bottomEdge;
    }

    public boolean isLeftEdgeDetected() {
        return leftEdge;
    }

    public boolean isTopEdgeDetected() {
        return topEdge;
    }

    public boolean isRightEdgeDetected() {
        return rightEdge;
    }

    public boolean isBottomEdgeDetected() {
        return bottomEdge;
    }

    public boolean isMrzDetected() {
        return mrz;
    }

    /**
     * Returns the area of the frame as ARGB, scaled to width columns, or null when the last frame
     * showed no side of it.
     */
    public int[] cropImage(byte[] nv21, int width) {
        if (!(leftEdge || topEdge || rightEdge || bottomEdge)) {
            return null;
        }
        Rect r = passportArea.getRect();
        cropWidth = width;
        cropHeight = Math.round((float) width * r.height / r.width);
        int[] pixels = new int[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            int frameY = r.y + y * r.height / cropHeight;
            for (int x = 0; x < cropWidth; x++) {
                pixels[y * cropWidth + x] = argb(nv21, r.x + x * r.width / cropWidth, frameY);
            }
        }
        return pixels;
    }

    /** Width of the last crop. */
    public int i() {
        return cropWidth;
    }

    /** Height of the last crop. */
    public int j() {
        return cropHeight;
    }

    private int luma(byte[] nv21, int x, int y) {
        x = Math.max(0, Math.min(frameWidth - 1, x));
        y = Math.max(0, Math.min(frameHeight - 1, y));
        return nv21[y * frameWidth + x] & 0xff;
    }

    /**
     * Whether a step runs along most of a side. A vertical side lies at x = at, from start over
     * length rows; a horizontal one at y = at. Each sample looks for the step within reach of the
     * side.
     */
    private boolean edge(byte[] nv21, int at, int start, int length, int reach, boolean vertical) {
        int samples = 0, found = 0;
        for (int along = start + length / 5; along < start + length * 4 / 5; along += 2) {
            samples++;
            for (int across = at - reach; across <= at + reach; across++) {
                int step = vertical ? luma(nv21, across + 2, along) - luma(nv21, across - 2, along)
                        : luma(nv21, along, across + 2) - luma(nv21, along, across - 2);
                if (Math.abs(step) > STEP) {
                    found++;
                    break;
                }
            }
        }
        return samples > 0 && found * 10 >= samples * 7;
    }

    /** Whether the zone's rows change between dark and light as often as a line of text. */
    private boolean textLike(byte[] nv21, Rect zone) {
        int rows = 0, changes = 0;
        for (int y = zone.y + 2; y < zone.y + zone.height - 2; y += 2) {
            int sum = 0;
            for (int x = zone.x; x < zone.x + zone.width; x++) {
                sum += luma(nv21, x, y);
            }
            int mean = sum / zone.width;
            int state = 0;
            for (int x = zone.x; x < zone.x + zone.width; x++) {
                int value = luma(nv21, x, y);
                int now = value < mean - STEP / 2 ? -1 : value > mean + STEP / 2 ? 1 : state;
                if (now != state && state != 0) {
                    changes++;
                }
                state = now;
            }
            rows++;
        }
        return rows > 0 && changes >= rows * TEXT_CHANGES;
    }

    private int argb(byte[] nv21, int x, int y) {
        int luma = luma(nv21, x, y);
        int chroma = frameWidth * frameHeight + (y / 2) * frameWidth + (x & ~1);
        int v = (nv21[chroma] & 0xff) - 128;
        int u = (nv21[chroma + 1] & 0xff) - 128;
        int red = clamp(luma + (1402 * v) / 1000);
        int green = clamp(luma - (344 * u + 714 * v) / 1000);
        int blue = clamp(luma + (1772 * u) / 1000);
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
