package plot;

import java.awt.Component;

import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * Background thread that shows a tooltip one second after the latest showPopup call. A newer
 * request made during that second restarts the delay.
 */
public class TooltipManager extends Thread {

	protected Component owner = null;
	protected JToolTip tooltip = null;
	protected int x = 0;
	protected int y = 0;
	protected boolean newTooltip = false;
	protected Thread thread;
	protected Popup popup = null;
	protected boolean isSleeping = false;

	public TooltipManager() {
		super("TooltipManager");
		thread = this;
	}

	public synchronized void showPopup(Component owner, JToolTip tooltip, int x, int y) {
		// Repeating the same owner and tooltip leaves the pending or shown popup as it is.
		if ((this.owner != null) && (this.tooltip != null)) {
			if (this.owner.equals(owner) && this.tooltip.equals(tooltip)) {
				return;
			}
		}
		if (popup != null) {
			popup.hide();
			popup = null;
		}
		this.owner = owner;
		this.tooltip = tooltip;
		this.x = x;
		this.y = y;
		newTooltip = true;
		try {
			// isSleeping is true only during the delay. An interrupt cuts the sleep short, and
			// otherwise notifyAll wakes the wait().
			if (isSleeping)
				thread.interrupt();
			else
				notifyAll();
		} catch (Exception e) {
		}

	}

	public synchronized void hidePopup(JToolTip tooltip) {
		if ((this.tooltip != null) && this.tooltip.equals(tooltip)) {
			if (popup != null) {
				popup.hide();
				popup = null;
			}
			owner = null;
			this.tooltip = null;
			newTooltip = false;
			return;
		}

	}

	public void run() {
		while (true) {
			synchronized (this) {
				isSleeping = false;
				while ((owner == null) || !newTooltip) {
					try {
						wait();
					} catch (Exception e) {
					}
				}
				isSleeping = true;
				// The flag is cleared, under the lock, before sleeping. A request that arrives
				// during the delay sets it again, and the loop then starts over. An interrupt
				// left from a request that came after the last sleep is cleared too, so it cannot
				// cut the next delay short.
				newTooltip = false;
				Thread.interrupted();
			}

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}

			synchronized (this) {
				isSleeping = false;
				if (newTooltip)
					continue;
				// If hidePopup cleared owner during the delay, nothing is shown.
				if (owner == null)
					continue;
				if (popup != null) {
					popup.hide();
					popup = null;
				}
				popup = PopupFactory.getSharedInstance().getPopup(owner, tooltip, x, y);
				popup.show();
			}
		}
	}
}
