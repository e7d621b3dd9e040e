/*
 * Holds the geometry of a selection outline, either a circle (center and radius) or a rectangle
 * (center, width and height), draws it, and hit-tests touches against it. Coordinates are stored
 * unscaled; each hit test multiplies them by the Image's scalefactor before comparing them with
 * the touch, and widens the target by half the size of a dots bitmap that both constructors
 * decode. The touch tests set flags that the scaling methods read, so scalex and scaley resize
 * only along an edge whose flag a prior boundary test has set. All scaling methods clamp the new
 * size to fixed limits.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class Shape {

	boolean bitmapistouch;
	float left, right,top,bottom;
	float rcenterx, rcentery, width, height;
	float centerx, centery, radius;
	float rectscalefactory=1,scalefactor=1,rectscalefactorx=1;
	boolean rectistouch,recttoptouch;
	boolean rectlefttouch,rectrighttouch,rectbottomtouch;
	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	boolean istouch,first=true,first1=true;
	public float getRcenterx() {
		return rcenterx;
	}

	public void setRcenterx(float rcenterx) {
		this.rcenterx = rcenterx;
	}

	public float getRcentery() {
		return rcentery;
	}

	public void setRcentery(float rcentery) {
		this.rcentery = rcentery;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getScalefactor() {
		return scalefactor;
	}

	public void setScalefactor(float scalefactor) {
		this.scalefactor = scalefactor;
	}

	

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public boolean istouch() {
		return istouch;
	}

	public void setIstouch(boolean istouch) {
		this.istouch = istouch;
	}

	

	public boolean isBitmapistouch() {
		return bitmapistouch;
	}

	public void setBitmapistouch(boolean bitmapistouch) {
		this.bitmapistouch = bitmapistouch;
	}

	Drawable drawable,drawablecolored;
	Bitmap bitmap, bitmapc;
	Context context;
	Image image;
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public float getCenterx() {
		return centerx;
	}

	public void setCenterx(float centerx) {
		this.centerx = centerx;
	}

	public float getCentery() {
		return centery;
	}

	public void setCentery(float centery) {
		this.centery = centery;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public Shape(Context context, float rcenterx, float rcentery,
			float width, float height, Image image) {
		this.rcenterx = rcenterx;
		this.rcentery = rcentery;
		this.height = height;
		this.width = width;
		this.context = context;
		this.image = image;
		bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.white_dots);
	}

	public Shape(Context context, float centerx, float centery, float radius,
			boolean istouch, Image image) {
		this.centerx = centerx;
		this.centery = centery;
		this.radius = radius;
		this.istouch = istouch;
		this.context = context;
		this.image = image;
		bitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.white_dots);
	}


	/**
	 * The touch hits when its distance from the scaled center is at most the scaled radius plus
	 * half the dots width; e.g. center (100,100), scalefactor 2, radius 50, bitmap 20 wide: a
	 * touch at (300,200) lies 100 from (200,200), and 100 <= 110, so it hits.
	 */
	public boolean istouchcircle(float x, float y, Image image) {/*
																 * touch anywhere
																 * in the circle
																 */
		float d = (float) Math.sqrt(Math.pow(x - centerx * image.scalefactor, 2)
				+ Math.pow(y - centery * image.scalefactor, 2));
		if (d <= radius * image.scalefactor + (bitmap.getWidth() / 2)) {
			istouch = true;
			return true;

		} else {
			istouch = false;
			return false;
		}
	}

	/**
	 * Draws in unscaled coordinates, unlike the hit tests; shape 2 draws the circle, shape 3 first
	 * rebuilds left, top, right and bottom from the center and size, and any other value draws
	 * nothing.
	 */
	void onDraw(Canvas canvas, Paint paint,int shape,Image image) {
		if(shape==2) {
			canvas.drawCircle(centerx, centery, radius, paint);
		}else if(shape==3){
			setLeft(rcenterx - (getWidth() / 2));
			setTop(rcentery - (getHeight() / 2));
			setRight(getLeft() + getWidth());
			setBottom(getTop() + getHeight());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		first=false;

	}

	public boolean isbitmaptouch(float x, float y) {/* touch on the scaling handle at the circle's right edge */

		// The handle box is one bitmap wide and tall, centered on the scaled point at the circle's
		// right edge (center x plus radius, center y).
		if (x >= (centerx * image.scalefactor)+ (radius * image.scalefactor)
				- (bitmap.getWidth() / 2)
				&& x <= (centerx * image.scalefactor)
						+ (radius * image.scalefactor) - (bitmap.getWidth() / 2)
						+ (bitmap.getWidth())
				&& y >= (centery * image.scalefactor)- (bitmap.getHeight() / 2)
				&& y <= (centery * image.scalefactor) - (bitmap.getHeight() / 2) + (bitmap.getHeight()) ){
			bitmapistouch = true;
			return true;

		} else {
			bitmapistouch = false;
			return false;

		}
	}



	public void scaling(float xn,float xo)/*
										 * handle the same direction as in the
										 * case of translation
										 */
	{
		// Dragging left (xn below xo) grows the radius and dragging right shrinks it; e.g. radius
		// 80, xo 200, xn 230 gives 50, which is raised to 60.
		float change = xo - xn;
		radius += change;
		// The 60 floor is applied after adding the change, so one large inward drag cannot
		// leave the radius below 60.
		if (radius < 60) {
			radius = 60;
		}
	}


	public boolean isrecttouch(float x,float y) {
		// The scaled rectangle is padded by half the dots bitmap on each side; the bounds are
		// strict, so a touch exactly on the padded edge misses.
		float left = ((rcenterx*image.scalefactor) - (getWidth()*image.scalefactor/ 2)-bitmap.getWidth()/2);
		float top = ((rcentery*image.scalefactor) - (getHeight()*image.scalefactor / 2)-bitmap.getHeight()/2);
		float right = ((rcenterx*image.scalefactor) + (getWidth()*image.scalefactor / 2)+bitmap.getWidth()/2);
		float bottom = ((rcentery*image.scalefactor) + (getHeight()*image.scalefactor / 2)+bitmap.getHeight()/2);
		if (x > left && x < right && y > top && y < bottom) {
			rectistouch = true;
			return true;

		} else {
			rectistouch = false;
			return false;
		}
	}

	public boolean isrectboundarytouch(float x,float y){
		float left = ((rcenterx*image.scalefactor) - (getWidth()*image.scalefactor / 2)-(bitmap.getWidth()/2));
		float top = ((rcentery*image.scalefactor) - (getHeight() *image.scalefactor/ 2)-(bitmap.getHeight()/2));
		float right = ((getWidth()*image.scalefactor) + left +(bitmap.getWidth()/2));
		float bottom = ((getHeight()*image.scalefactor) + top +(bitmap.getHeight()/2));

		 // Edges are tested in the order left, right, top, bottom and the first match wins, so a
		 // corner touch sets only the left or right flag. The left band runs from one bitmap width
		 // outside the scaled left edge to half a width inside it; the right band spans half a
		 // width on either side of the scaled right edge.
		 if (x >= left-(bitmap.getWidth()/2) && x <= left+((bitmap.getWidth()/2)*2) && y >= top-(bitmap.getHeight()/2) && y < bottom+(bitmap.getHeight()/2)) {
			rectlefttouch = true;
			return true;

		} else if (x >= right-(bitmap.getWidth()/2) && x <= right+(bitmap.getWidth()/2) && y >= top-(bitmap.getHeight()/2) && y < bottom+(bitmap.getHeight()/2)) {
			 rectrighttouch = true;
			 return true;

		 }else if(y<=top+(bitmap.getHeight()/2) && y >= top-(bitmap.getHeight()/2) && x >=left-(bitmap.getWidth()/2) && x < right+(bitmap.getWidth()/2) ) {/*top*/
			 recttoptouch = true;
			 return true;

		 }else if(y>=bottom-((bitmap.getHeight()/2)*2) && y <= bottom+(bitmap.getHeight()/2) && x >=left-(bitmap.getWidth()/2) && x < right+(bitmap.getWidth()/2) ) {
			 rectbottomtouch = true;
			 return true;

		 }else {
			 return false;
		 }
	}

	public void scalerectx(float l,float x,float y)

	{
		// The new width is the old width times the touch's distance from the center divided by l's
		// horizontal distance from it, clamped to 30..600; e.g. width 200, l 300, center
		// (200,150), touch (350,150): 150/100 = 1.5 gives 300.
		float n=Math.abs(l-rcenterx);
		double offset=Math.abs(Math.pow(x-rcenterx,2) + Math.pow(y- rcentery,2));
		float dn=(float)Math.sqrt(offset);
		rectscalefactorx=(dn / n);
		Log.d("scale","dn" + dn + " d" + n);
		width=getWidth()*rectscalefactorx;

		if (width >= 600) {
			width = 600;

		} else if (width <= 30) {
			width = 30;
		}
		setWidth(width);
	}
	public void scalerecty(float t,float x,float y){
		// Same ratio rule applied vertically using t, with the height clamped to 50..600.
		float n=Math.abs(t - rcentery);
		double offset=Math.pow((x - rcenterx),2) + Math.pow((y - rcentery),2);
		rectscalefactory=(float) Math.sqrt(offset) / n;
		height=getHeight()*rectscalefactory;
		if (height >= 600) {
			height = 600;
		} else if (height <= 50) {
			height = 50;
		}
		setHeight(height);
	}
	public void scalex(float xn,float xo) {
		// Width changes by twice the difference of xo and xn, with the sign set by which edge flag
		// is on; the right flag is checked first, and the floor is 125. E.g. width 200, right
		// flag, xo 100, xn 90 gives 220.
		float change = xo - xn;
		if (rectrighttouch) {
			width +=2* change;

			if (width < 125) {
				width = 125;
			}
			setWidth(width);
		} else if (rectlefttouch) {
			width-=2* change;

			if (width < 125) {
				width = 125;

			}
			setWidth(width);
		}

	}
	public void scaley(float yn,float yo){
		// Height changes by twice the vertical drag: with the bottom flag, dragging down grows it;
		// with the top flag, dragging up does. E.g. height 150, top flag, yo 300, yn 280 gives a
		// change of -20 and a height of 190; the floor is 115.
		float change=yn-yo;
		if (rectbottomtouch) {
			height +=2*change;

			if (height < 115) {
				height = 115;
			}
			setHeight(height);

		} else if (recttoptouch) {
			height -= 2*change;
			if (height < 115) {
				height = 115;
			}
			setHeight(height);

		}


	}

}
