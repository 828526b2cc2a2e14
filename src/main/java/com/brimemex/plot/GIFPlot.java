/*
 * Builds a chart image from a property-list settings dictionary. The constructor loads a bundled
 * default.graph, addContentsOfDictionary merges further settings over it, and generateGraph then
 * runs initColors, initSizes, initFormats, initMaxMins, initTics and _prepareLayout before adding
 * each plot as lines, histogram bars or dots. Rendering happens in two stages: the add methods
 * only append shape objects in plot coordinates to displayArray, and draw() hands each one this
 * plot so it can render itself into the GIFImage, with the conversion methods mapping drawFrame
 * (the data range plus margins) onto frame (pixels). X and Y data are read as numbers, as dates
 * turned into seconds and cached, or as object labels placed at 1..n. Most fields are set by one
 * stage and read by the next, so the order of the steps inside generateGraph has to be kept.
 */
package com.brimemex.plot;

import com.brimemex.foundation.NSArray;
import com.brimemex.foundation.NSBundle;
import com.brimemex.foundation.NSData;
import com.brimemex.foundation.NSDictionary;
import com.brimemex.foundation.NSForwardException;
import com.brimemex.foundation.NSMutableArray;
import com.brimemex.foundation.NSMutableDictionary;
import com.brimemex.foundation.NSPropertyListSerialization;
import com.brimemex.foundation.NSTimestamp;
import com.brimemex.foundation.NSTimestampFormatter;
import com.brimemex.foundation._NSStringUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Each instance keeps one settings dictionary and reuses its fields on every generateGraph call,
 * which resets gifImage, frame, the legend points and the display list at its start.
 */
public class GIFPlot { 
/**
 * Target image; null until generateGraph loads BackgroundFile or creates one of SizeInPixels. Font
 * metrics used for layout come from it, so initSizes and every later sizing step need it set.
 */
GIFImage	gifImage;
/**
 * Pending shapes in plot coordinates; flush replaces it with a new empty array and draw renders it
 * in insertion order.
 */
NSMutableArray	displayArray;
/**
 * Maps each plot Title to its color; filled in the plot loop of generateGraph and read by
 * addLegendBoxColor. Plots sharing a title keep only the last color set.
 */
NSMutableDictionary legendsTable;
/**
 * Merged configuration read by every upper-case accessor below; AXIS, GRID, BOX, LEGEND and
 * DEFAULT_TYPE call toUpperCase directly, so AxisFlag, GridFlag, BoxFlag, LegendFlag and Type must
 * be present at the top level.
 */
NSMutableDictionary settings = new NSMutableDictionary();
/**
 * Cache from a date string or Date to its seconds as a Double, filled by _timeIntervalForDate;
 * nothing in this class removes entries, so they persist across generateGraph calls.
 */
NSMutableDictionary _dateData = new NSMutableDictionary();
/**
 * xNumberFormat is a DecimalFormat, SimpleDateFormat or timestamp formatter depending on xFormat;
 * yNumberFormat is only ever built as a DecimalFormat; _dataDateFormat parses date strings found
 * in the data and in Min or Max keys.
 */
Format xNumberFormat, yNumberFormat, _dataDateFormat;
/**
 * Number of plot dictionaries, recomputed after each merge; every loop over PLOT(i) uses it as its
 * bound.
 */
int _count;
/**
 * When true, the next addLineToColor only records its point instead of drawing; addBox sets it to
 * start a fresh polyline and addLines clears it.
 */
boolean		first;
/**
 * lastPoint is the pen position shared by addLineToColor and addLines; legendPoint is where the
 * next legend line goes, and firstLegendPoint and lastLegendPoint bound the legend box as entries
 * are added.
 */
PFPoint			lastPoint, legendPoint, firstLegendPoint, lastLegendPoint;
/**
 * xMin..yMax are the data range inside the axes; the *Graph values widen it by the margins found
 * in initMaxMins. xNum and yNum space the numbered marks and grid lines, xTics and yTics the small
 * tics, all in plot units, which are seconds on a date axis.
 */
double 		yMin, yMax, xMin, xMax, xMaxGraph, yMaxGraph, xMinGraph, yMinGraph, xNum, yNum, xTics, yTics;
/**
 * Filled by initColors from RGB arrays in settings; plotColor is the default for plots without
 * their own Color.
 */
Color		bgdColor, borderColor, axisColor, ticColor, numberColor, 
                gridColor, plotColor, titleColor;
PFRect drawFrame, frame; // drawFrame is the range in plot coordinates mapped onto frame, in pixels
int xFormat, yFormat; // 0 - numeric, 1 - date, 2 - object
/**
 * Pixel width of the digit 0 and line height of each axis number font, from numberSizeForFont;
 * used as the unit for tic lengths, margins and label offsets.
 */
PFSize xNumSize, yNumSize;
/**
 * Resolved in initSizes from the per-axis keys, the top-level keys or a 'helvetica' fallback.
 */
Font xNumFont, yNumFont, titleFont, xTitleFont, yTitleFont, legendFont;
/**
 * Distinct labels of an object axis in first-seen order, null for number and date axes and reset
 * by initMaxMins. A label's plot coordinate is its index plus one.
 */
NSArray xObjects, yObjects;
/**
 * Counts object-axis conversions so successive plots are shifted by 0.1 each; it cycles through
 * 0..5.
 */
int _histogramCount;
/**
 * Its width serves as the per-character estimate for titles and legend lines.
 */
private static final char WIDEST_CHAR = 'W';
/**
 * Used only for the first visible label of a date x axis, which is drawn on two lines: month and
 * day, then the full date with year.
 */
private static final SimpleDateFormat firstLineDateFormat = new SimpleDateFormat ("MMMMM dd");
private static final SimpleDateFormat secondLineDateFormat = new SimpleDateFormat ("MMMMM dd, yyyyy");

/**
 * Width given to grid, axis and tic segments; data lines use 2.0 instead.
 */
protected static final double 	LINE_WIDTH = 0.0;

protected static final int GRAPH_TAG = 0;
protected static final int LABEL_TAG = 1;
protected static final int AXES_TAG = 2;

/**
 * Codes held in xFormat and yFormat, chosen by initFormats.
 */
protected static final int	DATA_DOUBLE = 0;
protected static final int	DATA_DATE = 1;
protected static final int	DATA_OBJECT = 2;

protected static final String	DEFAULT_GRAPH_SET_UP = "default";

/**
 * Key names for the top-level settings, the XAxis and YAxis dictionaries and each plot dictionary;
 * values read through the upper-casing accessors are compared with OUI, the AXIS_* strings and the
 * plot type names.
 */
protected static final String SIZE = "SizeInPixels";
protected static final String BACKGROUND_COLOR = "BackgroundColor";
protected static final String BACKGROUND = "BackgroundFile";
protected static final String NO_DATA_YET = "NoDataYet";

protected static final String TITLE = "Title";
protected static final String TITLE_COLOR = "TitleColor";
protected static final String TITLE_SIZE = "TitleFont";
protected static final String LEGEND_SIZE = "LegendFont";
protected static final String LEGEND_TITLE = "LegendTitle";
protected static final String LEGEND_FLAG = "LegendFlag";
protected static final String LEGEND_POSITION = "LegendPositionPercents";
protected static final String AXIS_COLOR = "AxisColor";
protected static final String AXIS_FLAG = "AxisFlag";
protected static final String AXIS_MAIN = "MAIN";
protected static final String AXIS_SECONDARY = "SECONDARY";
protected static final String AXIS_BOTH = "BOTH";
protected static final String AXIS_CENTERED = "CENTERED";
protected static final String BORDER_FLAG = "BorderFlag";
protected static final String BORDER_WIDTH = "BorderWidthInPixels";
protected static final String BORDER_COLOR = "BorderColor";
protected static final String TIC_COLOR = "TicColor";
protected static final String NUMBER_COLOR = "NumberColor";
protected static final String Y_AXIS = "YAxis";
protected static final String X_AXIS = "XAxis";
protected static final String GRID_COLOR = "GridColor";
protected static final String GRID_FLAG = "GridFlag";
protected static final String BOX_FLAG = "BoxFlag";
protected static final String DATA_DATE_FORMAT = "DateFormat";
protected static final String DATA_NSTIMESTAMP_FORMAT = "NSTimestampFormat";
protected static final String NUMBER_FORMAT = "NumberFormat";
protected static final String OUI = "YES";
protected static final String NON = "NO";
protected static final String DATA_FORMAT = "DataFormat";
protected static final String DATA_FORMAT_DATE = "DATE";
protected static final String DATA_FORMAT_DOUBLE = "DOUBLE";
protected static final String DATA_FORMAT_OBJECT = "OBJECT";
protected static final String DATA_MAX = "Max";
protected static final String DATA_MIN = "Min";
protected static final String FIT = "Fit";
protected static final String UNIT = "Unit";
/**
 * Absolute spacings in plot units; when both are absent the spacing is chosen from the axis span,
 * and NumbersDeltaAbs also spaces the grid lines.
 */
protected static final String NUMBERS = "NumbersDeltaAbs";
protected static final String NUMBER_SIZE = "NumberFont";
protected static final String TICS = "TicsDeltaAbs";
protected static final String PLOTS_ARRAY = "Plots";
protected static final String PLOT_COLOR = "Color";
protected static final String PLOT_TYPE = "Type";
protected static final String LINE = "LINE";
protected static final String DOT = "DOT";
protected static final String HIST = "HISTOGRAM";
/**
 * Bar width in plot units; when it is absent or 0, BarWidthInPixels is converted at the current
 * scale instead.
 */
protected static final String BAR_WIDTH = "BarWidth";
protected static final String BAR_WIDTH_IN_PIX = "BarWidthInPixels";
protected static final String BAR_BORDER_COLOR = "BarBorderColor";
protected static final String X_DATA = "XData";
protected static final String Y_DATA = "YData";

// tool methods converting objects to doubles to initialize variables and colors from a simple Number or String from an NSDictionary.
private double _doubleValueForObject(Object object) { Number num = null; if (object instanceof String) num = new Double((String)object); else if (object instanceof Number) num = (Number)object; else throw new ClassCastException ("Object '"+object+"' can not be converted to a double by the plot framework."); return num.doubleValue(); }
// PLOT returns dictionary number 'iN' from the array of plots dictionaries.
protected NSDictionary PLOT (int iN) { return (NSDictionary) ((NSArray)settings.objectForKey (PLOTS_ARRAY)).objectAtIndex(iN); }
/**
 * Null when the plot has no Type, which lets generateGraph fall back to the top-level Type;
 * upper-casing makes the match case-insensitive.
 */
protected String PLOTTYPE (int iN) { String type = (String) PLOT(iN).objectForKey (PLOT_TYPE); if (type!=null) return type.toUpperCase(); else return null;}
/**
 * Requires a top-level Type key, since toUpperCase is called on it directly.
 */
protected String DEFAULT_TYPE () { return ((String)settings.objectForKey(PLOT_TYPE)).toUpperCase();}
/**
 * Callers other than addContentsOfDictionary use the result without a null check, so XAxis and
 * YAxis must be in settings before generateGraph.
 */
protected NSDictionary XAXIS () {  return (NSDictionary)settings.objectForKey (X_AXIS); }
/**
 * Null means the axis has no AxisFlag of its own, and callers then fall back to the top-level flag
 * from AXIS().
 */
protected String XAXIS_FLAG () {  String flag = (String)XAXIS().objectForKey (AXIS_FLAG); if (flag!=null) return flag.toUpperCase(); else return null; }
protected NSDictionary YAXIS () {  return (NSDictionary)settings.objectForKey (Y_AXIS); }
protected String YAXIS_FLAG () {  String flag = (String)YAXIS().objectForKey (AXIS_FLAG); if (flag!=null) return flag.toUpperCase(); else return null; }
/**
 * Top-level placement for both axes: MAIN, SECONDARY, BOTH or CENTERED, used wherever an axis has
 * no own flag.
 */
protected String AXIS () {  return ((String)settings.objectForKey (AXIS_FLAG)).toUpperCase(); }
protected String GRID () {  return ((String)settings.objectForKey (GRID_FLAG)).toUpperCase(); }
protected String BOX () {  return ((String)settings.objectForKey (BOX_FLAG)).toUpperCase(); }
/**
 * Per-axis grid switch; null lets the top-level GridFlag decide.
 */
protected String XGRID_FLAG () {  String flag = (String)XAXIS().objectForKey (GRID_FLAG); if (flag!=null) return flag.toUpperCase(); else return null; }
protected String YGRID_FLAG () {  String flag = (String)YAXIS().objectForKey (GRID_FLAG); if (flag!=null) return flag.toUpperCase(); else return null; }
protected String LEGEND () {  return ((String)settings.objectForKey (LEGEND_FLAG)).toUpperCase(); }
/**
 * LegendPositionPercents holds x first and y last, both percents of the data ranges, converted to
 * plot units in generateGraph.
 */
protected double LEGEND_POSITION_X () throws NumberFormatException {  return _doubleValueForObject (((NSArray)settings.objectForKey (LEGEND_POSITION)).objectAtIndex(0)); }
protected double LEGEND_POSITION_Y () throws NumberFormatException { return _doubleValueForObject (((NSArray)settings.objectForKey (LEGEND_POSITION)).lastObject()); }

/**
 * Rounds a time in seconds down to a boundary set by the spacing: seconds are always cleared, a
 * spacing over a minute clears minutes, over an hour clears hours, over a day moves to the first
 * of the month, over 31 days moves to January. Works through GregorianCalendar in the default time
 * zone. Example: 14:37:25 with delta 600 gives 14:00:00 of the same day.
 */
protected double _firstTimeInterval (double time, double delta) {
double firstTime;
GregorianCalendar cal = new GregorianCalendar(); 
// Seconds to milliseconds; the long cast drops fractions of a millisecond.
cal.setTime(new Date((long)(time*1000.)));
int month=cal.get(Calendar.MONTH);
int day=cal.get(Calendar.DAY_OF_MONTH);
int hour=cal.get(Calendar.HOUR_OF_DAY);
int minute= cal.get(Calendar.MINUTE);
int second = cal.get(Calendar.SECOND);
int millisecond = cal.get(Calendar.MILLISECOND);
// Adding the negative of a field's current value sets that field to zero.
cal.add(Calendar.SECOND, -second);
cal.add(Calendar.MILLISECOND, -millisecond);
    if (delta>60) {
        cal.add(Calendar.MINUTE, -minute);
        if (delta > 3600) {
            cal.add(Calendar.HOUR_OF_DAY, -hour);
            if (delta > 86400) {
                // Subtracting day-1 lands on day 1 of the month.
                cal.add(Calendar.DATE, -day+1);
                if (delta > 2678400) {
                    // Calendar.MONTH counts from 0, so subtracting it lands in January.
                    cal.add(Calendar.MONTH, -month);
                }
            }
        }
    }
firstTime=cal.getTime().getTime()/1000.;
return firstTime;
}

/**
 * For numbers, the long cast truncates toward zero, so a negative min yields a start above min.
 * Example: min -2.5 and num 1 give -2. Grid, tic and number loops skip values below the minimum,
 * so a start below it draws nothing extra.
 */
protected double _firstNum (double min, double num, int format) {double firstNum;
    // Date axes snap to calendar boundaries; number axes snap to a multiple of num. Example: min
    // 7.3 with num 2 gives (long)3.65 = 3, so 6.
    if (format==DATA_DATE) {
        firstNum = _firstTimeInterval(min, num);
    } else firstNum=((long)(min/num))*num;
    return firstNum;
}

