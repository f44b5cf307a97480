/*
 * Formats doubles after dividing them by ten to the given power, using one NumberFormat shared by
 * every instance, so setFractionDigits on one instance affects all.
 */
package plot3d.data;

import java.text.NumberFormat;

public final  class DoubleNumberFormatter {
	private static NumberFormat formatter=null;
	private int power;
	public DoubleNumberFormatter(int power){
		if(formatter==null){
			formatter=NumberFormat.getInstance();
		}
		this.power=power;
	}
	
	public void setFractionDigits(int fractDigits){
		formatter.setMinimumFractionDigits(fractDigits);
		formatter.setMaximumFractionDigits(fractDigits);
	}
	
	
	public String format(double d){
		return formatter.format(power==0?d:d/Math.pow(10, power));
	}
	
}
