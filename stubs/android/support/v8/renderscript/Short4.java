/*
 * Stand-in for the support RenderScript library (android.support.v8.renderscript; not served by any
 * registry, and Robolectric runs no RenderScript): the members com.quatavo.BlurHelper calls, done in
 * plain Java on ARGB pixel arrays. Four shorts; ScriptC_tint reads them as r, g, b, a.
 */
package android.support.v8.renderscript;

public class Short4 {

    public short x;
    public short y;
    public short z;
    public short w;

    public Short4(short x, short y, short z, short w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
