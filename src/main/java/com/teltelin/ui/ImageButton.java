package com.teltelin.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.ImageView;

/**
 * An ImageView that draws a text label over its image, using unprefixed XML attributes for text,
 * color, size and offsets. When pressed, the label is shifted by the pressed offsets.
 */
public class ImageButton extends ImageView {
    private TextPaint textPaint = null;
    private String textPosition = "";
    
    private int textOffsetX = 0;
    private int textOffsetY = 0;
    
    private int textPressedOffsetX = 0;
    private int textPressedOffsetY = 0;
    
    private float textSize = 0;
    private int textColor = 0;
    private String text = "";

    public ImageButton(Context context) {
        super(context);
        this.initPaint();
    }
    
    public ImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attributes are loaded before initPaint so that the paint starts with the parsed color.
        // The one-argument constructor skips loading, which leaves a size of 0 and color 0.
        this.loadAttributes(attrs);
        this.initPaint();
    }
    
    public ImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.loadAttributes(attrs);
        this.initPaint();
    }

    private void loadAttributes(final AttributeSet attrs) {        
        // Attributes are read without a namespace. A missing or empty textColor falls back to
        // black, and Color.parseColor throws on a string it cannot parse.
        String strColor = attrs.getAttributeValue(null, "textColor");
        if (null == strColor || strColor.length() == 0) {
            strColor = "#000000";
        }
        textColor    = Color.parseColor(strColor);
        text = attrs.getAttributeValue(null, "text");
        
        textPosition = attrs.getAttributeValue(null, "textPosition");
        textSize = attrs.getAttributeFloatValue(null, "textSize", 0);
        textOffsetX = attrs.getAttributeIntValue(null, "textOffsetX", 0);
        textOffsetY = attrs.getAttributeIntValue(null, "textOffsetY", 0);
        textPressedOffsetX = attrs.getAttributeIntValue(null, "textPressedOffsetX", 0);
        textPressedOffsetY = attrs.getAttributeIntValue(null, "textPressedOffsetY", 0);
    }
    
    private void initPaint(){
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.create( Typeface.SANS_SERIF, Typeface.BOLD ));
    }

    
    /* (non-Javadoc)
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(final Canvas canvas) {
    	
        super.draw(canvas);
        // Size and color are applied to the paint on every draw, so the label follows the current
        // field values.
        textPaint.setTextSize(textSize);
        this.textPaint.setColor(textColor);
            int sx = textOffsetX;
            int sy = textOffsetY;
            // a text position given: center the text in the clip bounds
            if (textPosition != null && textPosition.length() >= 0) {
                Rect bounds = canvas.getClipBounds();
                // Centering: x is (clip width minus the ceiling of the text width) / 2 with
                // integer division, and y is half the height plus 3. Example: width 100, text 40.2
                // → ceil 41 → x 29; height 60 → y 33, which is the text baseline.
                sx = (bounds.width() - (int)FloatMath.ceil(Layout.getDesiredWidth(this.text, textPaint)))/2;
                sy = bounds.height()/2 + 3;
            }
            if (this.isPressed()) {    
                sx += textPressedOffsetX;
                sy += textPressedOffsetY;
            }
            canvas.drawText(text, sx , sy , textPaint);
    }
}