    /**
     * Clips a segment to rect in place when exactly one endpoint is inside: the outside endpoint
     * moves to the first edge crossing, tried top, left, bottom then right, that lies between the
     * two endpoints and that rect.containsPoint accepts. Example: rect 0..10 on both axes, point1
     * (5,5), point2 (5,15): the top edge gives (5,10), which then replaces point2.
     */
    protected void _pointsToPlot (PFRect rect, PFPoint point1, PFPoint point2) {
    // 4 cases
    boolean rec1 = rect.containsPoint(point1);
    boolean rec2 = rect.containsPoint(point2);
    PFPoint inter;
    double left = rect.origin.x;
    double right = rect.origin.x + rect.size.width;
    double bot = rect.origin.y;
    double top = rect.origin.y + rect.size.height;
        // Nothing to clip when both points are inside; both outside is left unchanged, and
        // addLines never passes that case.
        if ((!rec1)&&(!rec2)) return;
        if (rec1&&rec2) return;
        //top
        inter = new PFPoint(0.,0.);
        if (_intersectHorizontalLine(point1, point2, inter,top)&&rect.containsPoint(inter)) {
        	// The crossing must lie between the endpoints on both axes, so a crossing of the
        	// extended line beyond the segment is rejected.
        	if ((point1.x<=inter.x)&&(inter.x<=point2.x)||(point2.x<=inter.x)&&(inter.x<=point1.x)) {
        	if ((point1.y<=inter.y)&&(inter.y<=point2.y)||(point2.y<=inter.y)&&(inter.y<=point1.y)) {
        		// The inside endpoint stays; only the outside one is moved.
        		if (rec1) {point2.x = inter.x; point2.y = inter.y;} else {point1.x = inter.x; point1.y = inter.y;}
        	return;}}
        }
        //left
        inter = new PFPoint(0.,0.);
        if (_intersectVerticalLine(point1, point2, inter,left)&&rect.containsPoint(inter)) {
                if ((point1.x<=inter.x)&&(inter.x<=point2.x)||(point2.x<=inter.x)&&(inter.x<=point1.x)) {
                if ((point1.y<=inter.y)&&(inter.y<=point2.y)||(point2.y<=inter.y)&&(inter.y<=point1.y)) {
                if (rec1) {point2.x = inter.x; point2.y = inter.y;} else {point1.x = inter.x; point1.y = inter.y;}
                return;}}
        }
        //bottom
        inter = new PFPoint(0.,0.);
        if (_intersectHorizontalLine(point1, point2, inter,bot)&&rect.containsPoint(inter)) {
                if ((point1.x<=inter.x)&&(inter.x<=point2.x)||(point2.x<=inter.x)&&(inter.x<=point1.x)) {
                if ((point1.y<=inter.y)&&(inter.y<=point2.y)||(point2.y<=inter.y)&&(inter.y<=point1.y)) {
                if (rec1) {point2.x = inter.x; point2.y = inter.y;} else {point1.x = inter.x; point1.y = inter.y;}
                return;}}
        }
        // right
        inter = new PFPoint(0.,0.);
        if (_intersectVerticalLine(point1, point2, inter,right)&&rect.containsPoint(inter)) {
                if ((point1.x<=inter.x)&&(inter.x<=point2.x)||(point2.x<=inter.x)&&(inter.x<=point1.x)) {
                if ((point1.y<=inter.y)&&(inter.y<=point2.y)||(point2.y<=inter.y)&&(inter.y<=point1.y)) {
                if (rec1) {point2.x = inter.x; point2.y = inter.y;} else {point1.x = inter.x; point1.y = inter.y;}
                return;}}
        }

    }
    /**
     * Writes into inter where the line through the two points meets height y, and returns false
     * when both points lie strictly on the same side. An endpoint exactly on y is returned as is,
     * which also avoids dividing by zero when both lie on it. Example: (0,0) to (4,8) with y 2
     * gives x 1.
     */
    boolean  _intersectHorizontalLine (PFPoint point1, PFPoint point2, PFPoint inter, double y) {
        if (((point1.y>y)&&(point2.y>y))||((point1.y<y)&&(point2.y<y))) {
            return false;
        } else {
            inter.y = y;
            if (point1.y==y) {
                inter.x = point1.x;
                return true;
            }
            if (point2.y==y) {
                inter.x = point2.x;
                return true;
            }
            inter.x = point1.x + (point2.x - point1.x)* (y - point1.y) / (point2.y - point1.y);
        }
        return true;
    }
    /**
     * Vertical counterpart of _intersectHorizontalLine. Example: (0,0) to (4,8) with x 3 gives y
     * 6.
     */
    boolean _intersectVerticalLine (PFPoint point1, PFPoint point2, PFPoint inter, double x) {
        if (((point1.x>x)&&(point2.x>x))||((point1.x<x)&&(point2.x<x))) {
            return false;
        } else {
            inter.x = x;
            if (point1.x==x) {
                inter.y = point1.y;
                return true;
            }
            if (point2.x==x) {
                inter.y = point2.y;
                return true;
            }
            inter.y = point1.y + (point2.y - point1.y)* (x - point1.x) / (point2.x - point1.x);
        }
        return true;
    }

/**
 * Holder for two doubles and a pattern whose meaning depends on the producer: number spacing, tic
 * spacing and format pattern from the spacing methods, or max then min with a null pattern from
 * _computeForAxisMaxMinDataFormat.
 */
protected class FormatObject {
protected double	value1, value2;
protected String 	format;
	protected FormatObject (double num, double tic, String pattern) { value1 = num; value2 = tic; format = pattern;}
	} 


//auto tics and numbers delta formats
protected FormatObject _computeNumbersAndTicsForDelta (double delta) {
// Number spacing is a power of ten just under the span and tics are a quarter of it. Spans up to 1
// step down until num is below delta, adding one fixed decimal per step; example: delta 0.05 gives
// num 0.01, tic 0.0025 and '#,##0.00#'. Larger spans step up past delta and back one; example:
// delta 250 gives num 100, tic 25 and '#,##0.#'.
double	num, tic;
StringBuffer format = new StringBuffer();
    num = 1;
    tic = 0.25;
    if (delta <= 1) {
    int i = 0;
            while (delta <= num) {
                    num/=10;
                    tic/=10;
                    i++;
            }
            format.append("#,##0.");
            for (int counter=0; counter<i; counter++) format.append('0');
            format.append('#');
    } else {
            while (delta > num) {
                num*=10;
                tic*=10;
                }
                num/=10;
                tic/=10;
        format.append("#,##0.#");
    }
FormatObject fo = new FormatObject (num, tic, format.toString());
return fo;
}

/**
 * Spacing for date axes, in seconds; 2678400 is 31 days and 604800 is one week. Example: a 2-day
 * span (172800) numbers each day, puts a tic every 3 hours and uses "EE d". Spans beyond 240 such
 * months keep the num and tic passed in, with the format "yyyy".
 */
protected FormatObject _computeDatesAndTicsForDelta (double delta, double num, double tic) {
// Start pattern, which is what a span beyond every tier below keeps.
String              format = "yyyy";
double              limit = 1;
        // auto tics and numbers delta format if dates 
        if (delta <= 1) {
                // Sub-second spans scale the num and tic passed in down by ten per step, together
                // with a limit starting at 1, until the limit falls below delta.
                while (delta <= limit) {
                        limit/=10;
                        num/=10;
                        tic/=10;
                }
                format = "s";
        } else {
                // Each tier below sets fixed spacings for spans up to its bound in seconds; for
                // example up to 1200 seconds the axis is numbered every minute with tics every 30
                // seconds and pattern 'm'.
                if (delta <= 10) {
                        num = 1;
                        tic=0.5;
                        format = "s";
                     } else {
                        if (delta <= 60) {
                                num = 5;
                                tic=1;
                                format = "s";
                                } else {
                            if (delta <= 1200) {
                                num = 60;
                                tic = 30;
                                format = "m";
                            } else {
                                if (delta <= 3600) {
                                    num = 10*60;
                                    tic = 60;
                                    format = "m";
                                } else {
                                    if (delta <= 28800) {
                                        num = 3600;
                                        tic = 60*15;
                                        format = "H";
                                    } else {
                                        if (delta <= 86400) {
                                                num = 3600*3;
                                                tic = 3600 ;
                                                format = "H";
                                        } else {
                                                // 259200 seconds is three days; up to that the axis
                                                // is numbered daily with tics every three hours.
                                                if (delta <=259200) {
                                                        num = 86400;
                                                        tic = 3600*3 ;
                                                        format = "EE d";
                                                } else {
                                                        if (delta <= 604800) {
                                                                num = 86400;
                                                                tic = 86400/4;
                                                                format = "EE d";
                                                        } else {
                                                                if (delta <= 604800*2) {
                                                                    num = 86400;
                                                                    tic = 86400/2;
                                                                    format = "EE d";
                                                                } else {
                                                                        if (delta <= 2678400) {
                                                                                num = 604800;
                                                                                tic = 86400;
                                                                                format = "EE d";
                                                                        } else {
                                                                                if (delta <= 2678400*4) {
                                                                                    num = 604800*2;
                                                                                    tic = 604800;
                                                                                    format = "MMM d";
                                                                                } else {
                                                                                        if (delta <= 2678400*12) {
                                                                                                num = 604800*4;
                                                                                                tic = 604800*2;
                                                                                                format = "MMM d";
                                                                                        } else {
                                                                                                if (delta <= 2678400*60) {
                                                                                                        num = 604800*12;
                                                                                                        tic = 604800*6;
                                                                                                        format = "MMM d";
                                                                                                } else {
                                                                                                        if (delta <= 2678400*240) {
                                                                                                        num = 86400*365;
                                                                                                        tic = 604800*4;
                                                                                                        format = "yyyy";
                                                                                                                }
                    }}}}}}}}}}}}}
            }
FormatObject fo = new FormatObject (num, tic, format);
return fo;
}
/**
 * Loads default.graph from the bundle of the runtime class, so a subclass looks in its own bundle;
 * without a bundle or file the settings start empty and the caller must supply every key
 * generateGraph reads.
 */
public GIFPlot () {
    NSBundle bundle = NSBundle.bundleForClass (getClass());
    if (bundle != null) {
        String configFile = bundle.resourcePathForLocalizedResourceNamed ("default.graph", "");
        if (configFile!=null) {
            URL fileURL = bundle.pathURLForResourcePath (configFile);
            addContentsOfPathURL(fileURL);
        }
    }
}

/** adds contents of Property List file to current GIFPlot settings <br> */
public void addContentsOfFile (String filename) {NSDictionary dict = (NSDictionary) NSPropertyListSerialization._Utilities.propertyListWithContentsOfFile(filename); addContentsOfDictionary (dict);}
/** adds contents of Property List file to current GIFPlot settings <br> */
public void addContentsOfPathURL (URL fileURL) { NSDictionary dict = null; if (fileURL!=null) {dict = (NSDictionary)NSPropertyListSerialization.propertyListFromString(_NSStringUtilities.stringFromPathURL (fileURL)); if (dict!=null) addContentsOfDictionary (dict);} }

