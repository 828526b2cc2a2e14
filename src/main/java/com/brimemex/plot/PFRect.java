/*
 * Axis-aligned rectangle made of an origin point and a size, with inclusive point-containment
 * tests and copying.
 */
package com.brimemex.plot;

public class PFRect {
    PFPoint origin;
    PFSize size;

    public PFRect(double x, double y, double width, double height)
    {
        size = new PFSize(width, height);
        origin = new PFPoint(x, y);
    }

    public static boolean pointIsInsideRectangle(double x, double y,
            double originX,
            double originY,
            double widthOfRect,
            double heightOfRect)
    {
        // Edges count as inside: for origin (0,0) and size 10x5, the point (10,5) returns true.
        if ((x >= originX && x <= (originX + widthOfRect))
        && (y >= originY && y <= (originY + heightOfRect)))
            return true;
        else
            return false;
    }


    public boolean containsPoint(PFPoint aPoint)
    {
        return containsPoint(aPoint.x, aPoint.y);
    }

    public boolean containsPoint(double x, double y)
    {
        return pointIsInsideRectangle(x, y, origin.x, origin.y, size.width, size.height);
    }

    /**
     * Builds new origin and size objects, so changes to the copy don't reach this rectangle.
     */
    public PFRect copy()
    {
        return new PFRect(origin.x, origin.y, size.width, size.height);
    }

}
