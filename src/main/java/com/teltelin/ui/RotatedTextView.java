/*
 * A TextView that draws its text turned 270 degrees, wrapping it into several lines that stack
 * across the view. onMeasure works out how many wrapped lines the text needs and swaps the axes,
 * so the text's length sets the height and the line count sets the width. onDraw wraps the text
 * again with the same space rule against the rotated clip bounds. Both share a lazily made copy of
 * the view's paint.
 */
package com.teltelin.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltelin.logging.LogManager;

public class RotatedTextView extends TextView
{
    /**
     * Copy of getPaint() with anti-aliasing, created by whichever of onMeasure or onDraw runs
     * first.
     */
    private TextPaint paint;
    private int lineCount;
    
    public RotatedTextView( final Context context, final AttributeSet attrs )
    {
        super( context, attrs );
    }

    public RotatedTextView( final Context context, final AttributeSet attrs, final int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    protected void onDraw( final Canvas canvas )
    {
        if ( paint == null )
        {
            initPaint();
        }
        
        paint.setColor( 0xffffffff );
        // After the rotation the clip bounds are in rotated coordinates, so rec.width() below is
        // the room along the text direction.
        canvas.rotate( 270.0f );
        
        final CharSequence text = getText();
        
        if ( text != null )
        {
            final String str = new String( text.toString() );
            final Rect rec = canvas.getClipBounds();
            
            if ( rec == null )
            {
                LogManager.logger.error( "RotatedTextView:onDraw rec is NULL" );
            }
            else
            {
                if ( rec.width() != 0 && rec.height() != 0 )
                {
                    int current = 0;
                    int row = 0;
                    
                    // wrap the text at the last space that fits into the clip width
                    while ( current < str.length() )
                    {
                        // shown is how many characters fit in the clip width; zero would never
                        // advance current, hence the break.
                        final int shown = paint.breakText( str, current, str.length(), true, rec.width(), null );
                        if ( shown == 0 )
                        {
                            break;
                        }
                        
                        String lineStr = str.subSequence(current, current+shown).toString();
                        
                        int n = lineStr.lastIndexOf( " " );
                        
                        // The whole chunk is used when it has no space or reaches the end of the
                        // text. Example: for "hello world foo" with room for 8 characters, the
                        // chunk is "hello wo", n is 5, "hello" is drawn and current moves past the
                        // space to "world foo".
                        if ( n == -1 || ( shown + current ) == str.length() )
                        {
                            n = shown;
                        }
                        
                        // Each row's baseline sits 1.1 line heights below the previous one,
                        // measured from the clip top.
                        canvas.drawText( 
                                str, 
                                current, 
                                current + n, 
                                rec.left, 
                                rec.top + ((int)( (row+1) * getLineHeight()*1.1)), 
                                paint );
                        
                        row++;
                        
                        if( n == shown || ( shown + current ) >= str.length() )
                        {
                            current += shown;
                        }
                        else
                        {
                            current+=(n + 1);
                        }
                    }
                }
                else
                {
                    LogManager.logger.error( "RotatedTextView:onDraw rec size is too small. " + rec.width() + " x " + rec.height() );
                }
            }
        }
        else
        {
            LogManager.logger.error( "RotatedTextView:onDraw text is null" );
        }
    }
    
    @Override
    protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec )
    {
        if ( paint == null )
        {
            initPaint();
        }

        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final CharSequence text = getText();

    	if( text == null || text.length() == 0 )
    	{
    		// Empty or null text takes no space.
    		setMeasuredDimension( 0, 0 );
        	return;
    	}

    	// The text's single-line length plus one, capped at the available height because the
    	// rotated text runs along the height.
    	int requiredWidth = Math.round( paint.measureText( text, 0, text.length() ) ) + 1;

        if ( requiredWidth >= height )
        {
        	requiredWidth = height;
        }
        
        final int width = MeasureSpec.getSize( widthMeasureSpec );
        
        lineCount = 0;
        
        final float widths[] = new float[text.length()];
        
        final String str = text.toString();
        
		int i=0;
        
        // count the wrapped lines; the view is rotated, so they make up the measured width
        while( i < text.length() )
        {
        	final int shown = paint.breakText( text, i, text.length(), true, requiredWidth, widths );
        	
        	// Nothing fits into the available height, so no further rows can be counted.
        	if ( shown == 0 )
        	{
        		break;
        	}
			
        	final String lineStr = text.subSequence( i, i+shown ).toString();
			
        	int n = lineStr.lastIndexOf(" ");
			
        	// Same space rule as onDraw: jump past the last space in the chunk unless the chunk
        	// has none or ends the text.
        	if ( n != -1 && ( shown + i ) < text.length() )
        	{
        		i += (n + 1);
        	}
        	else
        	{
        		i += shown;
        	}

            lineCount++;
        }
        
		// The width reserves one extra line: with a line height of 20 and 2 lines, 20 * 3 * 1.1
		// gives 66. The height is requiredWidth.
		setMeasuredDimension( (int)(getLineHeight()*(lineCount+1)*1.1), requiredWidth );
    }

    private void initPaint()
    {
        paint = new TextPaint( getPaint() );
        paint.setAntiAlias(true);
    }
}