    /** adds contents of dictionary to current GIFPlot settings. The new settings have
priority on the old settings. The old settings which are not in the new dictionary
are kept.
An exception is made for plots : otherwise plots would be erased by the default plot
of the default.graph file of the framework as soon as it's loaded.
Plots are compared by their names. If two plots have the same name then the settings are given by the new
plot. If a plot in the new dictionary has a new name then it is added after the old plots.
@param dict a NSDictionary class object containing the new settings.
*/
public void addContentsOfDictionary(NSDictionary dict) {
NSMutableDictionary xAxisDict = null, yAxisDict = null;
NSMutableArray plotsTable = null;
    if (dict==null) return;
        // Axis dictionaries are merged key by key, so a partial XAxis overrides only the keys it
        // names; without a previous XAxis the plain addEntries below stores the new one as given.
        if ((dict.objectForKey(X_AXIS)!=null)&&(XAXIS()!=null)) {
            xAxisDict = new NSMutableDictionary();
            xAxisDict.addEntriesFromDictionary(XAXIS());
            xAxisDict.addEntriesFromDictionary((NSDictionary) dict.objectForKey(X_AXIS));
        }
        if ((dict.objectForKey(Y_AXIS)!=null)&&(YAXIS()!=null)) {
            yAxisDict = new NSMutableDictionary();
            yAxisDict.addEntriesFromDictionary(YAXIS());
            yAxisDict.addEntriesFromDictionary((NSDictionary) dict.objectForKey(Y_AXIS));
        }
    // plots array: plots with the same title are merged, plots with a new title are appended.
    NSArray plotsTableToAdd = (NSArray)dict.objectForKey(PLOTS_ARRAY);
    NSArray plotsArray = (NSArray)settings.objectForKey (PLOTS_ARRAY);
        // Without an existing Plots array the new one is taken whole by addEntriesFromDictionary
        // below.
        if ((plotsTableToAdd!=null)&&(plotsArray!=null)) {
            plotsTable = new NSMutableArray();
            plotsTable.addObjectsFromArray(plotsArray);
        int plotsTableToAdd_size, i, j;
        NSDictionary plotDict;
        NSMutableDictionary newDict;
        String nameInFile, nameInPlotsTable;
        plotsTableToAdd_size = plotsTableToAdd.count();
            for (i=0;i<plotsTableToAdd_size;++i) {
                plotDict =  (NSDictionary)plotsTableToAdd.objectAtIndex(i);
                nameInFile = (String)plotDict.objectForKey(TITLE);
                // j advances only on a miss; a match breaks with j below the count, so the append
                // test below is skipped. Every existing plot needs a Title, since equals is called
                // on it.
                for (j=0;j<plotsTable.count();) {
                    nameInPlotsTable = (String)((NSDictionary)plotsTable.objectAtIndex(j)).objectForKey(TITLE);
                    if (nameInPlotsTable.equals(nameInFile)) {
                        plotDict =  (NSDictionary)plotsTable.objectAtIndex(j);
                        newDict =  new NSMutableDictionary();
                        newDict.addEntriesFromDictionary(plotDict);
                        newDict.addEntriesFromDictionary((NSDictionary)plotsTableToAdd.objectAtIndex(i));
                        // The merged copy replaces the old entry at the same index, keeping the
                        // plot order.
                        plotsTable.replaceObjectAtIndex(j, newDict);
                        break;
                    } else {j++;}
                    }
                // No match: append. Appended plots can then be matched by later entries of the
                // same incoming array.
                if (j==plotsTable.count()) {plotsTable.addObject(plotsTableToAdd.objectAtIndex(i));}
            }
        }

        // end of plots array part
    settings.addEntriesFromDictionary(dict);
        if (xAxisDict!=null) settings.setObjectForKey(xAxisDict, X_AXIS);
        if (yAxisDict!=null) settings.setObjectForKey(yAxisDict, Y_AXIS);
        if (plotsTable!=null) settings.setObjectForKey(plotsTable, PLOTS_ARRAY);
    // _count follows the final Plots array, or 0 when there is none.
    _count =  (((NSArray)settings.objectForKey(PLOTS_ARRAY)!=null))?(((NSArray)settings.objectForKey(PLOTS_ARRAY)).count()):(0);
}

    // colors
    public Color colorFromArray (NSArray rgb){
    // Reads the first three elements as red, green and blue, each a String or Number; the int
    // casts drop fractions. Example: ("255", 128.7, 0) gives (255, 128, 0). Values outside 0..255
    // reach the Color constructor, which rejects them.
    Object	red = rgb.objectAtIndex(0);
    Object	green = rgb.objectAtIndex(1);
    Object	blue = rgb.objectAtIndex(2);
        int  r, g, b;
        // Any conversion failure, including a string that does not parse, is rethrown as
        // NumberFormatException naming the array.
        try {
            r = (int) _doubleValueForObject (red);
            g = (int) _doubleValueForObject (green);
            b = (int) _doubleValueForObject (blue);
        } catch (Exception e) {
            throw new NumberFormatException ("<"+getClass().getName()+" Invalid Color Array '"+rgb.toString()+"': red, green, blue elements must be either String or Number Objects !"+e.toString() );
        }
    return new Color(r,g,b);
                }
    /**
     * Each key read here must hold an RGB array, including the top-level Color that serves as the
     * default plot color.
     */
    protected void initColors() {
        bgdColor = colorFromArray((NSArray)settings.objectForKey(BACKGROUND_COLOR));
        borderColor = colorFromArray((NSArray)settings.objectForKey(BORDER_COLOR));
        axisColor = colorFromArray((NSArray)settings.objectForKey(AXIS_COLOR));
        ticColor = colorFromArray((NSArray)settings.objectForKey(TIC_COLOR));
        numberColor = colorFromArray((NSArray)settings.objectForKey(NUMBER_COLOR));
        gridColor = colorFromArray((NSArray)settings.objectForKey(GRID_COLOR));
        titleColor = colorFromArray((NSArray)settings.objectForKey(TITLE_COLOR));
        plotColor = colorFromArray((NSArray)settings.objectForKey(PLOT_COLOR));
    }

    /**
     * Needs gifImage set; using the width of '0' lets number strings be sized as digit count times
     * this width.
     */
    protected PFSize numberSizeForFont (Font font) {
    FontMetrics fm;
    fm = gifImage().getFontMetrics(font);
    return new PFSize(fm.charWidth('0'), fm.getHeight());
    }
    /**
     * Each axis takes its own NumberFont and TitleFont when present, else the top-level ones; the
     * chart title and legend fall back to 'helvetica' when their keys are absent. Must run after
     * gifImage exists, since sizes come from its font metrics.
     */
    protected void initSizes () {
    NSDictionary    axis;
    axis = XAXIS();
        if (axis.objectForKey(NUMBER_SIZE)!=null) {        
        xNumFont = GIFImage.getFont((String)axis.objectForKey(NUMBER_SIZE));
        xNumSize = numberSizeForFont(xNumFont);
        } else {
        xNumFont = GIFImage.getFont((String)settings.objectForKey(NUMBER_SIZE));
        xNumSize = numberSizeForFont(xNumFont);
        }
    axis = YAXIS();
        if (axis.objectForKey(NUMBER_SIZE)!=null) {
        yNumFont = GIFImage.getFont((String)axis.objectForKey(NUMBER_SIZE));
        yNumSize = numberSizeForFont(yNumFont);
        } else {
        yNumFont = GIFImage.getFont((String)settings.objectForKey(NUMBER_SIZE));
        yNumSize = numberSizeForFont(yNumFont);
        }
        if (XAXIS().objectForKey(TITLE_SIZE)!=null)
        xTitleFont = GIFImage.getFont((String)XAXIS().objectForKey(TITLE_SIZE));
        else 
        xTitleFont = GIFImage.getFont((String)settings.objectForKey(TITLE_SIZE));
        if (YAXIS().objectForKey(TITLE_SIZE)!=null)
        yTitleFont = GIFImage.getFont((String)YAXIS().objectForKey(TITLE_SIZE));
        else
        yTitleFont = GIFImage.getFont((String)settings.objectForKey(TITLE_SIZE));
        if (settings.objectForKey(TITLE_SIZE)!=null)
        titleFont = GIFImage.getFont((String)settings.objectForKey(TITLE_SIZE));
        else 
        titleFont = GIFImage.getFont("helvetica");
        if (settings.objectForKey(LEGEND_SIZE)!=null)
        legendFont = GIFImage.getFont((String)settings.objectForKey(LEGEND_SIZE));
        else 
        legendFont = GIFImage.getFont("helvetica");
    }

// initTics
    protected FormatObject _initTicsForAxisMinMaxNumTicsFormat (NSDictionary axis, double min, double max, int format) {
// Auto spacing applies only when both NumbersDeltaAbs and TicsDeltaAbs are absent. If only one is
// given, the other stays 0, which turns off the grid lines or tics that depend on it. A date axis
// still takes the auto pattern for its span. Object axes always number every label and draw no
// extra tics.
String			pattern = null;
Object			num, tic;
double			numDouble = 0., ticDouble = 0.;
    num = axis.objectForKey (NUMBERS);
    tic = axis.objectForKey (TICS);
    if (num!=null) {
        numDouble = _doubleValueForObject (num);
    }
    if (tic!=null) {
        ticDouble = _doubleValueForObject (tic);
    }
        // Example: a date axis spanning 2 days with NumbersDeltaAbs 86400 and no TicsDeltaAbs
        // keeps num 86400 and tic 0 but takes the pattern 'EE d'.
        switch (format) {
        case DATA_DATE : 
        	if ((num==null)&&(tic==null))
            return _computeDatesAndTicsForDelta (max - min, numDouble, ticDouble);
            pattern = _computeDatesAndTicsForDelta (max - min, numDouble, ticDouble).format;
            break;
        case DATA_DOUBLE : 
        	if ((num==null)&&(tic==null))            
            return _computeNumbersAndTicsForDelta (max - min);
            break;
        case DATA_OBJECT : //auto numbers and tics are 1 and 0.
            numDouble = 1.0;
            ticDouble = 0.;
            break;
        }
    // A number axis with explicit spacing returns a null pattern, so initTics falls back to the
    // NumberFormat keys.
    FormatObject fo = new FormatObject (numDouble, ticDouble, pattern);
return fo;
    }
    
    /**
     * Needs the ranges from initMaxMins. The number pattern comes from the axis NumberFormat, else
     * the automatic pattern, else the top-level NumberFormat. A date x axis instead takes the axis
     * NSTimestampFormat, then its DateFormat, then the automatic date pattern.
     */
    protected void initTics () {
    FormatObject fo = _initTicsForAxisMinMaxNumTicsFormat(XAXIS(),xMin,xMax,xFormat);
    String xAutoPattern = fo.format; xNum = fo.value1; xTics = fo.value2;
    fo = _initTicsForAxisMinMaxNumTicsFormat(YAXIS(),yMin,yMax,yFormat);
    String yAutoPattern = fo.format; yNum = fo.value1; yTics = fo.value2;
    String xPattern;
    xPattern = (String)XAXIS().objectForKey(NUMBER_FORMAT);
        if (xPattern==null) {
            if (xAutoPattern==null)
            xPattern = (String)settings.objectForKey(NUMBER_FORMAT);
            else xPattern = xAutoPattern;
        }
    String yPattern;
        yPattern = (String)YAXIS().objectForKey(NUMBER_FORMAT);
        if (yPattern==null) {
            if (yAutoPattern==null)
            yPattern = (String)settings.objectForKey(NUMBER_FORMAT);
            else yPattern=yAutoPattern;
        }
        
        // Date x labels use a date formatter; every other x axis formats with the resolved
        // pattern.
        if (xFormat==DATA_DATE) {
                String formatString = (String) XAXIS().objectForKey(DATA_NSTIMESTAMP_FORMAT);
                if (formatString!=null) xNumberFormat = new NSTimestampFormatter(formatString);
            else {
                formatString = (String) XAXIS().objectForKey (DATA_DATE_FORMAT);
                if (formatString!=null) xNumberFormat = new SimpleDateFormat(formatString);
            else  xNumberFormat = new SimpleDateFormat(xAutoPattern); 
                }
        }
        else xNumberFormat = new DecimalFormat(xPattern);
    // The y axis always gets a DecimalFormat; object labels bypass it and date y values are
    // refused when numbers are drawn.
    yNumberFormat = new DecimalFormat (yPattern);
        }
        
