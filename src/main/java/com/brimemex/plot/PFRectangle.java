/*
 * Filled plot rectangle with an optional border, drawn into a GIFPlot's image after a copy of its
 * bounds is converted to absolute coordinates.
 */
package com.brimemex.plot;

import java.awt.Color;

public class PFRectangle extends PFObject {
    Color _borderColor;


    public PFRectangle(double x, double y, double width, double height, 
            Color fillColor,
            Color borderColor)
    {
        super(x, y, width, height, fillColor);
        _borderColor = borderColor;
    }

    public PFRectangle(PFRect aRect, Color fillColor, Color borderColor)
    {
        super(aRect.origin.x, aRect.origin.y, aRect.size.width, aRect.size.height, 
                fillColor);
        _borderColor = borderColor;
    }

    public void drawInGIFPlot(GIFPlot theGIFPlot)
    {
        // Converting a copy keeps the stored bounds in plot coordinates.
        PFRect aRect = _bounds.copy();

        theGIFPlot.convertPlotRectToAbsolute(aRect);
        // In converted space the origin y is the rectangle's larger y edge, so the area runs from
        // y minus height up to y.
        theGIFPlot.gifImage().filledRect((int)aRect.origin.x, (int)(aRect.origin.y - aRect.size.height), 
                (int)(aRect.origin.x + aRect.size.width), (int)(aRect.origin.y),
                _color);
        // The border is drawn after the fill so it lies on top; a null border color draws none.
        if (_borderColor != null)
            theGIFPlot.gifImage().rect((int)aRect.origin.x, (int)(aRect.origin.y - aRect.size.height), 
                    (int)(aRect.origin.x + aRect.size.width), (int)(aRect.origin.y),
                    _borderColor);

    }
}
