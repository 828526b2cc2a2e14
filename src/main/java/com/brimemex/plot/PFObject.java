/*
 * Base for drawable plot items: each holds a bounding rectangle in plot coordinates and a color,
 * and subclasses draw themselves into a GIFPlot.
 */
package com.brimemex.plot;

import java.awt.Color;

public abstract class PFObject {
    PFRect _bounds;
    int _tag;
    Color _color;

    public PFObject(double x, double y, double width, double height, Color aColor)
    {
        _bounds = new PFRect(x, y, width, height);
        _color = aColor;
    }

    public PFRect bounds()
    {
        return _bounds;
    }

    /**
     * Midpoint of the bounds: a 4x6 box at (1,2) gives (3,5).
     */
    public PFPoint center()
    {
        return new PFPoint(_bounds.origin.x + _bounds.size.width/2, _bounds.origin.y + _bounds.size.height/2);
    }

    public abstract void drawInGIFPlot(GIFPlot gifPlot);

}
