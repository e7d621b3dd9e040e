/*
 * Draws a stored path as a thick, round-capped stroke whose colour comes from a repeating tile
 * bitmap loaded from a drawable resource, so the traced area shows that tile pattern. The
 * constructor puts the path in a static field shared by every instance and sets up the paints.
 * onDraw then strokes that shared path with the shader paint.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader.TileMode;

public class DrawPathTransparentImage  {
	

	private Matrix m = new Matrix();
	/**
	 * Static, so each new instance replaces the path for all instances, and an older object's
	 * onDraw draws the newest path.
	 */
	public static Path path;
	Bitmap transbitmap;
	Canvas trancanvas;
	Paint paintnn;
	Bitmap bitmap;
	Paint paint = new Paint();
	
	private Paint strokePaint;
	
	private Paint fillPaint;
	private Bitmap fillBMP;
	private BitmapShader fillBMPshader;
	
	int finalWidth;
	int finalHeight;
	int seekWidth;
	
	Context context;
	public DrawPathTransparentImage(Context con, Path path,int pathWidth) {
		
		
		DrawPathTransparentImage.path = path;
		
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeWidth(pathWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.RED);
		
		  // initiolize stroke
       strokePaint = new Paint();
       strokePaint.setDither(true);
       strokePaint.setColor(Color.YELLOW);
       strokePaint.setStyle(Style.STROKE);
       strokePaint.setAntiAlias(true);
       strokePaint.setStrokeWidth(2);
       strokePaint.setStrokeJoin(Join.ROUND);
       strokePaint.setStrokeCap(Cap.ROUND);
       
       fillBMP = BitmapFactory.decodeResource(con.getResources(), R.drawable.tranparent_bg);;
       // REPEAT on both axes tiles the bitmap, so the pattern keeps repeating wherever the stroke
       // goes, even past the bitmap's own width and height.
       fillBMPshader =  new BitmapShader(fillBMP, TileMode.REPEAT, TileMode.REPEAT);

       fillPaint = new Paint();
       fillPaint.setStyle(Style.STROKE);
       fillPaint.setStrokeJoin(Join.ROUND);
       fillPaint.setStrokeCap(Cap.ROUND);
       fillPaint.setShader(fillBMPshader);
       // Uses the same pathWidth as the red paint, so both strokes cover the same band around the
       // path.
       fillPaint.setStrokeWidth(pathWidth);
	
	}

	
	public void onDraw(Canvas canvas) {
		canvas.drawPath(path, fillPaint);		
	}

	
}
