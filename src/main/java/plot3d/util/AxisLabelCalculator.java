package plot3d.util;

/**
 * Round labels for an axis: steps of 1, 2 or 5 times a power of ten, about five of them over the
 * range, each with its position as a fraction of the axis from min (0) to max (1).
 */
public class AxisLabelCalculator {

    private String[] labels;
    private double[] positions;

    public void createNewLabels(double min, double max) {
        double range = max - min;
        if (!(range > 0)) {
            labels = new String[] { format(min, 0) };
            positions = new double[] { 0 };
            return;
        }
        double mag = Math.pow(10, Math.floor(Math.log10(range / 5)));
        double f = range / 5 / mag;
        double step = (f < 1.5 ? 1 : f < 3.5 ? 2 : f < 7.5 ? 5 : 10) * mag;
        int decimals = (int) Math.max(0, -Math.floor(Math.log10(step) + 1e-9));
        long first = (long) Math.ceil(min / step - 1e-9);
        long last = (long) Math.floor(max / step + 1e-9);
        int n = (int) (last - first + 1);
        labels = new String[n];
        positions = new double[n];
        for (int i = 0; i < n; i++) {
            double v = (first + i) * step;
            labels[i] = format(v, decimals);
            positions[i] = Math.max(0, Math.min(1, (v - min) / range));
        }
    }

    private static String format(double v, int decimals) {
        return String.format("%." + decimals + "f", v + 0.0).replaceFirst("^-(0\\D?0*)$", "$1");
    }

    public String[] getLabels() {
        return labels;
    }

    public double[] getPositions() {
        return positions;
    }
}