    /**
     * Resolves xFormat and yFormat. A top-level DataFormat DATE applies to x only, while OBJECT
     * applies to both; per-axis DataFormat values are checked next, and the OBJECT checks come
     * last, so OBJECT anywhere beats DATE. Example: top-level DATE with YAxis DataFormat OBJECT
     * gives x DATE and y OBJECT.
     */
    protected void initFormats (){
        xFormat = DATA_DOUBLE; yFormat = DATA_DOUBLE;
    NSDictionary      xAxisDict, yAxisDict;
    xAxisDict = XAXIS();
    yAxisDict = YAXIS();
    String format = (String)settings.objectForKey(DATA_FORMAT);
    String xDataFormat = (String)xAxisDict.objectForKey(DATA_FORMAT);
    String yDataFormat = (String)yAxisDict.objectForKey(DATA_FORMAT);
        if ((format!=null)&&format.equalsIgnoreCase(DATA_FORMAT_DATE))
            xFormat = DATA_DATE;
        if ((xDataFormat!=null)&&xDataFormat.equalsIgnoreCase(DATA_FORMAT_DATE))
            xFormat = DATA_DATE;
        if ((yDataFormat!=null)&&yDataFormat.equalsIgnoreCase(DATA_FORMAT_DATE))
            yFormat = DATA_DATE;
        // Run after the DATE checks so that OBJECT overrides them.
        if ((format!=null)&&format.equalsIgnoreCase(DATA_FORMAT_OBJECT)) {
            xFormat = DATA_OBJECT; yFormat = DATA_OBJECT;
        }
        if ((xDataFormat!=null)&&xDataFormat.equalsIgnoreCase(DATA_FORMAT_OBJECT))
            xFormat = DATA_OBJECT;
        if ((yDataFormat!=null)&&yDataFormat.equalsIgnoreCase(DATA_FORMAT_OBJECT))
            yFormat = DATA_OBJECT;
        format = (String) settings.objectForKey(DATA_NSTIMESTAMP_FORMAT);
        if (format!=null)
            _dataDateFormat = new NSTimestampFormatter(format);
        else _dataDateFormat = new SimpleDateFormat((String) settings.objectForKey (DATA_DATE_FORMAT));
    // Provisional; initTics replaces it, but initMaxMins already needs it through
    // _YNumbersMaxLength.
    yNumberFormat = new DecimalFormat((String) settings.objectForKey(NUMBER_FORMAT));
    }
        
        
/**
 * Estimates the widest y label in characters: for numbers the longer of the formatted min and max,
 * for objects the longest label. Example: yMin -1200.5 and yMax 80 with '#,##0.#' give '-1,200.5'
 * and '80', so 8.
 */
protected int _YNumbersMaxLength () {
int		result = 0, i, objectsSize;
 String           firstY, lastY;
        if (yFormat!=DATA_OBJECT) {
            firstY = ((DecimalFormat)yNumberFormat).format(yMin);
            lastY = ((DecimalFormat)yNumberFormat).format(yMax);
            result= (firstY.length())>(lastY.length())?(firstY.length()):(lastY.length());
        } else { //yFormat == DATA_OBJECT
            objectsSize = (yObjects!=null)?(yObjects.count()):(0);
            for (i = 0; i<objectsSize; i++) {
                result  = Math.max (result, ((String)yObjects.objectAtIndex(i)).length());
            }
        }
    return result;
    }

/**
 * Turns a date string, parsed with _dataDateFormat, or a Date into seconds since the epoch and
 * caches it under the original object, so repeated values are parsed once. Any other object leaves
 * date null, and the division below then fails.
 */
protected Number _timeIntervalForDate (Object obj) throws ParseException {
Number	 	seconds;
 seconds = (Number) _dateData.objectForKey(obj);
        if (seconds==null) {
        Date 	date = null;
            if (obj instanceof String) {
            date = (Date) _dataDateFormat.parseObject((String) obj);
            } else if (obj instanceof Date)
            date = (Date)obj;
        seconds = new Double (date.getTime()/1000.0);
        _dateData.setObjectForKey(seconds, obj);
        }
    return seconds;
    }

/**
 * Returns max in value1 and min in value2. An object axis spans 0 to the distinct-label count plus
 * one, leaving one empty slot on each side. Number and date axes use the top-level Min and Max
 * when the Plots array is empty; otherwise the axis Min and Max where given, scanning the data for
 * any bound that is missing.
 */
protected FormatObject  _computeForAxisMaxMinDataFormat (NSDictionary axis, NSArray array, int format) throws ParseException {
boolean	fit, minDone = false, maxDone = false;
double	min, max;
int     arraySize = (array!=null)?(array.count()):(0);
        // Start values that any real datum replaces during the scan.
        min = 1e11; max = -1e11;
        // Example: labels a, b, a give two distinct labels, so min 0 and max 3, with a at 1 and b
        // at 2.
        if (format==DATA_OBJECT) {
        // objects are placed at 1..count of distinct labels, with one unit of margin on each side
        NSMutableArray distinctObjects = new NSMutableArray();
        int j, k;
        boolean alreadyThere;
        String obj;
            for (j=0;j<arraySize;j++) {
            alreadyThere = false;
            obj = array.objectAtIndex(j).toString();
                for (k=0;k<distinctObjects.count();k++) {
                    if (distinctObjects.objectAtIndex(k).equals(obj)) { alreadyThere=true; break;}
                }
                if (!alreadyThere) distinctObjects.addObject(obj);
            }
        min = 0.;
        max = distinctObjects.count()+1;
        } else {
        fit = ((axis.objectForKey(FIT)!=null)&&((String)axis.objectForKey(FIT)).equalsIgnoreCase(OUI))
            ||((settings.objectForKey(FIT)!=null)&&((String)settings.objectForKey(FIT)).equalsIgnoreCase(OUI));
    NSArray plotsDicts = (NSArray)settings.objectForKey (PLOTS_ARRAY);
        // An empty Plots array takes its range only from the top-level Min and Max, parsed as
        // dates when the axis is not numeric.
        if ((plotsDicts!=null)&&(plotsDicts.count()==0)) {
            if (format==DATA_DOUBLE) {
        min = _doubleValueForObject(settings.objectForKey(DATA_MIN));
        max = _doubleValueForObject(settings.objectForKey(DATA_MAX));
            } else {
        min = _timeIntervalForDate(settings.objectForKey(DATA_MIN)).doubleValue();
        max = _timeIntervalForDate(settings.objectForKey(DATA_MAX)).doubleValue();
            }
        } else {
    Object	numMin = axis.objectForKey(DATA_MIN);
    Object	numMax = axis.objectForKey(DATA_MAX);
            if (numMin!=null) {
                if (format==DATA_DOUBLE)
                min = _doubleValueForObject(numMin);
                else min = _timeIntervalForDate(numMin).doubleValue();
            minDone = true;
            }
            if (numMax!=null) {
                if (format==DATA_DOUBLE)
                max = _doubleValueForObject(numMax);
                else max = _timeIntervalForDate(numMax).doubleValue();
            maxDone = true;
            }
            // The scan runs whenever a bound is missing, and only bounds not taken from the axis
            // dictionary are updated.
            if ((fit)||(!(minDone&&maxDone))) {
        int j;
                for (j=0;j<arraySize;j++) {
        double    next;
                    // A date axis arrives here as seconds from _dateArrayForData, so the same
                    // numeric scan applies.
                    next = _doubleValueForObject (array.objectAtIndex(j));
                    if (!minDone) min = Math.min(min, next);
                    if (!maxDone) max = Math.max(max, next);
                }
            }
        }
        }
FormatObject fo = new FormatObject (max, min, null);
return fo;
    }

/**
 * Collects the distinct string forms of the values under xDataKey across all plots, in first-seen
 * order. Comparison is by toString, so the number 1 and the string '1' count as one label.
 */
protected NSArray _objectArrayForData (String xDataKey) {
NSMutableArray 	objectsArray = new NSMutableArray();
NSArray			array;
NSDictionary	plot;
int iS, jS, i, j, k;
boolean alreadyThere = false;
String	obj, alreadyThereObj;
    for (i=0; i<_count; i++) {
        plot = PLOT(i);
        array = (NSArray) plot.objectForKey (xDataKey);
        jS = (array!=null)?(array.count()):(0);
            for (j=0;j<jS;j++){
            alreadyThere = false;
            obj = array.objectAtIndex(j).toString();
            iS = objectsArray.count();
                for (k=0;k<iS;k++) {
                alreadyThereObj = objectsArray.objectAtIndex(k).toString();
                    if (alreadyThereObj.equals(obj)) { alreadyThere=true; break;}
                    }
                    if (!alreadyThere) {
                    objectsArray.addObject(obj);
                    }
                }
        }
return objectsArray;
    }
    
/**
 * Concatenates every plot's date values as seconds; a parse failure is rethrown with the bad
 * value, the format in use, the error offset and the plot title.
 */
protected NSArray _dateArrayForData (String xDataKey) throws ParseException {
NSMutableArray 	objectsArray = new NSMutableArray();
NSArray			array;
NSDictionary	plot;
int jS, i, j;
Object	obj;
    for (i=0; i<_count; i++) {
        plot = PLOT(i);
        array = (NSArray) plot.objectForKey (xDataKey);
        jS = (array!=null)?(array.count()):(0);
        for (j=0;j<jS;j++) {
        obj = array.objectAtIndex(j);
            try {
                objectsArray.addObject(_timeIntervalForDate(obj));
            } catch (ParseException e) {
            String  formatString = (String) settings.objectForKey(DATA_NSTIMESTAMP_FORMAT);
            if (formatString==null) { formatString = (String) settings.objectForKey(DATA_DATE_FORMAT);}
            throw new ParseException ("<"+getClass().getName()+" Bad date '"+obj+"' not conforming to date format "+_dataDateFormat.getClass().getName()+" '"+formatString+"' (at character index "+e.getErrorOffset()+") in Plot named '"+plot.objectForKey(TITLE)+"'", e.getErrorOffset());
            }
        }
    }
return objectsArray;
}

    
/**
 * Gathers the values under dataKey from every plot: numbers as stored, dates as seconds, objects
 * as the distinct label list.
 */
protected NSArray _arrayForDataFormat (String dataKey, int format) throws ParseException {
int		i;
NSArray	array = null;

    switch (format) {
    case DATA_DOUBLE : 
    array = new NSMutableArray();
        for (i=0; i<_count; i++) {
        ((NSMutableArray)array).addObjectsFromArray((NSArray) PLOT(i).objectForKey (dataKey));
        }
        break;
    case DATA_DATE :
    array = _dateArrayForData(dataKey);
        break;
    case DATA_OBJECT :
    array = _objectArrayForData (dataKey);
        // Side effect: later coordinate conversion and axis labeling read the label lists from
        // these fields.
        if (dataKey.equals(X_DATA)) xObjects = array; if (dataKey.equals(Y_DATA)) yObjects = array;
        break;
    } 
return array;
    }
    
/**
 * Returns false when there is nothing to draw, no data or a zero x or y range, and generateGraph
 * then shows the NoDataYet text. Otherwise it sets the data range and grows the *Graph range in
 * two loops until margins, numbers and titles fit around it.
 */
public boolean initMaxMins () {
int			k;
double 		xRange, yRange;
NSArray		xArray, yArray;
FormatObject pairOfDoubles;

        xObjects = null; yObjects = null;
        try {
        xArray = _arrayForDataFormat (X_DATA, xFormat);
        yArray = _arrayForDataFormat (Y_DATA, yFormat);
        } catch (ParseException e) {throw new NSForwardException (e);}
        if ((xArray==null)||(yArray==null)) return false;
        // Counts are compared only when both axes use the same number or date format; object
        // arrays hold distinct labels rather than one entry per point.
        if ((xArray.count()!=yArray.count())&&(xFormat==yFormat)&&(xFormat!=DATA_OBJECT)) { throw new RuntimeException("<"+getClass().getName()+" Not the same number of data in x and y arrays one of the plots !"); }
        if (xArray.count()==0) return false;
    xMin = 1e11; xMax = -1e11;
    yMin = 1e11; yMax = -1e11;
        // max and mins
        try {
        NSArray     objects;
        // An object axis passes its label list, so its range follows the label count.
        objects = (xObjects==null)?(xArray):(xObjects);
        pairOfDoubles =  _computeForAxisMaxMinDataFormat (XAXIS(), objects, xFormat);
        xMax = pairOfDoubles.value1; xMin = pairOfDoubles.value2;
        objects = (yObjects==null)?(yArray):(yObjects);
        pairOfDoubles =  _computeForAxisMaxMinDataFormat (YAXIS(), objects, yFormat);
        yMax = pairOfDoubles.value1; yMin = pairOfDoubles.value2;
        } catch (ParseException e) {throw new NSForwardException (e);}
        xRange = xMax-xMin;
        yRange = yMax-yMin;
        // A flat range cannot be scaled onto the pixel frame, so it is treated as no data.
        if ((xRange==0.)||(yRange==0.)) return false;
        // compute drawing rectangle.
    xMaxGraph = xMax;
    xMinGraph = xMin;
    yMaxGraph = yMax;
    yMinGraph = yMin;
    k = 0;
    // A loop runs while this holds 42; setting it to 0 ends the loop.
    int        axisFlag = 42;
    String           axisString, yAxisFlagString, xAxisFlagString;
    PFSize            marginSize, yAxisSize;
    drawFrame = new PFRect(0.,0.,0.,0.);
    marginSize = new PFSize(0.0,0.0);
        yAxisSize = new PFSize(0.0,0.0);
    double            yTitleCharSize = gifImage().getFontMetrics(yTitleFont).charWidth(WIDEST_CHAR);
    double            yTitleSize = gifImage().getFontMetrics(yTitleFont).getHeight();
        yAxisFlagString = YAXIS_FLAG();
        xAxisFlagString = XAXIS_FLAG();
    axisString = AXIS();
            // Each pass maps the current *Graph range onto the frame, converts fixed pixel sizes
            // (a 3-pixel margin, the y title glyph, the y number glyph) to plot units at that
            // scale, widens x by the margin, and stops once the room needed left and right of the
            // data range fits. Example: 5-character labels with 7-pixel digits and a 10-pixel
            // title glyph need (2+5)*7 + 1.5*10 = 64 pixels of plot units left of xMin.
            while (axisFlag==42) {
                // widen the graph frame until the data range plus the y axes numbers and title fit in it
                k++;
                // After 100 passes the x range becomes 0..10 and the loop ends.
                if (k>100) { xMax = 10; xMin = 0; xMaxGraph = xMax; xMinGraph = xMin; break;}
                double xMaxNeeded = xMax;
                double xMinNeeded = xMin;
                    drawFrame.origin.x = xMinGraph;
                    drawFrame.origin.y = yMinGraph;
                    drawFrame.size.width = xMaxGraph - xMinGraph;
                    drawFrame.size.height = yMaxGraph - yMinGraph;
                    marginSize.width = 3.0;
                    marginSize.height = 3.0;
                convertAbsoluteSizeToPlot (marginSize);
                xMinGraph = xMinGraph - marginSize.width;
                xMaxGraph = xMaxGraph + marginSize.width;
                // A main y axis, explicit or inherited, takes a second margin on the left; a
                // secondary one takes it on the right.
                if (AXIS_MAIN.equals(yAxisFlagString)||(yAxisFlagString==null)&&((axisString==null)||axisString.equals(AXIS_MAIN)))
                        xMinGraph = xMinGraph - marginSize.width; 
                if (AXIS_SECONDARY.equals(yAxisFlagString)||(yAxisFlagString==null)&&AXIS_SECONDARY.equals(axisString)) 
                        xMaxGraph = xMaxGraph + marginSize.width; 
                    drawFrame.origin.x = xMinGraph;
                    drawFrame.origin.y = yMinGraph;
                    drawFrame.size.width = xMaxGraph - xMinGraph;
                    drawFrame.size.height = yMaxGraph - yMinGraph;
                    yAxisSize.width = yTitleCharSize;
                    yAxisSize.height = yTitleSize;
                convertAbsoluteSizeToPlot (yAxisSize);
                PFSize tmpSize = yNumSize.copy(); 
                convertAbsoluteSizeToPlot (tmpSize);
                if (AXIS_CENTERED.equals(yAxisFlagString)||((yAxisFlagString==null)&&AXIS_CENTERED.equals(axisString))) {
                xMinNeeded = xMinNeeded - (yAxisSize.width*2.0);
                }
                // Main or both: room for the widest y label plus two digits and one and a half
                // title glyphs left of xMin; the next test adds the same on the right.
                if (AXIS_MAIN.equals(yAxisFlagString)||((yAxisFlagString==null)&&((axisString==null)||axisString.equals(AXIS_MAIN)))
                    ||AXIS_BOTH.equals(yAxisFlagString)||((yAxisFlagString==null)&&AXIS_BOTH.equals(axisString))) { 
                xMinNeeded = xMinNeeded - (((2+_YNumbersMaxLength())*tmpSize.width)+1.5*yAxisSize.width);
                }
                if (AXIS_SECONDARY.equals(yAxisFlagString)||((yAxisFlagString==null)&&AXIS_SECONDARY.equals(axisString))
                    ||AXIS_BOTH.equals(yAxisFlagString)||((yAxisFlagString==null)&&AXIS_BOTH.equals(axisString))) { 
                xMaxNeeded = xMaxNeeded + (((2+_YNumbersMaxLength())*tmpSize.width)+1.5*yAxisSize.width);
                }
                // Settled only when both needs lie strictly inside the widened range.
                if ((xMaxNeeded<xMaxGraph)&&(xMinNeeded>xMinGraph)) {
                    axisFlag = 0;
                }
                }
            axisFlag = 42;
                k = 0;
        double           titleSizeHeight = gifImage().getFontMetrics(titleFont).getHeight();
        double           xTitleSizeHeight = gifImage().getFontMetrics(xTitleFont).getHeight();
                PFSize tmpSizeX = new PFSize(0.0,xTitleSizeHeight);
                PFSize tmpSizeTitle = new PFSize(0.0,titleSizeHeight);
            // Same scheme vertically: a chart title needs two title heights above yMax, and x axis
            // numbers and the x unit title need room below, above or on both sides depending on
            // the x axis flag.
            while (axisFlag==42) {
                // heighten the graph frame until the data range plus the x axes numbers and titles fit in it
				k++;
                // After 100 passes the y range becomes 0..10 and the loop ends.
                if (k>100) {yMax = 10; yMin = 0; yMaxGraph = yMax; yMinGraph = yMin; break;}
                drawFrame.origin.x = xMinGraph;
                drawFrame.origin.y = yMinGraph;
                drawFrame.size.width = xMaxGraph - xMinGraph;
                drawFrame.size.height = yMaxGraph - yMinGraph;
                    marginSize.height = 3.0;
                    marginSize.width = 3.0;
                convertAbsoluteSizeToPlot (marginSize);
                    yMaxGraph = yMaxGraph + marginSize.height; 
                    yMinGraph = yMinGraph - marginSize.height; 
                if (AXIS_MAIN.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_MAIN.equals(axisString)) 
                    yMinGraph = yMinGraph - 0.5* marginSize.height; 
                if ((AXIS_SECONDARY.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_SECONDARY.equals(axisString))&&(settings.objectForKey(TITLE)!=null)) 
                    yMaxGraph = yMaxGraph + marginSize.height; 
                    drawFrame.origin.x = xMinGraph;
                    drawFrame.origin.y = yMinGraph;
                    drawFrame.size.width = xMaxGraph - xMinGraph;
                    drawFrame.size.height = yMaxGraph - yMinGraph;
                    tmpSizeX.width = 0.0;
                    tmpSizeX.height = xTitleSizeHeight;
                convertAbsoluteSizeToPlot (tmpSizeX);
                PFSize tmpSize = yNumSize.copy();
                convertAbsoluteSizeToPlot (tmpSize); 
                    tmpSizeTitle.width = 0.0;
                    tmpSizeTitle.height = titleSizeHeight;
                convertAbsoluteSizeToPlot(tmpSizeTitle);
                double yMaxNeeded = yMax;
                double yMinNeeded = yMin;
                // Room for the chart title above the data.
                if (settings.objectForKey(TITLE)!=null)
                yMaxNeeded = yMaxNeeded + 2* tmpSizeTitle.height;
                if (AXIS_CENTERED.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_CENTERED.equals(axisString)) {
                    yMinNeeded = yMinNeeded - 0.5 * tmpSize.height - 1.5 * tmpSizeX.height; 
                }
                    if (AXIS_MAIN.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_MAIN.equals(axisString)) 
                    yMinNeeded = yMinNeeded  - 3. * tmpSize.height - 1.5 * tmpSizeX.height; 
                    if (AXIS_SECONDARY.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_SECONDARY.equals(axisString)) {
                    yMaxNeeded = yMaxNeeded + 2.5 * tmpSize.height; 
                    yMinNeeded = yMinNeeded  - .5 * tmpSize.height - 1.5 * tmpSizeX.height;
                    }
                    if (AXIS_BOTH.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_BOTH.equals(axisString)) {
                    yMaxNeeded = yMaxNeeded + 2.5 * tmpSize.height; 
                    yMinNeeded = yMinNeeded  - 3. * tmpSize.height - 1.5 * tmpSizeX.height;
                }
                // Settled only when both vertical needs lie strictly inside the widened range.
                if ((yMaxNeeded<yMaxGraph)&&(yMinNeeded>yMinGraph)) {
                    axisFlag = 0;
                }
            }
        return true;
    }

