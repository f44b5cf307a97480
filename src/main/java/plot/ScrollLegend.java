package plot;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.Timer;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.event.LegendChangeEvent;

/**
 * A legend that scrolls its items up through the space it has when there are more than fit.
 * Each step fires a legend change, so the chart that listens to it redraws.
 */
public class ScrollLegend extends StandardLegend implements ActionListener {

    /**
     * Pixels the items are moved up by; 0 shows the first item at the top.
     */
    protected double offset = 0;

    /**
     * How far the items reach past the available area at the last draw, in pixels.
     */
    protected double overflow = 0;

    /**
     * True once the legend was drawn since the last step; a legend that is no longer drawn stops
     * scrolling.
     */
    protected boolean drawn = false;

    protected Timer timer = new Timer(100, this);

    /**
     * The legend is not yet registered with the chart: JFreeChart.setLegend does that.
     */
    public static ScrollLegend createInstance(JFreeChart chart) {
        return new ScrollLegend();
    }

    public Rectangle2D draw(Graphics2D g2, Rectangle2D available, ChartRenderingInfo info) {
        // The items are laid out first on a copy of g2 that paints nothing, and the areas of the
        // item entities give how far they reach.
        Graphics2D layout = (Graphics2D)g2.create();
        layout.setClip(0, 0, 0, 0);
        ChartRenderingInfo layoutInfo = new ChartRenderingInfo();
        super.draw(layout, available, layoutInfo);
        layout.dispose();

        double top = available.getMinY();
        double bottom = available.getMaxY();
        Iterator it = layoutInfo.getEntityCollection().iterator();
        while(it.hasNext()) {
            Rectangle2D area = ((ChartEntity)it.next()).getArea().getBounds2D();
            top = Math.min(top, area.getMinY());
            bottom = Math.max(bottom, area.getMaxY());
        }
        overflow = (available.getMinY() - top) + (bottom - available.getMaxY());
        drawn = true;

        if(overflow <= 0) {
            offset = 0;
            timer.stop();
            return super.draw(g2, available, info);
        }

        // With 100 pixels of overflow, offset runs from 0 to 100: at 0 the first item is at the
        // top of the area, at 100 the last one is at its bottom.
        timer.start();
        Shape clip = g2.getClip();
        g2.clip(available);
        double shift = (available.getMinY() - top) - offset;
        g2.translate(0, shift);
        // The entities would stand where the items were before the shift, so none are recorded.
        Rectangle2D remaining = super.draw(g2, available, null);
        g2.translate(0, -shift);
        g2.setClip(clip);
        return remaining;
    }

    /**
     * One scrolling step of two pixels; after the last item it starts again from the first.
     */
    public void actionPerformed(ActionEvent e) {
        if(!drawn) {
            timer.stop();
            return;
        }
        drawn = false;
        offset += 2;
        if(offset > overflow)
            offset = 0;
        notifyListeners(new LegendChangeEvent(this));
    }
}
