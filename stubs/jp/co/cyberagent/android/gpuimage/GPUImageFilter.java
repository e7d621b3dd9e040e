// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage.GPUImageFilter): a filter's shaders and
// GL hooks for subclasses. The GPUImage stand-in renders nothing, so the hooks are never run.
package jp.co.cyberagent.android.gpuimage;

import java.util.LinkedList;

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

    private final String vertexShader, fragmentShader;
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private int program;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void onInit() {
    }

    public void onInitialized() {
    }

    public void onDestroy() {
    }

    protected void onDrawArraysPre() {
    }

    /** The GL program id; 0 while no GL context has built it. */
    public int getProgram() {
        return program;
    }

    /** Queues work for the GL thread's next draw. */
    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }
}