    /**
     * Full render pipeline, whose order matters: colors need settings, sizes need gifImage,
     * formats come before ranges, ranges before the legend position and tics, and the grid and
     * axes are queued before the plots.
     */
    public void generateGraph(){
    gifImage = null;
    frame = new PFRect(0.,0.,0.,0.);
    lastPoint = new PFPoint(0.,0.);
    legendPoint = new PFPoint(0.,0.);
    String defaultType = DEFAULT_TYPE();
    legendsTable = new NSMutableDictionary();
        // Starts from an empty display list, dropping shapes left by any earlier run.
        flush();
        // A background file supplies the image and its size; SizeInPixels is then not read here.
        if (settings.objectForKey(BACKGROUND)!=null) {
        gifImage = new GIFImage((String) settings.objectForKey(BACKGROUND));
        }
    initColors();
        if (gifImage==null) {
            frame.origin.x = 0.;
            frame.origin.y = 0.;
            frame.size.width = _doubleValueForObject (((NSArray) settings.objectForKey(SIZE)).objectAtIndex(0));
            frame.size.height = _doubleValueForObject (((NSArray) settings.objectForKey(SIZE)).objectAtIndex(1));
        gifImage = new GIFImage((int) frame.size.width, (int) frame.size.height);
        // Only a newly created image is filled with BackgroundColor.
        addBackgroundColor(bgdColor);
        } else {
            frame.size.width = gifImage.width();
            frame.size.height = gifImage.height();
        }
    initSizes();
    initFormats();
        // No data: centre the NoDataYet text using the title font metrics, render it and return
        // without axes or plots.
        if (!initMaxMins ()) {
        double          width;
        String           noDataString = (String) settings.objectForKey (NO_DATA_YET);
        FontMetrics fontMetrics;
        fontMetrics = gifImage().getFontMetrics (titleFont);
        width = (fontMetrics.stringWidth(noDataString))/2.0;
        PFPoint originPoint = new PFPoint((frame.size.width)/2.0 - width, (frame.size.height)/2.0-((fontMetrics.getHeight())/2.0));
        flush();
        addTextAtFontColor (noDataString, originPoint, titleFont, titleColor );
        draw();
        flush();
        return;
        }
    // the legend position is given in percents of the plot ranges
    legendPoint.x = LEGEND_POSITION_X(); legendPoint.y = LEGEND_POSITION_Y();
    // Example: position (80, 90) with x 0..50 and y 10..110 gives the legend corner (40, 100).
    legendPoint.x = legendPoint.x * (xMax - xMin)/100.; 
    legendPoint.y = legendPoint.y * (yMax - yMin)/100.;
    legendPoint.x = legendPoint.x + xMin;
    legendPoint.y = legendPoint.y + yMin;
        // Both copies start at the corner; addLegendFontColor then moves lastLegendPoint to grow
        // the box.
        firstLegendPoint= new PFPoint(legendPoint.x,legendPoint.y);
        lastLegendPoint= new PFPoint(legendPoint.x,legendPoint.y);
    initTics();
    // Grid, axes, box and border are queued before the plots, so plots are drawn after them.
    _prepareLayout();
        // Reset so object-axis plots are shifted by 0.1 per plot, starting from 0.
        _histogramCount = 0;
    NSDictionary		plotDictionary;
    int		i;
        for (i=0;i<_count;i++){
        plotDictionary = PLOT(i);
        String plotType = PLOTTYPE(i);
        Color plotC;
            if (plotDictionary.objectForKey(PLOT_COLOR)!=null) 
            plotC = colorFromArray((NSArray)plotDictionary.objectForKey(PLOT_COLOR));
            else plotC = plotColor;
            
            if (plotDictionary.objectForKey(TITLE)!=null) 
            legendsTable.setObjectForKey(plotC, plotDictionary.objectForKey(TITLE));
             
            // A plot's own Type wins; without it the top-level Type decides. A plot of an unknown
            // type draws nothing but still has its legend entry.
            if (((plotType==null)&&(LINE.equals(defaultType)))||(LINE.equals(plotType))) {
            addLines ((NSArray) plotDictionary.objectForKey(X_DATA), (NSArray) plotDictionary.objectForKey(Y_DATA), plotC);
            } else if (((plotType==null)&&(HIST.equals(defaultType)))||(HIST.equals(plotType))) {
        double            barWidth = 0.0, barWidthInPixels = 0.0;
                Color barBorderColor = null;
                if (plotDictionary.objectForKey(BAR_WIDTH)!=null)
                barWidth = _doubleValueForObject(plotDictionary.objectForKey(BAR_WIDTH));
                else if (settings.objectForKey(BAR_WIDTH)!=null) barWidth = _doubleValueForObject (settings.objectForKey(BAR_WIDTH));
                if (plotDictionary.objectForKey(BAR_WIDTH_IN_PIX)!=null)
                barWidthInPixels = _doubleValueForObject (plotDictionary.objectForKey(BAR_WIDTH_IN_PIX));
                else if (settings.objectForKey(BAR_WIDTH_IN_PIX)!=null) barWidthInPixels = _doubleValueForObject (settings.objectForKey(BAR_WIDTH_IN_PIX));
                if (plotDictionary.objectForKey(BAR_BORDER_COLOR)!=null)
                barBorderColor = colorFromArray ((NSArray) plotDictionary.objectForKey (BAR_BORDER_COLOR));
                else if (settings.objectForKey(BAR_BORDER_COLOR)!=null)
                barBorderColor = colorFromArray((NSArray) settings.objectForKey(BAR_BORDER_COLOR));
                // A nonzero BarWidth in plot units takes precedence; otherwise BarWidthInPixels is
                // converted, and 0 from both gives zero-width bars.
                if (barWidth!=0.0) {
                addHistograms ((NSArray) plotDictionary.objectForKey (X_DATA),
                (NSArray) plotDictionary.objectForKey (Y_DATA), plotC,
                 barWidth, barBorderColor);
                } else {addHistogramxArrayYArrayColorBarWidthInPixels ((NSArray)plotDictionary.objectForKey (X_DATA),
                (NSArray)plotDictionary.objectForKey (Y_DATA), plotC,
                 barWidthInPixels, barBorderColor);}
            } else if ((plotType==null)&&
            (DOT.equals(defaultType))||(DOT.equals(plotType))) {
            addDots ((NSArray) plotDictionary.objectForKey (X_DATA), (NSArray) plotDictionary.objectForKey (Y_DATA), plotC);
            }
        }
        // title color and size
    addCenterTitleFontColor ((String) settings.objectForKey (TITLE), titleFont, titleColor);
    
    String            yString = YAXIS_FLAG();
        
        // The y unit title goes right only for a secondary y axis, explicit or inherited; every
        // other case puts it on the left.
        if (((yString==null)&&(AXIS().equals(AXIS_SECONDARY)))||(AXIS_SECONDARY.equals(yString)))
                addRightTitleFontColor ((String) YAXIS().objectForKey(UNIT), yTitleFont, numberColor);
        else addLeftTitleFontColor ((String) YAXIS().objectForKey(UNIT), yTitleFont, numberColor);
        addBottomCenterTitleFontColor ((String) XAXIS().objectForKey(UNIT), xTitleFont, numberColor);
        // Queued last, so the legend box and text are drawn after everything else.
        addLegendBoxColor(axisColor);
    // draw renders the list into gifImage and flush then empties it, so the result lives only in
    // the image.
    draw();
    flush();
    }
    
/**
 * Lays the legend lines out in a temporary list swapped in for displayArray, so the box can be
 * queued before the text even though its size is known only after the text is placed. Without
 * BoxFlag YES the box gets a null border color.
 */
public void addLegendBoxColor (Color color) {
    NSMutableArray legendArray = null;
        if (LEGEND().equals(OUI)) {
    NSMutableArray savedDisplayArray = displayArray;
    displayArray = new NSMutableArray();
    String title;
    Color plotC;
    NSArray keysArray;
    int    i, keysNb;
    keysArray = legendsTable.allKeys();
        keysNb = (keysArray!=null)?(keysArray.count()):(0);
        for (i=0; i < keysNb; i++) {
        title = (String) keysArray.objectAtIndex(i);
        plotC = (Color) legendsTable.objectForKey(title);
        addLegendFontColor(title, legendFont, plotC);
        }
    legendArray = displayArray;
    displayArray = savedDisplayArray;
        }
        if (LEGEND().equals(OUI)) {
            if (!BOX().equals(OUI)) color = null;
        PFRectangle rect;
        // Box runs from the first to the last legend point; entries move downward in plot units,
        // so lastLegendPoint.y is the bottom edge.
        rect = new PFRectangle(firstLegendPoint.x, lastLegendPoint.y, 
                lastLegendPoint.x-firstLegendPoint.x ,
                firstLegendPoint.y - lastLegendPoint.y,
                bgdColor, color);
        displayArray.addObject(rect);
        displayArray.addObjectsFromArray(legendArray);
        }

    }

