// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage.GPUImageFilter): a filter's shaders and
// GL hooks for subclasses. The GPUImage stand-in renders nothing, so the hooks are never run.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    public void onInit() {
    }

    public void onDestroy() {
    }

    protected void onDrawArraysPre() {
    }

    /** The GL program id; 0, as no GL context builds one. */
    public int getProgram() {
        return 0;
    }
}
