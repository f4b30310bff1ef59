/*
 * Stand-in for the support RenderScript library (android.support.v8.renderscript; not served by any
 * registry, and Robolectric runs no RenderScript): the members com.quatavo.BlurHelper calls, done in
 * plain Java on ARGB pixel arrays. A Gaussian blur (sigma = radius / 2, run along rows then columns, edges clamped) of the
 * input into the output allocation, both of the same size.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private Allocation input;
    private float radius = 5;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation out) {
        int w = input.getType().getX(), h = input.getType().getY();
        int k = Math.max(1, (int) Math.ceil(radius));
        float sigma = Math.max(radius / 2f, 0.5f);
        float[] kernel = new float[2 * k + 1];
        float sum = 0;
        for (int i = -k; i <= k; i++) {
            kernel[i + k] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + k];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] tmp = new int[w * h];
        pass(input.pixels, tmp, w, h, kernel, k, 1, w);
        pass(tmp, out.pixels, h, w, kernel, k, w, 1);
    }

    /** Blurs n lines of len pixels; step is the distance between neighbours along a line, lineStep between lines. */
    private static void pass(int[] src, int[] dst, int len, int n, float[] kernel, int k, int step, int lineStep) {
        for (int line = 0; line < n; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int j = -k; j <= k; j++) {
                    int c = src[base + Math.min(len - 1, Math.max(0, i + j)) * step];
                    float f = kernel[j + k];
                    a += f * (c >>> 24);
                    r += f * ((c >> 16) & 255);
                    g += f * ((c >> 8) & 255);
                    b += f * (c & 255);
                }
                dst[base + i * step] = Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
            }
        }
    }
}
