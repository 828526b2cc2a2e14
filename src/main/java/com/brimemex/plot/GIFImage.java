package com.brimemex.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.imageio.ImageIO;

/**
 * The picture a GIFPlot draws into, in pixels with y growing downward, written out as a GIF.
 */
public class GIFImage {
    BufferedImage image;
    Graphics2D graphics;

    public GIFImage(int width, int height)
    {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
    }

    /**
     * The picture is copied into a full-colour image, so that anything can be drawn over it.
     */
    public GIFImage(String filename)
    {
        BufferedImage picture;
        try {
            picture = ImageIO.read(new File(filename));
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to read image file '" + filename + "': " + e, e);
        }
        if (picture == null)
            throw new IllegalArgumentException("Unable to read image file '" + filename + "': unknown format");
        image = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.drawImage(picture, 0, 0, null);
    }

    /**
     * The name is in Font.decode's form, such as "helvetica-bold-14".
     */
    public static Font getFont(String name)
    {
        return Font.decode(name);
    }

    public FontMetrics getFontMetrics(Font font)
    {
        return graphics.getFontMetrics(font);
    }

    public int width()
    {
        return image.getWidth();
    }

    public int height()
    {
        return image.getHeight();
    }

    /**
     * The width is in pixels; 0 draws the thinnest line.
     */
    public void line(int x1, int y1, int x2, int y2, Color color, double width)
    {
        graphics.setColor(color);
        graphics.setStroke(new BasicStroke((float) width));
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Outline through both corners.
     */
    public void rect(int x1, int y1, int x2, int y2, Color color)
    {
        graphics.setColor(color);
        graphics.setStroke(new BasicStroke(0));
        graphics.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void filledRect(int x1, int y1, int x2, int y2, Color color)
    {
        graphics.setColor(color);
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * (x, y) is the top-left corner of the text.
     */
    public void string(String text, int x, int y, Color color, Font font)
    {
        graphics.setColor(color);
        graphics.setFont(font);
        graphics.drawString(text, x, y + graphics.getFontMetrics().getAscent());
    }

    /**
     * One character a line, read top to bottom, as PFLabel measures it; (x, y) is the column's
     * bottom-left corner.
     */
    public void stringUp(String text, int x, int y, Color color, Font font)
    {
        int lineHeight = getFontMetrics(font).getHeight();
        int top = y - text.length() * lineHeight;
        for (int i = 0; i < text.length(); i++)
            string(text.substring(i, i + 1), x, top + i * lineHeight, color, font);
    }

    public byte[] imageData()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "gif", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public void writeToFile(String filename) throws IOException
    {
        Files.write(Paths.get(filename), imageData());
    }
}
