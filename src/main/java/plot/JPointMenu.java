package plot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Menu that shows at most maxNumberOfElements entries at once and scrolls the window while a "..."
 * item is armed.
 */
public class JPointMenu extends JMenu implements ChangeListener
{
    /**
     * Holds every item; only the window starting at from is attached to the menu.
     */
    protected Vector elements = null;
    protected JMenuItem up=null;
    protected JMenuItem down=null;
    protected int from=0;
    protected int maxNumberOfElements=20;
    protected Thread thread=null;

    public JPointMenu(String title)
    {
	super(title);
	elements = new Vector();
	from=0;

	up = new JMenuItem("...");
	up.addChangeListener(this);
	down = new JMenuItem("...");
	down.addChangeListener(this);
    }

    public JMenuItem add(JMenuItem menuItem)
    {
	// Any change resets the view to the top.
	from=0;
	elements.add(menuItem);
	remake();

	return menuItem;
    }

    /**
     * Each arrow takes a slot from the window. With 100 items and from=5 both arrows show, so
     * items 5 to 22 appear: 18 items plus 2 arrows make 20.
     */
    protected void remake()
    {
	int n=0;
	super.removeAll();
	if(from>0 && elements.size()>maxNumberOfElements)
	{
	    n++;
	    super.add(up);
	}
	if(from+maxNumberOfElements<elements.size())
	{
	    // reserve a slot for the "down" item added after the visible items
	    n++;
	}

	for(int i=from;(i<from+maxNumberOfElements-n && i<elements.size()) ; i++)
	{
	    JMenuItem item = (JMenuItem)elements.get(i);
	    super.add(item);
	}
	
	if(from+maxNumberOfElements<elements.size())
	{
	    super.add(down);
	}

	updateUI();
    }

    public void remove(JMenuItem item)
    {
	from=0;
	elements.remove(item);
	remake();
    }

    public static void main(String [] args)
    {
	JFrame frame = new JFrame("test");

	JMenuBar menuBar = new JMenuBar();
	frame.setJMenuBar(menuBar);
	
	JPointMenu menu = new JPointMenu("Test menu");
	for(int i=0;i<100;i++)
	{
	    menu.add(new JMenuItem(new StringBuffer("_").append(i).toString()));
	}

	menuBar.add(menu);

	
	frame.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { System.exit(0); } });
	
	frame.setSize(100,100);
	frame.setVisible(true);

	
    }

    /**
     * Arming an arrow starts a thread scrolling one step every 100 ms; disarming stops it. Other
     * changes of the arrow's model, such as a click, start no second thread.
     */
    public void stateChanged(ChangeEvent e)
    {
	if(e.getSource().equals(down))
	{
	    if(down.isArmed())
	    {
		if(thread==null)
		{
		    thread = new MyThread(this,true);
		    thread.start();
		}
	    }
	    else if(thread!=null)
	    {
		((MyThread)thread).done();
		thread=null;
	    }
	    return;
	}
	else if(e.getSource().equals(up))
	{
	    if(up.isArmed())
	    {
		if(thread==null)
		{
		    thread = new MyThread(this,false);
		    thread.start();
		}
	    }
	    else if(thread!=null)
	    {
		((MyThread)thread).done();
		thread=null;
	    }
	    return;
	}
    }


    static class MyThread extends Thread
    {
	protected boolean down=false;
	protected volatile boolean stop=false;

	protected JPointMenu owner = null;
	public MyThread(JPointMenu menu, boolean down)
	{
	    super("thread");
	    owner=menu;
	    this.down=down;
	}

	public void done()
	{
	    stop=true;
	}

	public void run()
	{
	    final boolean[] end={false};
	    for(;;)
	    {
		if(stop || end[0])
		    break;

		try
		{
		    Thread.sleep(100);
		}
		catch(Exception e)
		{}

		// Each step runs on the event thread, where Swing and the menu's own calls also change
		// the menu and from.
		try
		{
		    SwingUtilities.invokeAndWait(new Runnable()
		    {
			public void run()
			{
			    if(down)
			    {
				owner.from++;
				// Scrolling stops once the window would run past the last element; the "up"
				// item takes one of its slots, so the last window starts one later.
				if(owner.from+owner.maxNumberOfElements-1>owner.elements.size())
				    end[0]=true;
				else
				    owner.remake();
			    }
			    else
			    {
				owner.from--;
				if(owner.from<0)
				    end[0]=true;
				else
				    owner.remake();
			    }
			}
		    });
		}
		catch(Exception e){}
	    }
	}
    }
}