    /**
     * Scales a pixel size to plot units by drawFrame over frame; a zero drawFrame dimension leaves
     * that component in pixels. drawFrame must exist. Example: drawFrame width 50 on a 500-pixel
     * frame turns 10 pixels into 1.
     */
    public void convertAbsoluteSizeToPlot (PFSize size) {
        if (!(drawFrame.size.width==0)) {size.width = (drawFrame.size.width / frame.size.width) * size.width;}
        if (!(drawFrame.size.height==0)) {size.height = (drawFrame.size.height / frame.size.height) * size.height;}
    }

    /**
     * Inverse of convertAbsoluteSizeToPlot; without drawFrame the size is left unchanged.
     */
    public void convertPlotSizeToAbsolute (PFSize size) {
		if (drawFrame==null) return;
		if (!(drawFrame.size.width==0)) {size.width = (frame.size.width / drawFrame.size.width) * size.width;}
		if (!(drawFrame.size.height==0)) {size.height = (frame.size.height / drawFrame.size.height) * size.height;}
	}
    /**
     * Maps a plot point to pixels and flips y because pixel rows grow downward. Example: drawFrame
     * y from 0 to 100 on a 400-pixel frame maps y 25 to row 400 - 4*25 = 300.
     */
    public void convertPlotPointToAbsolute (PFPoint point) {
        if ((drawFrame!=null)&&!(drawFrame.size.width==0)) {point.x = frame.size.width / (drawFrame.size.width) * (point.x-drawFrame.origin.x) + frame.origin.x;} else {point.x = point.x + frame.origin.x;}
        if ((drawFrame!=null)&&!(drawFrame.size.height==0)) {point.y = ((frame.size.height - frame.size.height / (drawFrame.size.height) * (point.y-drawFrame.origin.y)) - frame.origin.y);} else {point.y = point.y + frame.origin.y;}
    }
    /**
     * The origin is flipped like any point while the size is only scaled, so for a positive height
     * the pixel origin is the rectangle's bottom edge.
     */
    public void convertPlotRectToAbsolute (PFRect rect) {
        convertPlotPointToAbsolute(rect.origin);
        convertPlotSizeToAbsolute(rect.size);
    }
    /**
     * Places one legend line at legendPoint and moves down one line. The first call, detected by
     * legendPoint still at the corner, first indents by one W width and drops 0.4 of a line.
     * lastLegendPoint keeps the widest line plus one W for the right edge and sits 0.2 of a line
     * below the last entry.
     */
    public void addLegendFontColor (String title, Font font, Color c) {
    FontMetrics fm;
        if (!(LEGEND().equals(OUI))) return;
        fm = gifImage().getFontMetrics(font);
    int           height = fm.getHeight();
    PFSize            size = new PFSize(fm.stringWidth(title), height);
    PFSize            size1 = new PFSize(fm.charWidth(WIDEST_CHAR), height);
        convertAbsoluteSizeToPlot (size);
        convertAbsoluteSizeToPlot (size1);
        // Still at the corner means no entry has been placed yet.
        if (legendPoint.y==firstLegendPoint.y) {
        // first entry: offset from the legend corner
            legendPoint.y = legendPoint.y - size1.height * 0.4;
            legendPoint.x = legendPoint.x + size1.width * 1;
        }
    addTextAtFontColor (title, legendPoint, font, c);
        legendPoint.y = legendPoint.y - size1.height * 1;
        lastLegendPoint.x = Math.max(lastLegendPoint.x, legendPoint.x + size.width + size1.width);
        lastLegendPoint.y = legendPoint.y - size1.height * 0.2;
    }

/**
 * Turns one plot's raw values into numeric coordinates: numbers unchanged, dates as seconds,
 * labels as their 1-based index in objects plus 0.1 times _histogramCount. Labels missing from
 * objects are dropped, so the result can be shorter. Example: objects [a, b, c], label c, with
 * _histogramCount 2 gives 3.2.
 */
protected NSArray _coordinatesForFormatArrayObjectsArray (int format, NSArray array, NSArray objects) throws ParseException { 
NSArray 	returnArray = null;
int		i, arraySize;
String	label, objectString;
        arraySize = (array!=null)?(array.count()):(0);
        switch (format) {
            case (DATA_DOUBLE):
            returnArray = array;
            break;
            case (DATA_DATE):
            returnArray = new NSMutableArray();
                for (i=0;i<arraySize;i++) {
                    ((NSMutableArray)returnArray).addObject(_timeIntervalForDate(array.objectAtIndex(i)));
                }
            break;
        case (DATA_OBJECT):
        double    j;
        int       objectsSize, k;
            returnArray = new NSMutableArray();
            for (i=0;i<arraySize;i++) {
                objectsSize = (objects!=null)?(objects.count()):(0);
                for (j=0,k=0;k<objectsSize;k++) {
                    objectString = (String) objects.objectAtIndex(k);
                    label = (String) array.objectAtIndex (i);
                        if (objectString.equals(label)) {
                        // successive plots are shifted a little so that their bars do not overlap
                        j = k+1; j = j + _histogramCount*.1;
                        ((NSMutableArray)returnArray).addObject (j);
                        break;
                    }
                }
            }
                // Advances once per object-axis conversion call and goes back to 0 after 5.
                _histogramCount ++; if (_histogramCount>5) _histogramCount = 0;
            break;
        }
    return returnArray;
    }
    
    /**
     * Draws consecutive points as a polyline clipped to the data range: a segment is kept when at
     * least one end is inside, with the outside end moved onto the range edge.
     */
    public void addLines (NSArray xArray, NSArray yArray, Color color) {
    NSArray 	xArrayCoordinates, yArrayCoordinates;
    PFPoint			nextPoint = new PFPoint(0.,0.);
        first = false;
        // The clip rectangle is the data range, not the widened graph range.
        PFRect rec = new PFRect(xMin, yMin, xMax-xMin, yMax-yMin);
        try {
        xArrayCoordinates = _coordinatesForFormatArrayObjectsArray(xFormat, xArray, xObjects);
        yArrayCoordinates = _coordinatesForFormatArrayObjectsArray(yFormat, yArray, yObjects);
        } catch (ParseException e) {throw new NSForwardException (e);}
    int xSize = (xArrayCoordinates!=null)?(xArrayCoordinates.count()):(0);
    int     i =1;
        for (;i<xSize;i++) {
        nextPoint.x = _doubleValueForObject (xArrayCoordinates.objectAtIndex(i));
        lastPoint.x = _doubleValueForObject (xArrayCoordinates.objectAtIndex(i-1));
        nextPoint.y = _doubleValueForObject (yArrayCoordinates.objectAtIndex(i));
        lastPoint.y = _doubleValueForObject (yArrayCoordinates.objectAtIndex(i-1));
            if ((rec.containsPoint(nextPoint)) 
            || (rec.containsPoint(lastPoint))) { 
            // Clipping changes lastPoint and nextPoint, but both are reloaded from the arrays on
            // the next pass, so it never carries over; addLineToColor then draws from the clipped
            // lastPoint.
            _pointsToPlot (rec, lastPoint, nextPoint);
            addLineToColor (nextPoint, color);
            }
        }
    }
    /**
     * The pixel width is converted with the current drawFrame scale.
     */
    public void addHistogramxArrayYArrayColorBarWidthInPixels (NSArray xArray,
      NSArray yArray, Color barColor, double barWidthInPixels, Color borderColor) {
    PFSize            size = new PFSize(barWidthInPixels,0.0);
        convertAbsoluteSizeToPlot (size);
        addHistograms (xArray, yArray, barColor, size.width, borderColor);
    }

    /**
     * Bars rise from the baseline, 0 moved into the y range, to y and are clamped to the x and y
     * ranges; values below the baseline hang down. Example: yMin -10, x 3, y -4 and width 1 give a
     * bar at x 2.5..3.5 from -4 up to 0.
     */
    public void addHistograms (NSArray xArray,
      NSArray yArray, Color barColor, double barWidth, Color borderColor) {
    NSArray			yArrayCoordinates, xArrayCoordinates;
    int     i;
    double  x, y;
        PFRect rect = new PFRect(0.,0.,0.,0.);
        if ((xArray==null)||(yArray==null)) return;
        if (xArray.count()!=yArray.count()) return;
        try {
        xArrayCoordinates = _coordinatesForFormatArrayObjectsArray(xFormat, xArray, xObjects);
        yArrayCoordinates = _coordinatesForFormatArrayObjectsArray(yFormat, yArray, yObjects);
        } catch (ParseException e) {throw new NSForwardException (e);}
    int xSize = (xArrayCoordinates!=null)?(xArrayCoordinates.count()):(0);
        for (i=0; i<xSize;i++) {
            x = _doubleValueForObject(xArrayCoordinates.objectAtIndex(i));
            y = _doubleValueForObject(yArrayCoordinates.objectAtIndex(i));
        // The left edge is clamped to xMin; the right edge is clamped to xMax and then turned into
        // a width.
        rect.origin.x = Math.max (xMin, (x-barWidth/2));
        // Baseline: 0 pulled into the y range.
        rect.origin.y = Math.min (yMax, Math.max (yMin, 0.));
        rect.size.width = Math.min (xMax, (x+barWidth/2));
        rect.size.width -= rect.origin.x;
            // Values below the baseline hang down from it, clipped at yMin.
            if (y<rect.origin.y) {
                rect.size.height = rect.origin.y-Math.max (yMin, y);
                rect.origin.y = Math.max (yMin, y);
            } else {
                rect.size.height = Math.min (yMax, y)-rect.origin.y;
            }
        PFRectangle rectangle = new PFRectangle(rect, barColor, borderColor);
        displayArray.addObject(rectangle);
        }
    }

    /**
     * Marks each point inside the data range with a small plus sign; points outside are skipped,
     * not clipped.
     */
    public void addDots (NSArray xArray, NSArray yArray, Color color) {
    NSArray			xArrayCoordinates, yArrayCoordinates;
    PFPoint         left = new PFPoint(0.,0.), right = new PFPoint(0.,0.);
    double     	x, y;
        PFRect rec = new PFRect(xMin, yMin, xMax-xMin, yMax-yMin);
        // Arms reach a quarter of the average number glyph on each side. Example: an average glyph
        // of 8 by 12 pixels gives arms of 2 and 3 pixels.
        PFSize size = new PFSize((xNumSize.width+yNumSize.width)/2,(xNumSize.height+yNumSize.height)/2);
        convertAbsoluteSizeToPlot (size);
        try {
        xArrayCoordinates = _coordinatesForFormatArrayObjectsArray(xFormat, xArray, xObjects);
        yArrayCoordinates = _coordinatesForFormatArrayObjectsArray(yFormat, yArray, yObjects);
        } catch (ParseException e) {throw new NSForwardException (e);}
    int xSize = (xArrayCoordinates!=null)?(xArrayCoordinates.count()):(0);
        for (int i=0;i<xSize;i++) {
        x = _doubleValueForObject(xArrayCoordinates.objectAtIndex(i));
        y = _doubleValueForObject(yArrayCoordinates.objectAtIndex(i));
            if (rec.containsPoint(x,y)) { 
            left.x = x - size.width/4.;
            left.y = y;
            right.x = x + size.width/4.;
            right.y = y;
            PFSegment segment = new PFSegment(left, right, 1.0, color);
            displayArray.addObject(segment);
            left.y = y - size.height/4.;
            left.x = x;
            right.y = y + size.height/4.;
            right.x = x;
            segment = new PFSegment(left, right, 1.0, color);
            displayArray.addObject(segment);
            }
        }
    }
    /**
     * Pen-style drawing: draws from lastPoint to point unless first is set, then copies point into
     * lastPoint and clears first, so callers may reuse their point object.
     */
    public void addLineToColor (PFPoint point, Color color) {
                if (!first) {addLineFromToColor (lastPoint, point, color);}
                first = false;
                lastPoint.x  = point.x;
                lastPoint.y = point.y;
        }
    public void addLineToColorWidth (PFPoint point, Color color, double width) {
                if (!first) {addLineFromToColorWidth (lastPoint, point, color, width);}
                first = false;
                lastPoint.x  = point.x;
                lastPoint.y = point.y;
        }
    
