/*
 * Demo entry point that shows an XYLinePanel in a 500×500 window and streams 360 points into three
 * series, stamped time+i, calling updateSeries after each point; closing the window exits the
 * process.
 */
package plot3d;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class Test {

	public Test() {
		super();
	}

	
	public static void main(String[] args) {
		JFrame f = new JFrame("test");
		f.getContentPane().setLayout(new BorderLayout());
		XYLinePanel chart = new XYLinePanel(f, "x", "yLabel", "z");
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		f.getContentPane().add(chart,BorderLayout.CENTER);
		f.setSize(500,500);
		f.setVisible(true);
		f.setTitle("Title test");
		try {
			Thread.sleep(100);
		} catch (Exception e) {}
		long time = System.currentTimeMillis();
		for (int i = 0 ; i < 360;  i++) {
			// cpu_usr is a step between -50 and -5, while the other two series are sine and cosine
			// over i degrees, spanning -50 to 150 and 50 to 250.
			if (i >= 50 && (i <= 100 || i >= 200)){
        chart.addPoint("cpu_usr", (time + i), -5.0);				
			} else {
        chart.addPoint("cpu_usr", (time + i), -50.0);				
			}
			chart.addPoint("cpu_sys", (time + i), 50 + 100 * Math.sin(i * Math.PI / 180));
			chart.addPoint("cpu_idle", (time + i), 150 + 100 * Math.cos(i * Math.PI / 180));
			chart.updateSeries();
		}
		chart.updateSeries();
		chart.repaint();
		f.getContentPane().repaint();

	}
}
