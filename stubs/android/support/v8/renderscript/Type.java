/*
 * Stand-in for the support RenderScript library (android.support.v8.renderscript; not served by any
 * registry, and Robolectric runs no RenderScript): the members com.quatavo.BlurHelper calls, done in
 * plain Java on ARGB pixel arrays. A 2D size with its element.
 */
package android.support.v8.renderscript;

public class Type {

    private final Element element;
    private final int x;
    private final int y;

    private Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public static Type createXY(RenderScript rs, Element e, int dimX, int dimY) {
        return new Type(e, dimX, dimY);
    }

    public Element getElement() {
        return element;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
