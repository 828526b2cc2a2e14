/*
 * Width and height pair that refuses negative sizes.
 */
package com.brimemex.plot;

public class PFSize {
    double width;
    double height;

    public PFSize(double w, double h)
    {
        // If either value is negative, both stay 0.
        if (w >= 0 && h >= 0)
        {
            width = w;
            height = h;
        }
    }

    public PFSize copy()
    {
       return new PFSize(width, height); 
    }

}
