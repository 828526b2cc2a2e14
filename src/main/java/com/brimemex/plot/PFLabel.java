/*
 * Text item for a plot, sized from font metrics when built and drawn into a GIFPlot's image either
 * horizontally or upward. Drawing converts a copy of the bounds origin to absolute coordinates and
 * passes the text, color and font to the image.
 */
package com.brimemex.plot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

public class PFLabel extends PFObject {
    String _text;
    boolean _vertical;
    Font _font;

    public PFLabel(PFPoint aPoint, String aString, Font aFont, GIFPlot theGIFPlot, boolean vertical, Color aColor)
    {
        super(aPoint.x, aPoint.y, 0, 0, aColor);

        int strlen, strheight, strwidth;
        FontMetrics aMetrics;
        
        aMetrics = theGIFPlot.gifImage().getFontMetrics(aFont);

        strwidth = strheight = 0;
        // Vertical text is sized as one line per character: with a 12-pixel line height, "ABC" is
        // 36 tall and as wide as its widest character.
        if (vertical) {
        	strlen = aString.length();
            strheight = strlen*aMetrics.getHeight();
            for (int i=0; i < strlen; i++)
                strwidth = Math.max(strwidth, aMetrics.charWidth(aString.charAt(i)));
        } else {
            strwidth = aMetrics.stringWidth(aString);
            strheight = aMetrics.getHeight();
        }
        _bounds.size.width = strwidth;
        _bounds.size.height = strheight;
        
        
        _text = aString;
        _vertical = vertical;
        _font = aFont;
    }
    
    public Font font()
    {
        return _font;
    }

    public void drawInGIFPlot(GIFPlot theGIFPlot)
    {
        // The copy keeps the stored origin in plot coordinates while it is converted.
        PFPoint aPoint = _bounds.origin.copy();
        
        theGIFPlot.convertPlotPointToAbsolute(aPoint);
        if (!_vertical)
            theGIFPlot.gifImage().string(_text, (int)aPoint.x, (int)aPoint.y, _color, _font);
        else
            theGIFPlot.gifImage().stringUp(_text, (int)aPoint.x, (int)aPoint.y, _color, _font);
    }
    

}
