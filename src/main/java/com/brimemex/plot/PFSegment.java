/*
 * Straight plot line between two points with a width, bounded by the box spanning both ends;
 * drawing converts copies of both ends to absolute coordinates and asks the GIFPlot image for a
 * line.
 */
package com.brimemex.plot;

import java.awt.Color;

public class PFSegment extends PFObject {
    PFPoint start, end;
    double _lineWidth;
    
    public PFSegment(double x1, double y1, double x2, double y2, double lineWidth, Color aColor)
    {
        this(new PFPoint(x1, y1), new PFPoint(x2, y2), lineWidth, aColor);
    }
    
    public PFSegment(PFPoint aPoint, PFPoint anotherPoint, double lineWidth, Color aColor)
    {
        super(0,0,0,0, aColor);
        // Ends are copied so later changes to the caller's points don't move the segment.
        start = aPoint.copy();
        end = anotherPoint.copy();
        // Bounds take the smaller coordinates as origin: ends (5,2) and (1,8) give origin (1,2)
        // and size 4x6.
        _bounds.origin.x = Math.min(start.x, end.x);
        _bounds.origin.y = Math.min(start.y, end.y);
        _bounds.size.width = Math.abs(start.x - end.x);
        _bounds.size.height = Math.abs(start.y - end.y);
        _lineWidth = lineWidth;
    }

    public void drawInGIFPlot(GIFPlot theGIFPlot)
    {
        PFPoint aPoint = start.copy();
        PFPoint anotherPoint = end.copy();
        
        theGIFPlot.convertPlotPointToAbsolute(aPoint);
        theGIFPlot.convertPlotPointToAbsolute(anotherPoint);
        theGIFPlot.gifImage().line((int)aPoint.x, (int)aPoint.y, (int)anotherPoint.x, (int)anotherPoint.y, _color, _lineWidth);
    }

}
