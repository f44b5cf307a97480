package plot3d.util;

/**
 * Values shared by the series charts.
 */
public class Constants {

    /**
     * The series palette as RGB in 0..1. The dark colours come first and suit a white background,
     * the light ones a dark background; SeriesDataset.verifyBackground keeps those that stand out.
     */
    private static final float[][] COLORS = {
        {1.0f, 0.0f, 0.0f},     // red
        {0.0f, 0.0f, 1.0f},     // blue
        {0.0f, 0.5f, 0.0f},     // dark green
        {0.5f, 0.0f, 0.5f},     // purple
        {0.0f, 0.4f, 0.6f},     // teal
        {0.0f, 0.0f, 0.0f},     // black
        {1.0f, 1.0f, 0.0f},     // yellow
        {0.0f, 1.0f, 1.0f},     // cyan
        {0.5f, 1.0f, 0.5f},     // light green
        {1.0f, 0.5f, 1.0f},     // pink
        {1.0f, 1.0f, 1.0f},     // white
    };

    /**
     * @return a new copy of the palette on each call, so callers may change its rows
     */
    public static float[][] getColors() {
        float[][] colors = new float[COLORS.length][];
        for (int i = 0; i < colors.length; i++)
            colors[i] = COLORS[i].clone();
        return colors;
    }
}
