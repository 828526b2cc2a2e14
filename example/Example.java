import com.brimemex.plot.GIFPlot;

/**
 * Draws the chart that a settings file describes into a GIF file: java Example settings.graph chart.gif
 */
public class Example {
    public static void main(String[] args) {
        GIFPlot plot = new GIFPlot();
        plot.addContentsOfFile(args[0]);
        plot.generateGraph();
        plot.writeToFile(args[1]);
    }
}
