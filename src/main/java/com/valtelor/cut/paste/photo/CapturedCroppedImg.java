/*
 * Holds one placed cutout sticker with its centre (cX, cY), rotation in degrees and scale, and
 * hit-tests touches against its body and its rotate and cancel buttons. A touch-down goes to
 * iscroppedImgTouch, which stores the touch point in fprevx/fprevy. Later moves go to
 * positionXchange/positionYchange, which shift the centre by the distance moved since that point
 * and clamp it to the bounds of the Image it sits on. Rotation starts when isRotateButtonTouch
 * stores pre_angle; each setAngle(tx, ty) then adds the change in the finger's bearing around the
 * centre. setScale sets faceScale from how far a touch is from the centre, relative to the
 * half-diagonal of the face box.
 */
package com.valtelor.cut.paste.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

@SuppressLint("FloatMath")
public class CapturedCroppedImg {
	/**
	 * coordX/coordY hold the last drag step, and fprevx/fprevy hold the previous touch position
	 * that the next step is measured from.
	 */
	float coordX, coordY, fprevx, fprevy;
	float cX,cY;
	float ynew, xnew;
	float facey;
	/**
	 * Rotation in degrees, added to rather than replaced; every hit test undoes it by rotating the
	 * touch by -angle around the centre.
	 */
	float angle = 0;
	/**
	 * Bearing in degrees from the centre to the previous rotate touch, measured in screen
	 * coordinates; setAngle(tx, ty) subtracts it to get the increment.
	 */
	float pre_angle;
	/**
	 * Unscaled size used by the body hit test and getHypon; the button tests use
	 * stickerWidth/stickerHeight instead.
	 */
	float faceWidth, faceHeight;
	double rotatedX, rotatedY;
	/**
	 * imgBmp is the bitmap currently shown, switched between normalImg and touchedImg by each body
	 * hit test.
	 */
	Bitmap imgBmp;
	Bitmap normalImg;
	Bitmap touchedImg;
	Bitmap rotateBtn;
	Bitmap cancelBtn;
	private int index;
	/**
	 * Multiplies the box sizes in every hit test; 1 keeps the original size.
	 */
	private float faceScale=1;
	Context mContext;
	private Image imgObj;
	boolean isTouched;
	int stickerWidth,stickerHeight;

