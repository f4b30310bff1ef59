/*
 * Stand-in for the support RenderScript library (android.support.v8.renderscript; not served by any
 * registry, and Robolectric runs no RenderScript): the members com.quatavo.BlurHelper calls, done in
 * plain Java on ARGB pixel arrays. Resizes the input into the output allocation by averaging the input pixels each output pixel
 * covers (the nearest pixel when enlarging); forEach_bicubic does this too.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicResize {

    private Allocation input;

    private ScriptIntrinsicResize() {
    }

    public static ScriptIntrinsicResize create(RenderScript rs) {
        return new ScriptIntrinsicResize();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach_bicubic(Allocation out) {
        int w = input.getType().getX(), h = input.getType().getY();
        int ow = out.getType().getX(), oh = out.getType().getY();
        for (int oy = 0; oy < oh; oy++) {
            int y0 = (int) ((long) oy * h / oh);
            int y1 = Math.max(y0 + 1, (int) ((long) (oy + 1) * h / oh));
            for (int ox = 0; ox < ow; ox++) {
                int x0 = (int) ((long) ox * w / ow);
                int x1 = Math.max(x0 + 1, (int) ((long) (ox + 1) * w / ow));
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int c = input.pixels[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 255;
                        g += (c >> 8) & 255;
                        b += c & 255;
                    }
                }
                long n = (long) (x1 - x0) * (y1 - y0);
                out.pixels[oy * ow + ox] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
    }
}