    /**
     * Null text is ignored; point is in plot units, and the label is given this plot.
     */
    public void addTextAtFontColor (String text, PFPoint point, Font font, Color color) {
        if (text == null ) return;
        PFLabel textObject = new PFLabel(point, text, font, this, false, color);
            displayArray.addObject(textObject);
    }
    
    /**
     * Same as addTextAtFontColor but marks the label as vertical.
     */
    public void addVerticalTextAtFontColor (String text, PFPoint point, Font font, Color color) {
        if (text == null ) return;
        PFLabel textObject = new PFLabel(point, text, font, this, true, color);
        displayArray.addObject(textObject);
    }

     /**
      * Vertical text, so width is the font height and height is the W width times the length.
      * Centred on the y range and placed left of the y numbers.
      */
     public void addLeftTitleFontColor (String unit, Font font, Color color) {
        if (unit == null ) return;
    PFPoint   origin = new PFPoint(0.,0.);
        FontMetrics 	fm;
        fm = gifImage().getFontMetrics(font);
    PFSize            size = new PFSize(fm.getHeight(),fm.charWidth(WIDEST_CHAR)*unit.length());
    PFSize marginSize = yNumSize.copy();
        convertAbsoluteSizeToPlot(marginSize);
        convertAbsoluteSizeToPlot(size);
        // A centred y axis has no numbers at the left edge, so the title only needs one and a half
        // title widths of room.
        if ((AXIS_CENTERED.equals(YAXIS_FLAG()))||((YAXIS_FLAG()==null)&&(AXIS_CENTERED.equals(AXIS())))) {
        origin.x = xMin - (size.width*1.5);
        } else {
        origin.x = xMin - ((2+_YNumbersMaxLength())*marginSize.width + size.width);
        }
    origin.y = (yMax+yMin)/2 - size.height/2;
    addVerticalTextAtFontColor (unit, origin, font, color);
    }
    /**
     * Places the vertical unit title right of the y numbers of a secondary axis, centred on the y
     * range.
     */
    public void addRightTitleFontColor (String unit, Font font, Color color) {
        if (unit == null ) return;
    PFPoint   origin = new PFPoint(0.,0.);
        FontMetrics 	fm;
        fm = gifImage().getFontMetrics(font);
    PFSize            size = new PFSize(fm.getHeight(),fm.charWidth(WIDEST_CHAR)*unit.length());
        convertAbsoluteSizeToPlot (size);
    PFSize            marginSize = yNumSize.copy();
        convertAbsoluteSizeToPlot (marginSize);
    origin.x = xMax + (2+_YNumbersMaxLength())*marginSize.width;
    origin.y = (yMax+yMin)/2 - size.height/2;
    addVerticalTextAtFontColor (unit, origin, font, color);
}
    /**
     * Centres the chart title over the x range, 1.5 title heights above yMax, raised 2.5 number
     * heights more when x numbers are drawn at the top.
     */
    public void addCenterTitleFontColor (String title, Font font, Color color) {
    PFPoint          origin = new PFPoint(0.,0.);
        if (title == null ) return;
        FontMetrics 	fm;
        fm = gifImage().getFontMetrics(font);
    PFSize            size = new PFSize(fm.stringWidth(title), fm.getHeight());
        convertAbsoluteSizeToPlot (size);
        origin.x = (xMax+xMin)/2-size.width/2;
        origin.y = yMax + 1.5 * size.height;
    String           xAxisFlagString, axisString = AXIS();
        xAxisFlagString = XAXIS_FLAG();
        if ((AXIS_SECONDARY.equals(xAxisFlagString))||(xAxisFlagString==null)&&(AXIS_SECONDARY.equals(axisString))
            ||(AXIS_BOTH.equals(xAxisFlagString))||(xAxisFlagString==null)&&(AXIS_BOTH.equals(axisString))) {
        PFSize            marginSize = xNumSize.copy();
        convertAbsoluteSizeToPlot(marginSize);
        origin.y = origin.y + 2.5 * marginSize.height;
        }
    addTextAtFontColor (title, origin, font, color);
    }
    /**
     * Centres the x unit title three number heights below yMin, moved 2.5 number heights up when
     * no numbers are drawn at the bottom.
     */
    public void addBottomCenterTitleFontColor (String unit, Font font, Color color) {
    PFPoint            origin = new PFPoint(0.,0.);
        if (unit == null ) return;
        FontMetrics 	fm;
        fm = gifImage().getFontMetrics(font);
    PFSize            titleSize = new PFSize(fm.stringWidth(unit), fm.getHeight());
    PFSize            marginSize = xNumSize.copy();
        convertAbsoluteSizeToPlot(titleSize);
        convertAbsoluteSizeToPlot(marginSize);
        origin.x = (xMax+xMin)/2-titleSize.width/2;
        origin.y = (yMin) - 3 * marginSize.height;
    String           xAxisFlagString, axisString = AXIS();
        xAxisFlagString = XAXIS_FLAG();
        if ((AXIS_SECONDARY.equals(xAxisFlagString))||(xAxisFlagString==null)&&(AXIS_SECONDARY.equals(axisString))
            ||(AXIS_CENTERED.equals(xAxisFlagString))||(xAxisFlagString==null)&&(AXIS_CENTERED.equals(axisString))) {
            origin.y += 2.5*marginSize.height;
        }
    addTextAtFontColor (unit, origin, font, color);
    }
    
    
    /**
     * Queues grid lines, then axes with their tics and numbers, then the box and border. Per-axis
     * flags override the top-level ones; BOTH adds both axes, and an unknown flag adds none.
     */
    protected void _prepareLayout () {
    String xgridFlagString, ygridFlagString, xAxisFlagString, axisString, yAxisFlagString, gridString;
        xgridFlagString = XGRID_FLAG();
        ygridFlagString = YGRID_FLAG();
        xAxisFlagString = XAXIS_FLAG();
        yAxisFlagString = YAXIS_FLAG();
        axisString = AXIS();
        gridString = GRID();
        if (OUI.equals(xgridFlagString) || (xgridFlagString==null)&&(OUI.equals(gridString))) {
        addXGrid();
        }
        if (OUI.equals(ygridFlagString) || (ygridFlagString==null)&&(OUI.equals(gridString))) {
        addYGrid();
        }
        if (AXIS_MAIN.equals(xAxisFlagString)||(xAxisFlagString==null)&&((axisString==null)||axisString.equals(AXIS_MAIN)))
        addXMainAxis();
        if (AXIS_SECONDARY.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_SECONDARY.equals(axisString))
        addXSecondaryAxis();
        if (AXIS_BOTH.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_BOTH.equals(axisString)) {
            addXMainAxis();
            addXSecondaryAxis();
        }
        if (AXIS_CENTERED.equals(xAxisFlagString)||(xAxisFlagString==null)&&AXIS_CENTERED.equals(axisString)) {
        addXCenteredAxis();
        }
        if (AXIS_MAIN.equals(yAxisFlagString)||(yAxisFlagString==null)&&AXIS_MAIN.equals(axisString))
        addYMainAxis();
        if (AXIS_SECONDARY.equals(yAxisFlagString)||(yAxisFlagString==null)&&AXIS_SECONDARY.equals(axisString))
        addYSecondaryAxis();
        if (AXIS_BOTH.equals(yAxisFlagString)||(yAxisFlagString==null)&&AXIS_BOTH.equals(axisString)) {
            addYMainAxis();
            addYSecondaryAxis();
        }
        if (AXIS_CENTERED.equals(yAxisFlagString)||(yAxisFlagString==null)&&AXIS_CENTERED.equals(axisString)) {
        addYCenteredAxis();
        }
        // The box is drawn for BoxFlag YES, or when the top-level GridFlag is YES and YAxis has no
        // GridFlag of its own.
        if ((OUI.equals(BOX())||(ygridFlagString==null) && OUI.equals(gridString))) {
        addBox();
        }
        // BorderFlag is compared as given, without upper-casing.
        if ((OUI.equals((String)settings.objectForKey(BORDER_FLAG)))) {
        addBorder();
        }
    }
    
    /**
     * Frames the whole widened graph range with BorderWidthInPixels, inset by half the width so
     * the stroke stays inside; widths below 1 draw nothing.
     */
    public void addBorder () {
    double width;
    PFPoint         point1, point2, point3, point4;
    width = _doubleValueForObject(settings.objectForKey(BORDER_WIDTH));
        if (width<1) return;
    PFSize            half = new PFSize(width/2., width/2.);
        convertAbsoluteSizeToPlot(half);
        point1 = new PFPoint((xMinGraph)+half.width, (yMinGraph)+half.height);
        point2 = new PFPoint((xMaxGraph)-half.width, (yMinGraph)+half.height);
        point3 = new PFPoint((xMaxGraph)-half.width, (yMaxGraph)-half.height);
        point4 = new PFPoint((xMinGraph)+half.width, (yMaxGraph)-half.height);
        addLineFromToColorWidth (point1, point2, borderColor, width);
        addLineFromToColorWidth (point2, point3, borderColor, width);
        addLineFromToColorWidth (point3, point4, borderColor, width);
        addLineFromToColorWidth (point4, point1, borderColor, width);
    }
    
    /**
     * Fills the frame in pixels directly on the image, not through the display list.
     */
    public void addBackgroundColor (Color c) {
    gifImage.filledRect((int) frame.origin.x, (int) frame.origin.y, 
    (int) frame.size.width, (int) frame.size.height, c);
    }
    
    /**
     * Draws the data range outline as a closed polyline; first is set before so the first call
     * only places the pen, and after so a later addLineToColor starts fresh.
     */
    public void addBox() {
    PFPoint         firstCorner = new PFPoint(xMin,yMin);
    PFPoint         nextCorner = new PFPoint(xMax,yMin);
        this.first = true;
        addLineToColor(firstCorner, axisColor);
        addLineToColor(nextCorner, axisColor);
        nextCorner.y = yMax;
        addLineToColor(nextCorner, axisColor);
        nextCorner.x = xMin;
        addLineToColor(nextCorner, axisColor);
        addLineToColor(firstCorner, axisColor);        
        this.first = true;
}
    
    /**
     * Vertical lines at steps of xNum from _firstNum up to xMax, at most 100, skipping those left
     * of xMin.
     */
    public void addXGrid () {
    double     x;
        if (xNum==0) return;
    PFPoint   bottomOfLine = new PFPoint(0.,0.), topOfLine = new PFPoint(0.,0.);
    PFSegment segment;
        x = _firstNum(xMin, xNum, xFormat);
        for (int i=0;(x<=xMax)&&i<100;i++, x = x + xNum) {
            bottomOfLine.y = yMin;
            topOfLine.y = yMax;
            bottomOfLine.x = x;
            topOfLine.x = x;
            segment = new PFSegment(bottomOfLine, topOfLine, LINE_WIDTH, gridColor);
            if (x>=xMin)
            displayArray.addObject(segment);
        }
    }


    /**
     * Horizontal lines at steps of yNum from _firstNum up to yMax, at most 100, skipping those
     * below yMin.
     */
    public void addYGrid () {
    double     y;
        if (yNum==0) return;
        y = _firstNum(yMin, yNum, yFormat);
    int          i =0;
    PFPoint   leftOfLine = new PFPoint(0.,0.), rightOfLine = new PFPoint(0.,0.);
    PFSegment segment;
    for (;(y<=yMax)&&i<100;i++, y = y + yNum) {
            leftOfLine.x = xMin;
            rightOfLine.x = xMax;
            leftOfLine.y = y;
            rightOfLine.y = y;
            segment = new PFSegment(leftOfLine, rightOfLine, LINE_WIDTH, gridColor);
            if (y>=yMin)
            displayArray.addObject(segment);
        }
    }
    /**
     * Axis line along the bottom of the data range, with tics and numbers below it.
     */
    public void addXMainAxis() {
    PFPoint         leftOfAxis = new PFPoint(xMin,yMin);
    PFPoint         rightOfAxis = new PFPoint(xMax,yMin);
    PFSegment       segment = new PFSegment(leftOfAxis, rightOfAxis, LINE_WIDTH,axisColor);
        displayArray.addObject(segment);
        addTicsAndNumbersForXAxisAt (leftOfAxis);
    }
    /**
     * Axis line along the top; its position at yMax makes tics and numbers go upward.
     */
    public void addXSecondaryAxis() {
    PFPoint         leftOfAxis = new PFPoint(xMin,yMax);
    PFPoint         rightOfAxis = new PFPoint(xMax,yMax);
    PFSegment       segment = new PFSegment(leftOfAxis, rightOfAxis, LINE_WIDTH,axisColor);
        displayArray.addObject(segment);
        addTicsAndNumbersForXAxisAt (leftOfAxis);
        }
    /**
     * Axis line across the middle of the y range, with tics and numbers below it.
     */
    public void addXCenteredAxis() {
    PFPoint         leftOfAxis = new PFPoint(xMin,(yMax+yMin)/2);
    PFPoint         rightOfAxis = new PFPoint(xMax,(yMax+yMin)/2);
    PFSegment       segment = new PFSegment(leftOfAxis, rightOfAxis, LINE_WIDTH,axisColor);
        displayArray.addObject(segment);
        addTicsAndNumbersForXAxisAt (leftOfAxis);
        }

