/*
 * Tests GIFPlot end to end by building charts from property-list settings and reading back the
 * pixels of the GIF it produces. chart puts the fixed colour block ahead of each test's settings
 * and generates the graph, and image decodes imageData into a BufferedImage. pixel turns plot
 * coordinates into image pixels with the plot's own conversion, and count, near and runs look for
 * one colour in a small box or along a run. This way most assertions follow the chart's scaling
 * rather than fixed pixel positions.
 */
package com.brimemex.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSDictionary;
import com.brimemex.foundation.NSForwardException;
import com.brimemex.foundation.NSPropertyListSerialization;
import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GIFPlotTest {
    /**
     * Each part of the chart gets its own colour, so a pixel's colour tells which part drew it.
     * TicColor in COLOURS equals AXIS, so tic marks count as axis pixels. WHITE is the expected
     * default background.
     */
    static final Color WHITE = Color.WHITE, PLOT = new Color(0, 0, 200), AXIS = new Color(0, 150, 0),
            NUMBER = new Color(150, 0, 150), TITLE = new Color(200, 100, 0), GRID = new Color(160, 160, 160),
            BORDER = new Color(255, 0, 0);
    /**
     * These keys sit in the same plist dictionary as each test's settings, and no test repeats any
     * of them at the top level.
     */
    static final String COLOURS = "AxisColor = (0, 150, 0); TicColor = (0, 150, 0); NumberColor = (150, 0, 150);"
            + " TitleColor = (200, 100, 0); GridColor = (160, 160, 160); BorderColor = (255, 0, 0); Color = (0, 0, 200);";
    /**
     * The series rises from (0,0) to (5,1) and falls back to (10,0). Its midpoints (2.5, 0.5) and
     * (7.5, 0.5) lie on the line, while (5, 0.5) lies under the peak.
     */
    static final String LINE_DATA = "Plots = ({ Title = Line; XData = (0, 5, 10); YData = (0, 1, 0); });";

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The cast needs a dictionary at the top of the text.
     */
    static NSDictionary dictionary(String plist) {
        return (NSDictionary) NSPropertyListSerialization.propertyListFromString(plist);
    }

    static GIFPlot chart(String settings) {
        GIFPlot plot = new GIFPlot();
        plot.addContentsOfDictionary(dictionary("{" + COLOURS + settings + "}"));
        plot.generateGraph();
        return plot;
    }

    /**
     * Decodes the bytes held in memory, so these checks do not go through writeToFile.
     */
    static BufferedImage image(GIFPlot plot) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(plot.imageData().bytes()));
    }

    /**
     * The conversion changes the PFPoint in place, and the int cast truncates, so a point at 120.7
     * becomes pixel 120.
     */
    static Point pixel(GIFPlot plot, double x, double y) {
        PFPoint point = new PFPoint(x, y);
        plot.convertPlotPointToAbsolute(point);
        return new Point((int) point.x, (int) point.y);
    }

    /** Pixels of the colour in the rectangle between two pixel corners, both included. */
    static int count(BufferedImage image, Color colour, Point a, Point b) {
        // Both corners are clamped to the image, so a box given in either order or reaching past
        // an edge is safe to scan. For example, the box ending at image.getHeight() stops at row
        // 299.
        int found = 0;
        for (int x = Math.max(0, Math.min(a.x, b.x)); x <= Math.min(image.getWidth() - 1, Math.max(a.x, b.x)); x++)
            for (int y = Math.max(0, Math.min(a.y, b.y)); y <= Math.min(image.getHeight() - 1, Math.max(a.y, b.y)); y++)
                if (image.getRGB(x, y) == colour.getRGB())
                    found++;
        return found;
    }

    /** Whether the colour lies within a pixel of the plot point. */
    static boolean near(BufferedImage image, GIFPlot plot, double x, double y, Color colour) {
        // Checks a 3×3 box centred on the point's pixel, which allows for rounding in the
        // conversion.
        Point p = pixel(plot, x, y);
        return count(image, colour, new Point(p.x - 1, p.y - 1), new Point(p.x + 1, p.y + 1)) > 0;
    }

    /** Whether the colour covers nine tenths of the straight run between two plot points. */
    static boolean runs(BufferedImage image, GIFPlot plot, double x1, double y1, double x2, double y2, Color colour) {
        // Meant for runs parallel to an axis, where the box is one pixel thick. A 100-pixel run
        // spans 101 pixels and needs at least 90 of them in the colour, so a dashed line or one
        // off by a pixel fails.
        Point a = pixel(plot, x1, y1), b = pixel(plot, x2, y2);
        return count(image, colour, a, b) >= 0.9 * (Math.abs(b.x - a.x) + Math.abs(b.y - a.y));
    }

    @Test
    public void newPlotHoldsTheDefaultSettings() throws IOException {
        GIFPlot plot = new GIFPlot();
        assertEquals("LINE", plot.settings().objectForKey("Type"));
        assertEquals(400, plot.imageWidth());
        assertEquals(300, plot.imageHeight());
        // No colours are set here, so the line is expected in pure blue, the default plot colour.
        plot.addContentsOfDictionary(dictionary("{ Plots = ({ XData = (0, 5, 10); YData = (0, 1, 0); }); }"));
        plot.generateGraph();
        BufferedImage image = image(plot);
        assertEquals(WHITE.getRGB(), image.getRGB(0, 0));
        assertTrue(near(image, plot, 2.5, 0.5, new Color(0, 0, 255)));
    }

    @Test
    public void settingsMergeFromFileUrlAndDictionary() throws IOException {
        // Three sources are merged in order. Type takes the last value, HISTOGRAM. XAxis is merged
        // key by key, keeping Unit from the first file and gaining Min from the second. The two
        // first Plots entries, both titled one, become one entry with XData and Color, and the
        // entry titled two is added. Numbers come back as strings.
        File file = folder.newFile("first.graph"), second = folder.newFile("second.graph");
        Files.writeString(file.toPath(), "{ Type = DOT; XAxis = { Unit = s; }; Plots = ({ Title = one; XData = (1, 2); }); }");
        Files.writeString(second.toPath(), "{ XAxis = { Min = 0; }; Plots = ({ Title = one; Color = (1, 2, 3); }, { Title = two; }); }");
        GIFPlot plot = new GIFPlot();
        plot.addContentsOfFile(file.getPath());
        plot.addContentsOfPathURL(second.toURI().toURL());
        plot.addContentsOfDictionary(dictionary("{ Type = HISTOGRAM; }"));
        NSDictionary settings = plot.settings(), xAxis = (NSDictionary) settings.objectForKey("XAxis");
        assertEquals("HISTOGRAM", settings.objectForKey("Type"));
        assertEquals("s", xAxis.objectForKey("Unit"));
        assertEquals("0", xAxis.objectForKey("Min"));
        NSArray plots = (NSArray) settings.objectForKey("Plots");
        assertEquals(2, plots.count());
        NSDictionary one = (NSDictionary) plots.objectAtIndex(0);
        assertEquals(2, ((NSArray) one.objectForKey("XData")).count());
        assertEquals("3", ((NSArray) one.objectForKey("Color")).objectAtIndex(2));
        assertEquals("two", ((NSDictionary) plots.objectAtIndex(1)).objectForKey("Title"));
    }

    @Test
    public void lineChartIsWrittenToAGifFile() throws IOException {
        GIFPlot plot = chart("Title = Chart; " + LINE_DATA);
        File file = new File(folder.getRoot(), "chart.gif");
        plot.writeToFile(file.getPath());
        BufferedImage image = ImageIO.read(file);
        assertTrue(near(image, plot, 2.5, 0.5, PLOT));
        assertTrue(near(image, plot, 7.5, 0.5, PLOT));
        // (5, 0.5) lies under the peak, so no line pixel should be there.
        assertFalse(near(image, plot, 5, 0.5, PLOT));
        assertTrue(runs(image, plot, 0, 0, 10, 0, AXIS));
        assertTrue(runs(image, plot, 0, 0, 0, 1, AXIS));
        Point bottomLeft = pixel(plot, 0, 0), topRight = pixel(plot, 10, 1);
        // Axis numbers are looked for below the x axis, between its two ends, down to the bottom
        // edge.
        assertTrue(count(image, NUMBER, bottomLeft, new Point(topRight.x, image.getHeight())) > 0);
        // The title is looked for above the top of the plot area, with two pixels of margin.
        assertTrue(count(image, TITLE, new Point(0, 0), new Point(image.getWidth(), topRight.y - 2)) > 0);

        // The segment from (2,1) to (-10,-1) runs past the -5..5 range, yet its visible part must
        // still be drawn. It passes through (-4, 0).
        plot = chart("XAxis = { Min = -5; Max = 5; }; YAxis = { Min = -5; Max = 5; }; Plots = ({ XData = (2, -10); YData = (1, -1); });");
        assertTrue(near(image(plot), plot, -4, 0, PLOT));
    }

    @Test
    public void histogramBarsHaveTheirWidthAndBorder() throws IOException {
        // A BarWidth of 2 plot units makes the bar at 5 span 4..6 and the bar at 2 span 1..3. So
        // 4.5 is inside a bar, 3.5 is in the gap, and the red border runs along x = 4 but not
        // through the bar's middle at 5.
        GIFPlot plot = chart("Type = HISTOGRAM; BarWidth = 2; BarBorderColor = (255, 0, 0);"
                + " Plots = ({ XData = (2, 5, 8); YData = (4, 10, 6); });");
        BufferedImage image = image(plot);
        assertTrue(near(image, plot, 4.5, 5, PLOT));
        assertFalse(near(image, plot, 3.5, 5, PLOT));
        assertTrue(near(image, plot, 4, 5, BORDER));
        assertFalse(near(image, plot, 5, 8, BORDER));

        // A bar 20 pixels wide is 10 pixels either side of its centre. So 8 pixels right of centre
        // is bar colour, and 12 pixels right is background.
        plot = chart("Type = HISTOGRAM; Plots = ({ BarWidthInPixels = 20; XData = (2, 5, 8); YData = (4, 10, 6); });");
        image = image(plot);
        Point top = pixel(plot, 5, 9);
        assertEquals(PLOT.getRGB(), image.getRGB(top.x + 8, top.y));
        assertEquals(WHITE.getRGB(), image.getRGB(top.x + 12, top.y));

        // Each Y range lies wholly above or wholly below zero, and every value falls outside it or
        // at its far side. The bars must be clipped to the range, with only one pixel of slack
        // past either end. The 399 assumes the default width of 400.
        for (int[] range : new int[][] {{2, 8}, {-8, -2}}) {
            plot = chart("Type = HISTOGRAM; BarWidth = 2; YAxis = { Min = " + range[0] + "; Max = " + range[1] + "; };"
                    + " Plots = ({ XData = (2, 5, 8); YData = (10, -10, -3); });");
            image = image(plot);
            Point floor = pixel(plot, 0, range[0]), ceiling = pixel(plot, 0, range[1]);
            assertTrue(count(image, PLOT, floor, new Point(399, ceiling.y)) > 0);
            assertEquals(0, count(image, PLOT, new Point(0, 0), new Point(399, ceiling.y - 2)));
            assertEquals(0, count(image, PLOT, new Point(0, floor.y + 2), new Point(399, 299)));
        }
    }

    @Test
    public void dotChartDrawsAPlusAtEachPoint() throws IOException {
        GIFPlot plot = chart("Type = DOT; Plots = ({ XData = (1, 5, 9); YData = (1, 9, 4); });");
        BufferedImage image = image(plot);
        for (double[] point : new double[][] {{1, 1}, {5, 9}, {9, 4}}) {
            Point p = pixel(plot, point[0], point[1]);
            // Pixels two to three rows above and below each point belong to the vertical arm of
            // the plus.
            assertTrue(count(image, PLOT, new Point(p.x - 1, p.y - 3), new Point(p.x + 1, p.y - 2)) > 0);
            assertTrue(count(image, PLOT, new Point(p.x - 1, p.y + 2), new Point(p.x + 1, p.y + 3)) > 0);
        }
        // (3, 5) is halfway between (1,1) and (5,9), so no pixel there shows that the points are
        // not joined.
        assertFalse(near(image, plot, 3, 5, PLOT));
    }

    @Test
    public void dateAxisReadsDateFormatAndTimestampFormat() throws Exception {
        // The date is in seconds in the default time zone, which is the X coordinate the plot is
        // expected to use for it.
        double day = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime() / 1000.;
        GIFPlot plot = chart("DataFormat = DATE; DateFormat = \"yyyy-MM-dd\";"
                + " Plots = ({ XData = (\"2024-03-01\", \"2024-03-05\", \"2024-03-13\"); YData = (0, 8, 0); });");
        BufferedImage image = image(plot);
        assertTrue(near(image, plot, day, 8, PLOT));
        // The line from 1 March (0) to 5 March (8) reaches 4 two days before 5 March. The line on
        // to 13 March (0) reaches 4 four days after it.
        assertTrue(near(image, plot, day - 2 * 86400, 4, PLOT));
        assertTrue(near(image, plot, day + 4 * 86400, 4, PLOT));

        // The strftime-style pattern goes through NSTimestampFormatter, and the literal " at "
        // must not be read as fields.
        plot = chart("DataFormat = DATE; NSTimestampFormat = \"%d/%m/%Y at %H\";"
                + " Plots = ({ XData = (\"01/03/2024 at 00\", \"05/03/2024 at 00\", \"13/03/2024 at 00\"); YData = (0, 8, 0); });");
        image = image(plot);
        assertTrue(near(image, plot, day, 8, PLOT));
        assertTrue(near(image, plot, day - 2 * 86400, 4, PLOT));

        // One case sets tics one day apart and the other spans 34 years with the default tics. In
        // both, the point on 5 March must stay at its place.
        for (String[] axisAndStart : new String[][] {{"XAxis = { NumbersDeltaAbs = 86400; };", "2024-03-01"}, {"", "1990-03-01"}}) {
            plot = chart("DataFormat = DATE; " + axisAndStart[0] + " Plots = ({ XData = (\"" + axisAndStart[1] + "\", \"2024-03-05\"); YData = (0, 8); });");
            assertTrue(near(image(plot), plot, day, 8, PLOT));
        }
    }

    @Test
    public void objectAxisPlacesLabelsInOrder() throws IOException {
        // OBJECT values are expected at 1, 2, 3 in the order given. So the low–high segment passes
        // (1.5, 4), the high–mid segment passes (2.5, 6), and the label high sits under x = 2.
        GIFPlot plot = chart("XAxis = { DataFormat = OBJECT; }; Plots = ({ XData = (low, high, mid); YData = (0, 8, 4); });");
        BufferedImage image = image(plot);
        assertTrue(near(image, plot, 1.5, 4, PLOT));
        assertTrue(near(image, plot, 2.5, 6, PLOT));
        Point high = pixel(plot, 2, 0);
        assertTrue(count(image, NUMBER, new Point(high.x - 10, high.y + 5), new Point(high.x + 10, high.y + 40)) > 0);
    }

    @Test
    public void axisFlagsPlaceTheAxes() throws IOException {
        // The test takes both axes to span the data, 100 to 200. So MAIN means bottom and left,
        // SECONDARY means top and right, and CENTERED means the lines at 150.
        String data = "Plots = ({ XData = (100, 150, 200); YData = (100, 110, 200); });";
        GIFPlot plot = chart("AxisFlag = MAIN;" + data);
        BufferedImage image = image(plot);
        assertTrue(runs(image, plot, 100, 100, 200, 100, AXIS) && runs(image, plot, 100, 100, 100, 200, AXIS));
        assertFalse(runs(image, plot, 100, 200, 200, 200, AXIS) || runs(image, plot, 200, 100, 200, 200, AXIS));

        plot = chart("AxisFlag = SECONDARY;" + data);
        image = image(plot);
        assertTrue(runs(image, plot, 100, 200, 200, 200, AXIS) && runs(image, plot, 200, 100, 200, 200, AXIS));
        assertFalse(runs(image, plot, 100, 100, 200, 100, AXIS) || runs(image, plot, 100, 100, 100, 200, AXIS));

        plot = chart("AxisFlag = BOTH;" + data);
        image = image(plot);
        assertTrue(runs(image, plot, 100, 100, 200, 100, AXIS) && runs(image, plot, 100, 200, 200, 200, AXIS));
        assertTrue(runs(image, plot, 100, 100, 100, 200, AXIS) && runs(image, plot, 200, 100, 200, 200, AXIS));

        plot = chart("AxisFlag = CENTERED;" + data);
        image = image(plot);
        assertTrue(runs(image, plot, 100, 150, 200, 150, AXIS) && runs(image, plot, 150, 100, 150, 200, AXIS));
        assertFalse(runs(image, plot, 100, 100, 200, 100, AXIS));

        // The YAxis flag overrides the top-level one for Y only. This leaves X at the bottom and
        // puts Y on the right.
        plot = chart("AxisFlag = MAIN; YAxis = { AxisFlag = SECONDARY; };" + data);
        image = image(plot);
        assertTrue(runs(image, plot, 100, 100, 200, 100, AXIS) && runs(image, plot, 200, 100, 200, 200, AXIS));
        assertFalse(runs(image, plot, 100, 100, 100, 200, AXIS));
    }

    @Test
    public void gridBoxBorderAndLegendFlags() throws IOException {
        // With the flags left out, the test expects no grid, no top edge of the box, a white pixel
        // where the border would be, and no legend sample.
        GIFPlot plot = chart(LINE_DATA);
        BufferedImage image = image(plot);
        assertFalse(runs(image, plot, 3, 0, 3, 1, GRID));
        assertFalse(runs(image, plot, 0, 1, 10, 1, AXIS));
        assertEquals(WHITE.getRGB(), image.getRGB(1, 150));
        Point legend = pixel(plot, 8, 0.9);
        assertEquals(0, count(image, PLOT, legend, new Point(legend.x + 60, legend.y + 20)));

        // Legend percents (80, 90) are checked at plot point (8, 0.9), taking the axes to run 0–10
        // and 0–1.
        plot = chart("GridFlag = YES; BoxFlag = YES; BorderFlag = YES; BorderWidthInPixels = 4; LegendFlag = YES;"
                + " LegendPositionPercents = (80, 90);" + LINE_DATA);
        image = image(plot);
        assertTrue(runs(image, plot, 3, 0, 3, 1, GRID));
        assertTrue(runs(image, plot, 0, 0.5, 10, 0.5, GRID));
        assertTrue(runs(image, plot, 0, 1, 10, 1, AXIS) && runs(image, plot, 10, 0, 10, 1, AXIS));
        // Exactly four red pixels lie within six of each image edge, which matches
        // BorderWidthInPixels.
        assertEquals(4, count(image, BORDER, new Point(0, 150), new Point(5, 150)));
        assertEquals(4, count(image, BORDER, new Point(394, 150), new Point(399, 150)));
        assertEquals(4, count(image, BORDER, new Point(200, 0), new Point(200, 5)));
        assertEquals(4, count(image, BORDER, new Point(200, 294), new Point(200, 299)));
        legend = pixel(plot, 8, 0.9);
        assertTrue(count(image, PLOT, legend, new Point(legend.x + 60, legend.y + 20)) > 0);
    }

    @Test
    public void backgroundFileIsDrawnOverAtItsSize() throws IOException {
        BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Color sand = new Color(250, 230, 180);
        for (int x = 0; x < 320; x++)
            for (int y = 0; y < 240; y++)
                picture.setRGB(x, y, sand.getRGB());
        File file = new File(folder.getRoot(), "picture.png");
        ImageIO.write(picture, "png", file);
        GIFPlot plot = chart("BackgroundFile = \"" + file.getPath() + "\";" + LINE_DATA);
        BufferedImage image = image(plot);
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
        assertEquals(sand.getRGB(), image.getRGB(0, 0));
        assertTrue(near(image, plot, 2.5, 0.5, PLOT));
        assertTrue(pixel(plot, 10, 1).x > 200);
    }

    @Test
    public void noDataDrawsTheNoDataYetText() throws IOException {
        // The test expects the NoDataYet text both with no plots and with a flat series (Y
        // constant at 3). The text should appear near the centre of the 400×300 image, with no
        // title at the top and no axes.
        for (String data : new String[] {"", "Plots = ({ XData = (1, 2); YData = (3, 3); });"}) {
            GIFPlot plot = chart("NoDataYet = Empty; TitleFont = \"helvetica-bold-20\";" + data);
            BufferedImage image = image(plot);
            assertTrue(count(image, TITLE, new Point(170, 130), new Point(230, 170)) > 0);
            assertEquals(0, count(image, TITLE, new Point(0, 0), new Point(399, 100)));
            assertEquals(0, count(image, AXIS, new Point(0, 0), new Point(399, 299)));
        }
    }

    @Test
    public void imageDataIsAGifOfTheImageSize() throws IOException {
        GIFPlot plot = new GIFPlot();
        // Sizes given as strings still set the image size.
        plot.addContentsOfDictionary(dictionary("{ SizeInPixels = (\"250\", \"150\"); " + LINE_DATA + "}"));
        plot.generateGraph();
        assertEquals(250, plot.imageWidth());
        assertEquals(150, plot.imageHeight());
        byte[] bytes = plot.imageData().bytes();
        // Every GIF file starts with the signature GIF87a or GIF89a.
        assertEquals("GIF8", new String(bytes, 0, 4, "US-ASCII"));
        BufferedImage image = image(plot);
        assertEquals(250, image.getWidth());
        assertEquals(150, image.getHeight());
    }

    @Test
    public void linesAddedToAGeneratedChartAreDrawn() throws IOException {
        GIFPlot plot = chart(LINE_DATA);
        // The lines are added after generateGraph and are looked for only after draw.
        plot.addLine(0, 0.8, 4, 0.8, BORDER);
        plot.addWideLine(6, 0.8, 10, 0.8, GRID, 7);
        // The two addLineTo calls are expected to leave a NUMBER-coloured run from (1, 0.2) to (4,
        // 0.2).
        plot.addLineTo(1, 0.2, NUMBER);
        plot.addLineTo(4, 0.2, NUMBER);
        plot.draw();
        BufferedImage image = image(plot);
        assertTrue(runs(image, plot, 0, 0.8, 4, 0.8, BORDER));
        Point wide = pixel(plot, 8, 0.8);
        // A 7-pixel line reaches three pixels either side of its centre row.
        assertEquals(GRID.getRGB(), image.getRGB(wide.x, wide.y - 3));
        assertEquals(GRID.getRGB(), image.getRGB(wide.x, wide.y + 3));
        assertTrue(runs(image, plot, 1, 0.2, 4, 0.2, NUMBER));
    }

    @Test
    public void errorPaths() {
        GIFPlot plot = chart(LINE_DATA);
        String missing = new File(folder.getRoot(), "no/such/chart.gif").getPath();
        // Writing into a directory that does not exist must fail unchecked, with the path in the
        // message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> plot.writeToFile(missing));
        assertTrue(e.getMessage().contains(missing));

        // A colour component that is not a number fails as number parsing. An X value that does
        // not parse as a date comes wrapped in NSForwardException with the ParseException as its
        // cause.
        assertThrows(NumberFormatException.class, () -> chart("Plots = ({ Color = (red, 0, 0); XData = (1, 2); YData = (1, 2); });"));
        NSForwardException date = assertThrows(NSForwardException.class,
                () -> chart("DataFormat = DATE; Plots = ({ XData = (\"2024-01-01\", \"January 2\"); YData = (1, 2); });"));
        assertTrue(date.getCause() instanceof ParseException);
        // Three X values against two Y values are rejected.
        e = assertThrows(RuntimeException.class, () -> chart("Plots = ({ XData = (1, 2, 3); YData = (1, 2); });"));
        assertTrue(e.getMessage().contains("Not the same number"));
        e = assertThrows(IllegalArgumentException.class,
                () -> chart("YAxis = { DataFormat = DATE; }; Plots = ({ XData = (1, 2); YData = (\"2024-01-01\", \"2024-02-01\"); });"));
        assertTrue(e.getMessage().contains("Dates as Y values"));
    }
}
