// Stand-in for the support-library RenderScript (android.support.v8.renderscript): the cell type
// of an allocation. Only 8-bit RGBA cells are used (U8_4).
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