    /**
     * Left axis line; tics are queued before the line, so the line is drawn after them.
     */
    public void addYMainAxis() {
    PFPoint         leftOfAxis = new PFPoint(xMin,yMin);
    PFPoint         rightOfAxis = new PFPoint(xMin,yMax);
    PFSegment       segment = new PFSegment(leftOfAxis, rightOfAxis, LINE_WIDTH,axisColor);
        addTicsAndNumbersForYAxisAt (leftOfAxis);
        displayArray.addObject(segment);
        }
    /**
     * Right axis line; its position at xMax puts tics and numbers right of it.
     */
    public void addYSecondaryAxis() {
    PFPoint         leftOfAxis = new PFPoint(xMax,yMin);
    PFPoint         rightOfAxis = new PFPoint(xMax,yMax);
    PFSegment       segment = new PFSegment(leftOfAxis, rightOfAxis, LINE_WIDTH,axisColor);
        addTicsAndNumbersForYAxisAt (leftOfAxis);
        displayArray.addObject(segment);
        }
    /**
     * Axis line through the middle of the x range, with tics and numbers left of it.
     */
    public void addYCenteredAxis() {
    PFPoint         leftOfAxis = new PFPoint((xMax+xMin)/2,yMin);
    PFPoint         rightOfAxis = new PFPoint((xMax+xMin)/2,yMax);
    PFSegment       segment = new PFSegment(leftOfAxis, rightOfAxis, LINE_WIDTH,axisColor);
        addTicsAndNumbersForYAxisAt (leftOfAxis);
        displayArray.addObject(segment);
    }

    /**
     * Tics start at the first numbered position and step by xTics; numbered marks reach a full
     * number height and carry a label. Both loops skip values left of xMin.
     */
    public void addTicsAndNumbersForXAxisAt (PFPoint position) {
    String          label;
    double     x, y, ticY;
    boolean              firstOne = true;
    int     numberOfXObjects = (xObjects!=null)?(xObjects.count()):(0);    
    PFPoint         top = new PFPoint(0.,0.), bottom = new PFPoint(0.,0.);
    PFSize            ticSize = new PFSize(xNumSize.width * 0.5,xNumSize.height * 0.5);
    PFSize            marginSize = xNumSize.copy();
        convertAbsoluteSizeToPlot(ticSize);
        convertAbsoluteSizeToPlot(marginSize);
        // Only an axis exactly at yMax counts as secondary and grows upward; any other position
        // grows downward.
        if (position.y==yMax) {
        ticY = position.y + ticSize.height;
        y = position.y + marginSize.height;
        } else {
        ticY = position.y - ticSize.height;
        y = position.y - marginSize.height;
        }
        // xTics is doubled until at most 200 tics fit, and the doubled value stays in the field.
        if (!(xTics==0)) {	top.y = position.y;
        double low = _firstNum (xMin, xNum, xFormat);
                while (((xMax-low)/xTics)>200.0) xTics = 2*xTics;
                
                for (x=low;x<=xMax;x+=xTics) {
                bottom.x = x;
                top.x = x;
                bottom.y = ticY;
                PFSegment segment = new PFSegment(top, bottom, LINE_WIDTH, ticColor);
                if (x>=xMin)
                    displayArray.addObject(segment);
                }
        }
        
        if (xNum!=0) {
                top.y = position.y;
                double	low = _firstNum (xMin, xNum, xFormat);
                // The doubled spacing stays in xNum and is used by any later call.
                while (((xMax-low)/xNum)>100.0) {xNum = 2*xNum; low = _firstNum (xMin, xNum, xFormat);} // avoid drawing too many numbers along an axis.
            
                for (x=low;x<=xMax;x+=xNum) {
                    label = null;
                    bottom.x = x;
                    top.x = x;
                    bottom.y = y;
                    PFSegment segment = new PFSegment(top, bottom, LINE_WIDTH, ticColor);
                    if (x>=xMin)
                        displayArray.addObject(segment);
                    // x numbers go below the x axis, or above it for the secondary axis.
                if (position.y==yMax) 
                    bottom.y += marginSize.height*1.5;
                else bottom.y -= marginSize.height*0.5;
                    switch(xFormat) {
                        case DATA_DOUBLE:
                        label = ((DecimalFormat)xNumberFormat).format(x);
                        break;
                        case DATA_DATE :
                        Object obj;
                            if (xNumberFormat instanceof SimpleDateFormat)
                            obj = new Date((long)(x*1000));
                        else    
                            obj = new NSTimestamp((long)(x*1000));                            
                        label = xNumberFormat.format(obj);
                        // The first visible date label becomes two lines: month and day at the
                        // normal spot, then the full date with year one and a half number heights
                        // further out.
                        if (firstOne&&(x>=xMin)) {
                            firstOne = false;
                            bottom.x -= label.length()*(marginSize.width)*0.5;
                            addTextAtFontColor (firstLineDateFormat.format((Date)obj), bottom, xNumFont, numberColor);
                            label = secondLineDateFormat.format((Date)obj);
                            bottom.x = x;
                                if (position.y==yMax) 
                                bottom.y += marginSize.height*1.5;
                            else bottom.y -= marginSize.height*1.5;
                        }     
                        break;
                        case DATA_OBJECT :
                        // Labels exist for coordinates 1..count only; 0 and the margin slot past
                        // the last label stay blank. Example: labels [a, b] on x 0..3 give '', a,
                        // b, ''.
                        if ((x==0.)||(x>numberOfXObjects)) label = "";
                                else label = (String)xObjects.objectAtIndex((int)x-1);
                            break;
                    }
                    // Centres the label on x, taking the digit width as the width of every
                    // character.
                    bottom.x -= (marginSize.width)*label.length()*0.5;
                    if (x>=xMin)
                    addTextAtFontColor (label, bottom, xNumFont, numberColor);
                }
                }
    return;
    }

    /**
     * Y counterpart: an axis exactly at xMax puts tics and numbers on its right, any other
     * position puts them on the left, right-aligned by label length. Tics and numbers are each
     * capped at 100 by doubling yTics and yNum, which keep the doubled values.
     */
    public void addTicsAndNumbersForYAxisAt (PFPoint position) {
    String  label;
    double x, ticX;
    int     numberOfYObjects = (yObjects!=null)?(yObjects.count()):(0);
    double y, deltaY;
    PFPoint         left = new PFPoint(0.,0.), right = new PFPoint(0.,0.);
    PFSize            ticSize = new PFSize(yNumSize.width * 0.5, yNumSize.height * 0.5);
    PFSize            marginSize = yNumSize.copy();
        convertAbsoluteSizeToPlot(ticSize);
        convertAbsoluteSizeToPlot(marginSize);
        if (position.x==xMax) {
        ticX = position.x + ticSize.width;
        x = position.x + marginSize.width;
        } else {
        ticX = position.x - ticSize.width;
        x = position.x - marginSize.width;
        }
// tics
        if (!(yTics==0)) {	
                // Tics start at the first numbered position and skip values below yMin.
                left.x = position.x;
                y = _firstNum (yMin, yNum, yFormat); deltaY = yMax-y;
                    while ((deltaY/yTics)>100) yTics = 2 * yTics;
                    for (;y<=yMax;y+=yTics) {
                        right.y = y;
                        left.y = y;
                        right.x = ticX;
                        PFSegment segment = new PFSegment(left, right, LINE_WIDTH, ticColor);
                        if (y>=yMin)
                            displayArray.addObject(segment);
                    }
        }
// numbers 
        if (!(yNum==0)) {	
                // Numbered marks reach a full number width from the axis.
                left.x = position.x;
                    while (((yMax-_firstNum (yMin, yNum, yFormat))/yNum)>100) yNum = 2*yNum;	// prevent drawing too many numbers
                    for (y = _firstNum (yMin, yNum, yFormat);y<=yMax;y += yNum) {
                            label = null;					
                            right.y = y;
                            left.y = y;
                            right.x = x;
                            PFSegment segment = new PFSegment(left, right, LINE_WIDTH, ticColor);
                            if (y>=yMin)
                                displayArray.addObject(segment);
                                        switch(yFormat) {
                                        case DATA_DOUBLE:
                        label = ((DecimalFormat)yNumberFormat).format(y);
                                        break;
                        case DATA_DATE :
                        // Date values are refused on the y axis.
                        throw new IllegalArgumentException ("<"+getClass().getName()+"> Dates as Y values are not allowed !");
                        case DATA_OBJECT :
                                        if ((y==0.)||(y > numberOfYObjects)) label = "";
                                else label = (String)yObjects.objectAtIndex((int)y-1);
                                        break;
                    }
                                // Right side: text starts half a digit past the mark. Left side:
                                // it shifts left by the label length plus half a digit so it ends
                                // before the mark.
                                if (position.x==xMax) 
                                right.x += ticSize.width;
                                else right.x -= marginSize.width*(label.length()+.5);
                                // Raises the text a quarter of a number height in plot units.
                                right.y += ticSize.height * .5;                        
                                if (y>=yMin)
                                addTextAtFontColor (label, right, yNumFont, numberColor);
        }
        }    
    return;
    }


    
    /**
     * Fixed width 2.0, used for data lines and the box; addLineFromToColorWidth takes any width.
     */
    public void addLineFromToColor (PFPoint first, PFPoint second, Color color) {
    PFSegment segment;

        segment = new PFSegment(first, second, 2.0, color);
        displayArray.addObject(segment);
    }

    public void addLineFromToColorWidth (PFPoint first, PFPoint second, Color color, double pixWidth) {
    PFSegment segment;

        segment = new PFSegment(first, second, pixWidth, color);
        displayArray.addObject(segment);
    }


    public GIFImage gifImage () {
        return gifImage;
    }
    
    /**
     * Renders queued shapes in insertion order into gifImage; the list itself is kept, so a second
     * call draws them again.
     */
    public void draw() {
        if (displayArray!=null) {
        java.util.Enumeration	current = displayArray.objectEnumerator();
        PFObject objectToDraw;
            while (current.hasMoreElements()) {
            objectToDraw = (PFObject) current.nextElement();
            objectToDraw.drawInGIFPlot(this);
            }
        }
    }
    
    /**
     * Replaces the list rather than clearing it, so a reference held elsewhere, as in
     * addLegendBoxColor, keeps its contents.
     */
    public void flush() {
        displayArray = new NSMutableArray();
    }

        /**
         * Needs gifImage, so it is valid only once generateGraph has run.
         */
        public NSData imageData () {
                return new NSData(gifImage.imageData());
        }
    /**
     * Before an image exists, SizeInPixels is read here as strings, while generateGraph also
     * accepts numbers there.
     */
    public int imageWidth () {
        if (gifImage!=null) return gifImage.width();
        return Integer.parseInt((String)((NSArray)settings.objectForKey(SIZE)).objectAtIndex(0));
    }

    public int imageHeight () {
        if (gifImage!=null) return gifImage.height();
        return Integer.parseInt((String)((NSArray)settings.objectForKey(SIZE)).lastObject());
    }
    
    
    /**
        * saves the graph in a permanent file. 
    */
    public void writeToFile(String filename) {  
    // Any failure is rethrown as a RuntimeException naming the file.
    try {
    gifImage.writeToFile(filename);
    } catch (Exception e) {
        throw new RuntimeException ("<"+getClass().getName()+"> Unable To Save GIF To File '"+filename+"' for reason:\n"+e.toString());   
        }

    }

    /**
     * Returns the dictionary the plot reads from, typed as a plain NSDictionary.
     */
    public NSDictionary settings() {return settings;}

	// convenience methods taking raw coordinates
	public void addLineTo (double x, double y, Color color) {addLineToColor (new PFPoint(x,y), color);}
	public void addWideLineTo (double x, double y, Color color, double width) {addLineToColorWidth (new PFPoint(x,y), color, width);}
	/**
	 * Coordinates are plot units, as with every add method.
	 */
	public void addLine (double x1, double y1, double x2, double y2, Color color) {addLineFromToColor (new PFPoint(x1,y1), new PFPoint(x2,y2), color);}
	public void addWideLine (double x1, double y1, double x2, double y2, Color color, double width) {addLineFromToColorWidth (new PFPoint(x1,y1), new PFPoint(x2,y2), color, width);}
	/**
	 * The point sets where tics and numbers start; y exactly at yMax makes them grow upward.
	 */
	public void addTicsAndNumbersForXAxis (double x1, double y1) {addTicsAndNumbersForXAxisAt (new PFPoint(x1,y1));}
	public void addTicsAndNumbersForYAxis (double x1, double y1) {addTicsAndNumbersForYAxisAt (new PFPoint(x1,y1));}
	
}