	/**
	 * The given bitmap serves as both the normal and the shown image, and its size fixes
	 * stickerWidth/stickerHeight for the button boxes. The context must supply the rotate and
	 * delete drawables.
	 */
	public CapturedCroppedImg(Bitmap image, Image img, Context context) {
		super();
		mContext = context;
		imgBmp = image;
		normalImg = image;
		stickerWidth=image.getWidth();
		stickerHeight=image.getHeight();

		imgObj = img;
		touchedImg = Bitmap.createScaledBitmap(image, image.getWidth(),
				image.getHeight(), true);
		Canvas canvas = new Canvas(touchedImg);
		rotateBtn = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.rotate);
		cancelBtn = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.delet);
	}

	/**
	 * Tests whether (x, y) falls inside the scaled, rotated faceWidth by faceHeight box centred on
	 * (cX, cY). A hit stores the point as the drag origin and shows touchedImg. A miss shows
	 * normalImg and repaints the editor view, which requires mContext to be an EditorSecondScreen.
	 */
	public Boolean iscroppedImgTouch(float x, float y) {
		Boolean touch;

		double cos = Math.cos(Math.toRadians(-angle));
		double sin = Math.sin(Math.toRadians(-angle));

		// Unrotated top-left corner of the box. For example, cX 200, faceWidth 100 and scale 1.5
		// give fposX 125 and fwidth 150.
		double fposX = cX - faceWidth * 0.5F *faceScale;
		double fposY = cY - faceHeight * 0.5F *faceScale;

		double fwidth = faceWidth*faceScale;
		double fheight = faceHeight*faceScale;

		// rotate the touch point back into the unrotated frame of the image
		rotatedX = x + cos * (0 - (cX - x)) + -sin * (0 - (cY - y)) + (cX - x);
		rotatedY = y + sin * (0 - (cX - x)) + cos * (0 - (cY - y)) + (cY - y);

		if (rotatedX >= fposX && fposX + fwidth >= rotatedX && fposY <= rotatedY && fposY + fheight >= rotatedY) {

			fprevx = x;
			fprevy = y;
			imgBmp = touchedImg;
			isTouched = true;
			touch = true;

		} else {
			imgBmp = normalImg;
			isTouched = false;
			((EditorSecondScreen) mContext).editorView.invalidate();
			touch = false;
		}
		return touch;

	}

	/**
	 * The rotate button is a box the size of its bitmap, centred on the bottom-right corner of the
	 * scaled sticker, in image coordinates. A hit stores pre_angle, so the next setAngle(tx, ty)
	 * measures rotation from this touch.
	 */
	public boolean isRotateButtonTouch(float tx, float ty) {
		boolean buttonTouch = false;
		double cos = Math.cos(-angle * Math.PI / 180);
		double sin = Math.sin(-angle * Math.PI / 180);
		// For example, cX 100, stickerWidth 80, scale 1 and a 40-pixel-wide button give a box from
		// 120 to 160.
		double buttonLeft = cX + (stickerWidth*faceScale) * 0.5d - rotateBtn.getWidth() * 0.5f;
		double buttonTop = cY + (stickerHeight*faceScale) * 0.5d - rotateBtn.getHeight() * 0.5f;
		double buttonRight = cX+ (stickerWidth*faceScale) * 0.5d + rotateBtn.getWidth() * 0.5f;
		double buttonBottom = cY + (stickerHeight*faceScale) * 0.5d + rotateBtn.getHeight() * 0.5f; 

		// The touch is shifted by the image offset and divided by its scale factor, into the image
		// coordinates the button box is in.
		float px = (tx - imgObj.getleft()) / imgObj.getScaleFactor();
		float py = (ty - imgObj.getTop()) / imgObj.getScaleFactor();
		// Rotating the touch by -angle around the centre brings it into the sticker's unrotated
		// frame, where the button box is axis-aligned.
		double rotX = cX + (px - cX) * cos - (py - cY) * sin;
		double rotY = cY + (px - cX) * sin + (py - cY) * cos;

		if (buttonLeft <= rotX && rotX <= buttonRight && buttonTop <= rotY && rotY <= buttonBottom) {
			// The centre is mapped back to screen coordinates, so its bearing matches the raw tx,
			// ty passed later to setAngle.
			pre_angle = rotationAngle(cX * imgObj.getScaleFactor() + imgObj.getleft(), cY*imgObj.getScaleFactor() + imgObj.getTop(), tx, ty);
			buttonTouch = true;
		} else {
			buttonTouch = false;
		}
		return buttonTouch;
	}

	/**
	 * The cancel button is centred on the top-left corner of the sticker. This test works in
	 * scaled coordinates: the centre and sticker size are multiplied by the Image's scale factor,
	 * the touch is only shifted by its offset, and the button's own size is not scaled.
	 */
	public boolean isCancelButtonTouch(float tx, float ty) {
		boolean buttonTouch = false;
		double cos = Math.cos(-angle * Math.PI / 180);
		double sin = Math.sin(-angle * Math.PI / 180);
		double buttonLeft = cX * imgObj.getScaleFactor() - (stickerWidth*faceScale) * 0.5d * imgObj.getScaleFactor() - cancelBtn.getWidth() * 0.5f;
		double buttonTop = cY * imgObj.getScaleFactor() - (stickerHeight*faceScale) * 0.5d * imgObj.getScaleFactor() - cancelBtn.getHeight() * 0.5f;
		double buttonRight =cX* imgObj.getScaleFactor() - (stickerWidth*faceScale) * 0.5d * imgObj.getScaleFactor() + cancelBtn.getWidth() * 0.5f;
		double buttonBottom = cY* imgObj.getScaleFactor() - (stickerHeight*faceScale) * 0.5d * imgObj.getScaleFactor() + cancelBtn.getHeight() * 0.5f;

		tx = (tx - imgObj.getleft());
		ty = ty - imgObj.getTop();
		double rotX = cX* imgObj.getScaleFactor() + (tx - cX * imgObj.getScaleFactor()) * cos - (ty - cY * imgObj.getScaleFactor()) * sin;
		double rotY = cY* imgObj.getScaleFactor() + (tx - cX * imgObj.getScaleFactor()) * sin + (ty - cY * imgObj.getScaleFactor()) * cos;

		if (buttonLeft <= rotX && rotX <= buttonRight && buttonTop <= rotY && rotY <= buttonBottom) {
			buttonTouch = true;
		} else {
			buttonTouch = false;
		}
		return buttonTouch;
	}

	public float getFaceScale() {
		return faceScale;
	}

	void setFaceScale(float faceScale) {
		this.faceScale = faceScale;
	}

	public float getFaceWidth() {
		return faceWidth;
	}

	public void setFaceWidth(float faceWidth) {
		this.faceWidth = faceWidth;
	}

	public float getFaceHeight() {
		return faceHeight;
	}

	public void setFaceHeight(float faceHeight) {
		this.faceHeight = faceHeight;
	}

	/**
	 * Moves the centre by the finger's horizontal movement since fprevx, then clamps it to the
	 * Image's centerX ± half its width. For example, a previous x of 50 and a new x of 70 give
	 * coordX -20, so cX grows by 20.
	 */
	public void positionXchange(MotionEvent event) {
		float x = event.getX();
		coordX = fprevx - x;
		cX = cX - coordX;
		float bWidth = imgObj.centerX-imgObj.getWidth()*0.5f;
		float eWidth = imgObj.centerX+imgObj.getWidth()*0.5f;
		if (cX < eWidth && cX > bWidth)
			cX = cX;
		else if (cX <= bWidth)
			cX = bWidth;
		else
			cX = eWidth;

		fprevx = x;

	}

	/**
	 * Vertical counterpart of positionXchange, clamped to the Image's centerY ± half its height.
	 */
	public void positionYchange(MotionEvent event) {
		float y = event.getY();
		coordY = fprevy - y;
		cY = cY - coordY;

		float bHeight = imgObj.centerY-imgObj.getHeight()*0.5f;
		float eHeight = imgObj.centerY+imgObj.getHeight()*0.5f;
		if (cY > bHeight && cY < eHeight)
			cY = cY;
		else if (cY <= bHeight)
			cY = bHeight;
		else
			cY = eHeight;

		fprevy = y;

	}

	public float getCoordX() {
		return coordX;
	}

	public void setCoordX(float coordX) {
		this.coordX = coordX;
	}

	public float getCoordY() {
		return coordY;
	}

	public void setCoordY(float coordY) {
		this.coordY = coordY;
	}

	/**
	 * Returns the unhighlighted bitmap whichever bitmap is currently shown.
	 */
	public Bitmap getImage() {
		return normalImg;
	}

	/**
	 * Changes only the shown bitmap; the next body hit test replaces it with normalImg or
	 * touchedImg.
	 */
	public void setImage(Bitmap image) {
		this.imgBmp = image;
	}

	public Bitmap getTouchedImage() {
		return touchedImg;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Adds a to the current angle.
	 */
	public void setAngle(float a) {
		angle = angle + a;
	}

	/**
	 * Each call adds the bearing change since the previous call, so the sticker turns with the
	 * finger. For example, a pre_angle of 30 and a new bearing of 45 add 15 degrees. Requires an
	 * EditorSecondScreen context.
	 */
	public void setAngle(float tx, float ty) {
		// Measured around the centre in screen coordinates, as the starting angle is.
		float angleNew = rotationAngle(cX * imgObj.getScaleFactor() + imgObj.getleft(), cY*imgObj.getScaleFactor() + imgObj.getTop(), tx, ty);
		float a = angleNew - pre_angle;
		pre_angle = angleNew;
		angle = angle + a;
		((EditorSecondScreen) mContext).editorView.invalidate();
	}

	/**
	 * Gives the bearing of the vector from the touch to the centre, in (-180, 180] degrees.
	 */
	private float rotationAngle(float cX, float cY, float tX, float tY) {
		return (float) Math.toDegrees(Math.atan2(cY - tY, cX - tX));
	}

	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	protected float getcX() {
		return cX;
	}

	protected void setcX(float cx) {
		this.cX = cx;
	}

	protected float getcY() {
		return cY;
	}

	protected void setcY(float cy) {
		this.cY = cy;
	}
	/**
	 * Half-diagonal of the unscaled face box; a 60x80 box gives 50.
	 */
	protected double getHypon(){
		float halfHeight=getFaceHeight()*0.5f;
		float halfWidth=getFaceWidth()*0.5f;
		return Math.sqrt((Math.pow(halfHeight,2))+(Math.pow(halfWidth, 2)));
	}
	/**
	 * Distance from (a, b) to the current centre.
	 */
	protected double getNewHypon(float a,float b){
		double x;
		double y;

		 x=a-getcX();
		 y=b-getcY();

		return Math.sqrt((Math.pow(x,2))+(Math.pow(y, 2)));
	}
	/**
	 * The scale is the touch distance divided by the half-diagonal, so a touch 100 from the centre
	 * of a 60x80 face gives 2.
	 */
	protected float setScale(float x,float y){
		faceScale=(float)(getNewHypon(x,y)/getHypon());

		return faceScale;
	}

}
