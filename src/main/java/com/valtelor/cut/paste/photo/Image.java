/*
 * Holds one bitmap placed on a canvas by its centre, with a rotation in degrees and a uniform
 * scale, and draws it in onDraw with an optional red outline and, for stickers, rotate, delete and
 * text-edit icons at its corners. Each hit test maps the touch point into the unrotated frame and
 * checks an axis-aligned box. A hit records the baseline point or angle that the drag methods turn
 * into incremental moves. onDraw also records the canvas size that those methods clamp the centre
 * to.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class Image implements Cloneable {
    /**
     * Degrees; canvas.rotate turns positive values clockwise on screen, and every hit test undoes
     * that with a rotation by -angle.
     */
    public float  angle = 0.0f;
    /**
     * width and height start as the bitmap size; the outline, icon positions, sticker hit box and
     * setScale use these fields, while the plain hit test and the integer bound getters read the
     * bitmap directly. dx and dy hold the last drag step.
     */
    public float width, height,dx=0.0f ,dy=0.0f;
    float scalefactor = 1.0f, prevScaleFactor = 1.0f;
    float left,top;
    float centerX, centerY;
    /**
     * Set only by onDraw, so both stay 0 until the first draw and any drag before then pins the
     * centre at 0.
     */
    float canvasWidth;
    float canvasHeight;
    Bitmap image,textEditor;
    double imageangle=0.5;

    double rotationangle=0.5;
    Boolean isSticker=false;
    double rotateangle=0;
    Boolean isshape=false;
    Boolean istouch=false;
    Boolean stickedraw=false;
    Paint outlinePaint,paint;
    Bitmap temp;
    float prevX = 0,prevY = 0;
    /**
     * action picks the paint onDraw uses: 2 applies alpha, 4 uses paint as given, and any other
     * value draws with no paint.
     */
    int action=-1,alpha,position;
    Context context;
    boolean isTextInsta=false;
    float pre_angle;
    Canvas canvas;
    /**
     * Static, so shared by every instance: the first bitmap constructor decodes the icons once,
     * and each getCanvas call replaces imagecopy for all instances.
     */
    private static Bitmap imagecopy,deleteimage,rotateimage;
    boolean isFace=false;

    /**
     * Keeps only the context; the bitmap, paints and icons stay unset.
     */
    public Image(Context context) {
        this.context = context;
    }

    public Image(Bitmap image, float cenX, float cenY, Context context) {
        this.image = image;
        centerX = cenX;
        centerY = cenY;
        width = image.getWidth();
        height = image.getHeight();

        if (deleteimage==null)
            deleteimage = BitmapFactory.decodeResource(context.getResources(), R.drawable.cdelete);
        if (rotateimage==null)
            rotateimage = BitmapFactory.decodeResource(context.getResources(), R.drawable.cuniversal);
        if (textEditor==null)
            textEditor = BitmapFactory.decodeResource(context.getResources(),R.drawable.text_editor);
        paint=new Paint();



        // The outline is drawn inside the scaled canvas in onDraw, so its 10-pixel stroke grows
        // and shrinks with the scale factor.
        outlinePaint = new Paint();
        outlinePaint.setColor(Color.RED);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(10);
        outlinePaint.setAntiAlias(true);

        this.context = context;

    }
    /**
     * Returns a canvas over a mutable ARGB_8888 copy of the bitmap; drawing on it does not change
     * image, so onDraw keeps showing the original.
     */
    Canvas getCanvas(){
      imagecopy = image.copy(Bitmap.Config.ARGB_8888, true);
      canvas = new Canvas(imagecopy);
       System.gc();
     return canvas;
    }

    /**
     * Rotates and scales about the centre so the bitmap can be drawn at its unscaled corner; save
     * and restore keep that transform from leaking into later drawing on the same canvas.
     */
    void onDraw(Canvas canvas) {
          canvasWidth=canvas.getWidth();
          canvasHeight=canvas.getHeight();
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            canvas.scale(scalefactor, scalefactor, centerX, centerY);

            float left=centerX-image.getWidth()*0.5f;
            setLeft(left);
            float top=centerY-image.getHeight()*0.5f;
            setTop(top);

            if (action == 2) {
                if (image!=null) {
                    paint.setAlpha(alpha);
                    canvas.drawBitmap(image,left,top, paint);
                }
            } else if (action == 4) {


                if (image!=null)
                    canvas.drawBitmap(image, left, top, paint);
            } else {
                if (image!=null)
                    canvas.drawBitmap(image, left, top, null);

            }
            canvas.restore();

            if (stickedraw && getIstouch()) {

                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                canvas.scale(scalefactor, scalefactor, centerX, centerY);
                canvas.drawRect(getCenterX() - getWidth() / 2, getCenterY() - getHeight() / 2,
                        getCenterX() + getWidth() / 2, getCenterY() + getHeight() / 2, outlinePaint);
                canvas.restore();

            }
            if (isSticker && getIstouch()) {

                // Icons are rotated but not scaled: their positions multiply by the scale factor
                // by hand, so they keep their pixel size while sitting on the scaled corners
                // (rotate bottom-right, delete top-left, text editor top-right).
                canvas.save();
                canvas.rotate(angle, centerX, centerY);
                canvas.drawBitmap(rotateimage,getCenterX() + getWidth() * getScaleFactor() / 2 - rotateimage.getWidth() / 2, getCenterY() + getHeight() * getScaleFactor() / 2 - rotateimage.getHeight() / 2, null);
                canvas.drawBitmap(deleteimage,getCenterX() - getWidth() * getScaleFactor() / 2 - deleteimage.getWidth() / 2,getCenterY() - getHeight() * getScaleFactor() / 2 - deleteimage.getHeight() / 2 , null);
                if (isTextInsta)
                    canvas.drawBitmap(textEditor,getCenterX() + getWidth() * getScaleFactor() / 2 - textEditor.getWidth() / 2,
                            getCenterY() - getHeight() * getScaleFactor() / 2 - textEditor.getHeight() / 2, null);

                canvas.restore();
            }
        }

    public void setLeft(float val) {
        this.left=val;
    }

    void setPreXY(float x ,float y)
    {
        prevX = x;
        prevY = y;
    }
    public Boolean getIstouch() {
        return istouch;
    }

    public void setIstouch(Boolean istouch) {
        this.istouch = istouch;

    }
    /**
     * Rotates the touch point by -angle about the centre and tests it against the scaled box.
     * Example: angle 90, centre (100, 100), touch (100, 150) gives cos 0 and sin -1, so r_x = 150
     * and r_y = 100, a point right of centre before rotation. Stickers widen the box by half an
     * icon on each side so the corner icons count as hits.
     */
    public boolean isTouch(float x , float y ) {

        double cosa = Math.cos(-angle * Math.PI / 180);
        double sina = Math.sin(-angle * Math.PI / 180);


        double left,right,top,bottom,r_x,r_y;

        if (isSticker) {
            left = centerX -  getWidth() * scalefactor / 2 - deleteimage.getWidth() / 2;
             top = getCenterY() - getHeight() * getScaleFactor() / 2 - deleteimage.getHeight() / 2;
            right =  centerX +  getWidth() * scalefactor / 2 + rotateimage.getWidth() / 2;
            bottom = centerY + getHeight() * scalefactor / 2 + rotateimage.getHeight() / 2;

            r_x=centerX+(x-centerX)*cosa-(y-centerY)*sina;
            r_y=centerY+(x-centerX)*sina+(y-centerY)*cosa;

            if (left<=r_x && r_x <=right && top<=r_y && r_y <= bottom)
            {
                // A hit stores the touch point and starting angle as the baseline for the drags
                // that follow; the angle is taken around the centre, as setAngle takes it.
                prevX = x;
                prevY = y;
                pre_angle = rotationAngle(centerX,centerY,x,y);

                return true;
            }
        }
            else
            {
                 left = centerX - image.getWidth() * scalefactor / 2;
                 right = centerX + image.getWidth() * scalefactor / 2;
                 top = centerY - image.getHeight() * scalefactor / 2;
                 bottom = centerY + image.getHeight() * scalefactor / 2;

                 r_x=centerX+(x-centerX)*cosa-(y-centerY)*sina;
                 r_y=centerY+(x-centerX)*sina+(y-centerY)*cosa;

                if (left<=r_x && r_x <=right && top<=r_y && r_y <= bottom)
                {
                    prevX = x;
                    prevY = y;
                    pre_angle = rotationAngle(centerX,centerY,x,y);

                    return true;
                }
            }
            return false;
    }

    /**
     * Angle in degrees of the vector from the second point to the first, in (-180, 180]. Callers
     * pass the centre first, so a touch at (200, 100) around centre (100, 100) gives atan2(0,
     * -100) = 180.
     */
    private float rotationAngle(float x1, float y1, float x2, float y2) {

        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Moves the centre by the finger's horizontal step and clamps it to [0, canvasWidth]. Example:
     * prevX 100 and event x 130 give dx -30, so centerX grows by 30; prevX then becomes 130, so
     * the next step is measured from there.
     */
    public void positionX(MotionEvent event) {

        float X = event.getX();

        dx = prevX - X;

        centerX -= dx;

        if (centerX < 0 || centerX > canvasWidth) {
            if (centerX <= 0)
                centerX = 0;
            else
                centerX = canvasWidth;
        }

        prevX = X;

    }

    public float getDisplacementX()
    {
        return dx;
    }
    public void setDisplacementX(float val)
    {
        this.dx=val;
    }

    public float getDisplacementY()
    {
        return dy;
    }
    public void setDisplacementY(float val)
    {
        this.dy=val;
    }

    /**
     * Same scheme as positionX on the vertical axis, clamped to [0, canvasHeight].
     */
    public void positionY(MotionEvent event) {

        float Y = event.getY();

        dy = prevY - Y;

        centerY -= dy;

        if (centerY  <0 || centerY  > canvasHeight) {
            if (centerY  <= 0)
                centerY = 0;
            else
                centerY = canvasHeight;
        }

        prevY = Y;

    }

    public float getScaleFactor() {
        return scalefactor;
    }

    public void setScaleFactor(float factor) {
        this.scalefactor = factor;
    }

    public float getx() {
        return left;
    }

    public float gety() {
        return top;
    }
    public float getWidth() {
        return width;
    }
    /**
     * Stores the value multiplied by the current scale factor, not the value itself.
     */
    public void setWidth(float val){
        this.width=val*scalefactor;
    }
    public float getHeight() {
        return height;
    }

    public void setHeight(float val) {
        this.height *= val;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Adds a relative step to the angle and drops steps beyond 20 degrees either way. Example:
     * angle 10 with setAngle(5) becomes 15, while setAngle(25) leaves it at 10.
     */
    public void setAngle(float angle) {
        if (angle > (float)20.0 || angle < (float)-20.0)
        {
            return;

        }

        this.angle += angle;
    }
    /**
     * Integer bounds of the scaled, unrotated box taken from the bitmap size and truncated by the
     * cast; unlike the top field, these include the scale. Example: centreY 300, height 200 and
     * scale 1.5 give 150.
     */
    int getTop()
    {
        return (int)(centerY-0.5*image.getHeight()*scalefactor);
    }
    public void setTop(float val)
    {
        this.top=val;
    }
    int getBottom()
    {
        return (int)(centerY+0.5*image.getHeight()*scalefactor);
    }
    int getleft()
    {
        return (int)(centerX-0.5*image.getWidth()*scalefactor);
    }
    int getRight()
    {
        return (int)(centerX+0.5*image.getWidth()*scalefactor);
    }
    /**
     * Tests a box centred on the scaled bottom-right corner, where onDraw puts the rotate icon,
     * using the same inverse rotation as isTouch; a hit stores the baseline for setRAngle.
     */
    public boolean isrotatebuttontouch(float x,float y)
    {
        double left,right,top,bottom,r_x,r_y;

        double cosa = Math.cos(-angle * Math.PI / 180);
        double sina = Math.sin(-angle * Math.PI / 180);

         left = centerX + getWidth() * getScaleFactor() * 0.5 - deleteimage.getWidth() * 0.5f;
         right = centerX + getWidth() * getScaleFactor() * 0.5 + rotateimage.getWidth() * 0.5f;
         top = centerY + getHeight() * getScaleFactor() * 0.5 - deleteimage.getHeight() * 0.5f;
         bottom = centerY + getHeight() * getScaleFactor() * 0.5 + rotateimage.getHeight() * 0.5f;

        r_x=centerX+(x-centerX)*cosa-(y-centerY)*sina;
        r_y=centerY+(x-centerX)*sina+(y-centerY)*cosa;

        if (left<=r_x && r_x <=right && top<=r_y && r_y <= bottom)
        {
            rotateangle =rotationAngle(centerX,centerY,x,y);
            return true;
        }
        else
            return false;
    }
    /**
     * Object.clone copies fields shallowly, so the clone shares the bitmap, paints and canvas with
     * this instance.
     */
    @Override
    public Image clone() throws CloneNotSupportedException {

        return (Image) super.clone();
    }

    /**
     * Box centred on the scaled top-left corner, where the delete icon is drawn.
     */
    public boolean isdeletebtntouch(float x,float y)
    {
        double left,right,top,bottom,r_x,r_y;

        double cosa = Math.cos(-angle * Math.PI / 180);
        double sina = Math.sin(-angle * Math.PI / 180);

        left = centerX - getWidth() * getScaleFactor() * 0.5 - deleteimage.getWidth() * 0.5f;
        right = centerX - getWidth() * getScaleFactor() * 0.5 + deleteimage.getWidth() * 0.5f;
        top = centerY - getHeight() * getScaleFactor() * 0.5 - deleteimage.getHeight() * 0.5f;
        bottom = centerY - getHeight() * getScaleFactor() * 0.5 + deleteimage.getHeight() * 0.5f;

        r_x=centerX+(x-centerX)*cosa-(y-centerY)*sina;
        r_y=centerY+(x-centerX)*sina+(y-centerY)*cosa;

        if (left<=r_x && r_x <=right && top<=r_y && r_y <= bottom)
        {
            rotateangle =rotationAngle(centerX,centerY,x,y);
            return true;
        }
        else
            return false;
    }

    /**
     * Box centred on the scaled top-right corner, which matches the text editor icon that onDraw
     * draws only when isTextInsta is set.
     */
    public boolean isTextEditButtonTouch(float x, float y) {


        double left,right,top,bottom,r_x,r_y;

        double cosa = Math.cos(-angle * Math.PI / 180);
        double sina = Math.sin(-angle * Math.PI / 180);

        left = centerX + getWidth() * getScaleFactor() * 0.5 - textEditor.getWidth() * 0.5f;
        right = centerX + getWidth() * getScaleFactor() * 0.5 + textEditor.getWidth() * 0.5f;
        top = centerY - getHeight() * getScaleFactor() * 0.5 - textEditor.getHeight() * 0.5f;
        bottom = centerY - getHeight() * getScaleFactor() * 0.5 + textEditor.getHeight() * 0.5f;

        r_x=centerX+(x-centerX)*cosa-(y-centerY)*sina;
        r_y=centerY+(x-centerX)*sina+(y-centerY)*cosa;

        if (left<=r_x && r_x <=right && top<=r_y && r_y <= bottom)
        {
            rotateangle =rotationAngle(centerX,centerY,x,y);
            return true;
        }
        else
            return false;

    }

    private double computeanglebet(float x, float y, float widthX, float heightX, float x1, float y1, float x2, float y2) {


        double angle = Math.atan2(y2 - y1, x2 - x1) - Math.atan2(heightX - y, widthX - x);

        return Math.toDegrees(angle);
    }




    /**
     * Rotates by how far the touch has swung around the centre since the last call. Example:
     * pre_angle 30 and a new touch angle of 45 add 15 degrees and make 45 the next baseline.
     * isTouch must set pre_angle first.
     */
    public void setAngle(float x, float y) {

        float touchAngle = rotationAngle(centerX, centerY, x, y);
        float delta= touchAngle-pre_angle;
        pre_angle=touchAngle;
        this.angle += delta;

    }

    public void setStickerTouch(Boolean val) {

        this.isSticker=val;
    }

    /**
     * Works like setAngle(x, y), but measures from rotateangle, which the icon hit tests set.
     */
    public void setRAngle(float x, float y) {


        float delta;
        double radians =Math.atan2(centerY - y, centerX - x) ;
        double touchAngle  = Math.toDegrees(radians);
        delta = (float) (touchAngle - rotateangle);
        rotateangle=touchAngle;
        this.angle += delta;
    }

    private float rotateangle1(float x, float y, float x1, float y1) {
        return  (float) Math.toDegrees(Math.atan2(y - y1, x - x1));
    }



    protected double getHypon() {
        float halfheight=getHeight()*0.5f;
        float halfwidth=getWidth()*0.5f;

        return Math.sqrt(Math.pow(halfheight,2)+Math.pow(halfwidth,2));

    }
    protected double getNewHypon(float x, float y) {
        float x_diff=x-getCenterX();
        float y_diff=y-getCenterY();

        return Math.sqrt(Math.pow(x_diff,2)+Math.pow(y_diff,2));

    }


    /**
     * Sets the scale so the corner follows the touch. Example: width 200 and height 150 give a
     * half diagonal of 125, so a touch 250 from the centre makes the scale 2.0.
     */
    public float setScale(float x,float y) {

        scalefactor= (float) (getNewHypon(x,y)/getHypon());
        return scalefactor;
    }

    public void setStickerdraw(boolean b) {

        stickedraw=true;
    }

    public void setAction(int action) {
      this.action=action;
    }

    public void setopacity(int opacity) {

        alpha=opacity;
    }
    public void isshape(boolean shape){

        isshape=shape;
    }
    /**
     * onDraw uses this paint only when action is 4 or 2, and the alpha path changes its alpha in
     * place.
     */
    public void setPaint(Paint paint) {
        this.paint=paint;
    }
}
