/*
 * Stand-in for the vendor's native card detector (cvlib), which cannot be had: a region of the
 * frame that the detector watches.
 */
package cvlib.base;

public class Area {

    private final Rect rect;

    public Area(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
