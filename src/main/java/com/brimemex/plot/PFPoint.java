/*
 * Mutable two-coordinate point, with a copy method for independent duplicates.
 */
package com.brimemex.plot;

public class PFPoint {
    double x, y;

    public PFPoint(double x1, double y1)
    {
        x = x1;
        y = y1;
    }

    public PFPoint copy()
    {
        return new PFPoint(x, y);
    }

}
