package plot3d.util;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class TimeAxisCalculator {
}
