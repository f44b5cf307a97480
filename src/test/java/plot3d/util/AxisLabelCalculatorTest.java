/*
 * Checks that AxisLabelCalculator picks round steps inside the range, with as many decimals as the
 * step needs, and gives each label its place as a fraction of the range. A range of zero width
 * gets one label at 0.
 */
package plot3d.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class AxisLabelCalculatorTest {

    private static AxisLabelCalculator labels(double min, double max) {
        AxisLabelCalculator calc = new AxisLabelCalculator();
        calc.createNewLabels(min, max);
        return calc;
    }

    @Test
    public void roundStepsInsideTheRangeWithTheirPlaceOnTheAxis() {
        AxisLabelCalculator calc = labels(0, 1);
        assertArrayEquals(new String[] { "0.0", "0.2", "0.4", "0.6", "0.8", "1.0" }, calc.getLabels());
        assertArrayEquals(new double[] { 0, 0.2, 0.4, 0.6, 0.8, 1 }, calc.getPositions(), 1e-9);

        calc = labels(3, 47);
        assertArrayEquals(new String[] { "10", "20", "30", "40" }, calc.getLabels());
        // A position is the label's offset over the span: 10 on 3 to 47 sits at (10 - 3) / 44,
        // about 0.159.
        assertEquals((10 - 3) / 44.0, calc.getPositions()[0], 1e-9);
        assertEquals((40 - 3) / 44.0, calc.getPositions()[3], 1e-9);

        assertArrayEquals(new String[] { "-1.0", "-0.5", "0.0", "0.5", "1.0" }, labels(-1, 1).getLabels());
        // Steps of 0.0002 are printed with four decimals.
        assertArrayEquals(new String[] { "0.0020", "0.0022", "0.0024", "0.0026", "0.0028", "0.0030" },
                labels(0.002, 0.003).getLabels());
    }

    @Test
    public void anEmptyRangeGetsOneLabel() {
        AxisLabelCalculator calc = labels(5, 5);
        assertArrayEquals(new String[] { "5" }, calc.getLabels());
        assertArrayEquals(new double[] { 0 }, calc.getPositions(), 0);
    }
}
