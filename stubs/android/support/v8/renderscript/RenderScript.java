/*
 * Stand-in for the support RenderScript library (android.support.v8.renderscript; not served by any
 * registry, and Robolectric runs no RenderScript): the members com.quatavo.BlurHelper calls, done in
 * plain Java on ARGB pixel arrays. A context object; it holds nothing.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
