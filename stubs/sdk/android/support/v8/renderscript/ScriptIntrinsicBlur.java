// Stand-in for the support-library RenderScript (android.support.v8.renderscript): the blur
// script, done in plain Java as three box blurs across and down (close to a Gaussian blur).
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** The blur radius in pixels, up to 25. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void forEach(Allocation output) {
        int width = input.type.width;
        int height = input.type.height;
        int[] pixels = input.pixels.clone();
        int[] scratch = new int[pixels.length];
        int half = Math.round(radius / 2f);
        for (int pass = 0; pass < 3 && half > 0; pass++) {
            boxBlur(pixels, scratch, width, height, 1, width, half);
            boxBlur(scratch, pixels, height, width, width, 1, half);
        }
        System.arraycopy(pixels, 0, output.pixels, 0, Math.min(pixels.length, output.pixels.length));
    }

    /**
     * Averages each pixel with the half pixels on either side along one direction; edge pixels
     * repeat past the border. A line of length pixels starts every lineStep in the array, and
     * its pixels are step apart.
     */
    private static void boxBlur(int[] from, int[] to, int length, int lines, int step, int lineStep, int half) {
        int window = 2 * half + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -half; i <= half; i++) {
                int p = from[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                to[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = from[start + clamp(i - half, length) * step];
                int in = from[start + clamp(i + half + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
