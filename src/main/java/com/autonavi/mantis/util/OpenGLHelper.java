package com.autonavi.mantis.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drawing helpers for the AR views, GL10 only: the help panorama, the navigation logo and arrow.
 * Textures are uploaded on first use and again after a reset (a new GL context).
 */
public class OpenGLHelper {
	/** Distance of the panorama walls from the eye and their half height. */
	private static final float AR_DISTANCE = 10f;
	private static final float AR_HALF_HEIGHT = 5f;
	/** Side of the logo quad. */
	private static final float LOGO_SIZE = 0.1f;
	/** Texture corners in the order of the strips: bottom left, bottom right, top left, top right. */
	private static final float[] QUAD_TEX_COORDS = { 0, 1, 1, 1, 0, 0, 1, 0 };

	private static int[] arTexture = new int[1];
	private static boolean arLoaded = false;
	private static int[] logoTexture = new int[1];
	private static boolean logoLoaded = false;
	private static FloatBuffer arVertices;
	private static FloatBuffer arTexCoords;
	private static FloatBuffer quadVertices;
	private static FloatBuffer quadTexCoords;

	/** A new GL context: every texture must be uploaded again. */
	public static void Reset() {
		arLoaded = false;
		logoLoaded = false;
	}

	public static void ResetTexture() {
		Reset();
	}

	/**
	 * Builds the panorama: four walls around the eye, facing north, east, south and west, each
	 * showing the whole picture.
	 */
	public static void initAR() {
		float d = AR_DISTANCE, h = AR_HALF_HEIGHT;
		float[][] corners = { { -d, d }, { d, d }, { d, -d }, { -d, -d }, { -d, d } };
		arVertices = floatBuffer(4 * 4 * 3);
		arTexCoords = floatBuffer(4 * 4 * 2);
		for (int wall = 0; wall < 4; wall++) {
			float[] a = corners[wall], b = corners[wall + 1];
			arVertices.put(new float[] { a[0], a[1], -h, b[0], b[1], -h, a[0], a[1], h, b[0], b[1], h });
			arTexCoords.put(QUAD_TEX_COORDS);
		}
		arVertices.position(0);
		arTexCoords.position(0);
		arLoaded = false;
	}

	public static void DeleteARTexture(GL10 gl) {
		if (arLoaded)
			gl.glDeleteTextures(1, arTexture, 0);
		arLoaded = false;
	}

	public static void DrawAR(GL10 gl, Bitmap bitmap) {
		if (arVertices == null)
			initAR();
		if (!arLoaded) {
			upload(gl, arTexture, bitmap);
			arLoaded = true;
		}
		beginTexture(gl, arTexture[0]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, arVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arTexCoords);
		for (int wall = 0; wall < 4; wall++)
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, wall * 4, 4);
		endTexture(gl);
	}

	/** Prepares the logo quad; its texture is uploaded on the next DrawBitmap. */
	public static void init() {
		float s = LOGO_SIZE / 2;
		quadVertices = floatBuffer(4 * 3);
		quadVertices.put(new float[] { -s, -s, 0, s, -s, 0, -s, s, 0, s, s, 0 });
		quadVertices.position(0);
		quadTexCoords = floatBuffer(8);
		quadTexCoords.put(QUAD_TEX_COORDS);
		quadTexCoords.position(0);
		logoLoaded = false;
	}

	public static void DeleteTexture(GL10 gl) {
		if (logoLoaded)
			gl.glDeleteTextures(1, logoTexture, 0);
		logoLoaded = false;
	}

	/**
	 * Decodes a drawable, scaled up to power-of-two sides as GL ES 1 textures need.
	 */
	public static Bitmap createBitmap(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		int w = Integer.highestOneBit(Math.max(1, bitmap.getWidth() - 1)) << 1;
		int h = Integer.highestOneBit(Math.max(1, bitmap.getHeight() - 1)) << 1;
		if (w == bitmap.getWidth() && h == bitmap.getHeight())
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** The bitmap on a small square at the current matrix. */
	public static void DrawBitmap(GL10 gl, Bitmap bitmap) {
		if (quadVertices == null)
			init();
		if (!logoLoaded) {
			upload(gl, logoTexture, bitmap);
			logoLoaded = true;
		}
		beginTexture(gl, logoTexture[0]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quadTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		endTexture(gl);
	}

	/**
	 * Fills the buffer with an arrow of the given length pointing along +y, its face at z 0 (nine
	 * vertices, three triangles) and its outline raised to z t (seven vertices), and draws it.
	 */
	public static void DrawArrow(GL10 gl, FloatBuffer points, float size, float t) {
		float w = size / 10, tail = -size / 2, neck = size / 6, tip = size / 2;
		float[][] outline = { { -w, tail }, { w, tail }, { w, neck }, { 3 * w, neck }, { 0, tip },
				{ -3 * w, neck }, { -w, neck } };
		int[] face = { 0, 1, 2, 0, 2, 6, 5, 3, 4 };
		points.position(0);
		for (int i : face)
			points.put(new float[] { outline[i][0], outline[i][1], 0 });
		for (float[] p : outline)
			points.put(new float[] { p[0], p[1], t });
		points.position(0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, points);
		gl.glColor4f(0.2f, 0.6f, 1f, 0.9f);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, face.length);
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, face.length, outline.length);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/** Uploads the bitmap's pixels as RGBA through glTexImage2D. */
	private static void upload(GL10 gl, int[] texture, Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		IntBuffer rgba = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
		for (int p : argb)
			rgba.put((p << 8) | (p >>> 24));
		rgba.position(0);
		gl.glGenTextures(1, texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
	}

	private static void beginTexture(GL10 gl, int texture) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1f, 1f, 1f, 1f);
	}

	private static void endTexture(GL10 gl) {
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	private static FloatBuffer floatBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
