/*
 * Stand-in for the support RenderScript library (android.support.v8.renderscript; not served by any
 * registry, and Robolectric runs no RenderScript): the members com.quatavo.BlurHelper calls, done in
 * plain Java on ARGB pixel arrays. The pixel format; only 8-bit RGBA (U8_4) exists here.
 */
package android.support.v8.renderscript;

public class Element {

    private static final Element U8_4 = new Element();

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
