/*
 * Adds extra lookup textures to a GPUImage filter. onInit creates one GL texture per bitmap, finds
 * its sampler uniform and uploads the bitmap once. onDrawArraysPre binds the textures to units 1
 * and up before each draw, and onDestroy deletes them. The three arrays are sized together in the
 * constructor and share an index, so every bitmap is set before onInit runs on the GL thread. With
 * zero extra textures every loop is skipped and the filter draws as its parent does.
 */
package com.valtelor.cut.paste.photo.Filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * A fragment-shader filter with lookup textures: bitmaps[i] is bound to the sampler
 * inputImageTexture{i+2}, after the picture itself (inputImageTexture). Subclasses fill bitmaps
 * in their constructor.
 */
public class InstaFilter extends GPUImageFilter {
    protected Bitmap[] bitmaps;
    private int[] textures;
    private int[] samplers;

    public InstaFilter(String fragmentShader, int extraTextures) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        bitmaps = new Bitmap[extraTextures];
        textures = new int[extraTextures];
        samplers = new int[extraTextures];
    }

    @Override
    public void onInit() {
        super.onInit();
        // Names for all the slots are generated in one call into textures.
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int i = 0; i < textures.length; i++) {
            // For example, i = 0 looks up inputImageTexture2 and i = 1 looks up
            // inputImageTexture3.
            samplers[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Linear filtering blends between texels, and edge clamping keeps lookups from
            // wrapping past the border.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Uploads bitmaps[i] to level 0 of the texture bound just above; bitmaps[i] must be
            // non-null here.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmaps[i], 0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // The picture is on texture unit 0; lookup textures take units 1, 2, ...
        for (int i = 0; i < textures.length; i++) {
            // For example, i = 0 binds to GL_TEXTURE1 and sets its sampler to unit 1, because unit
            // 0 holds the picture.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(samplers[i], i + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the textures created in onInit.
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }
}
