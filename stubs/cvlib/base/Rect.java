/*
 * Stand-in for the vendor's native card detector (cvlib), which cannot be had: a rectangle in
 * the detector's pixel coordinates.
 */
package cvlib.base;

public class Rect {

    public int x;
    public int y;
    public int width;
    public int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
