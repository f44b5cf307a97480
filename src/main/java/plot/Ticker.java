package plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/** Animated ticker component. It loads a page that is RDF formatted (i.e. RSS)
  * and extracts the titles and descriptions and displays them in a horizontally
  * scrolling ticker. 
  */
public class Ticker extends JComponent implements Runnable
{ // Ticker
  
  // Public
  public String address;
  public String message=null;
  
  // Private
  private Thread thread=null;            // Thread for animation
  /**
   * With 2 pixels every 50 ms, the text scrolls at about 40 pixels per second.
   */
  private int scrollDelay=50;             // Delay between shifts. 
  private int scrollPixels=2;             // Pixels to shift each time
  private int imageWidth=0;               // Total width of rendered image
  private String fontName="Times";
  private int fontSize=12;
  private int offset=0;
  private Dimension dimension=null;
  private FontMetrics fontMetrics=null;
  private Graphics offGraphics=null;
  private Dimension offDim=null;
  private Image offImage=null;
  private Vector imageVector=null;
  
  public Ticker()
  { // Ticker
    super();
  } // Ticker
  
  public void init(String address)
  { // init
    this.address = address;    
  } // init

  /** RDF sources that are cycled through. Titles and descriptions are found by
    * direct string matching on <title> and <description> tags within the
    * received text.
    */
  String addresses[] =
    { 
      "http://slashdot.org/slashdot.rdf", 
      "http://www.kde.org/dotkdeorg.rdf",
      "http://www.tradesims.com/AEX.rdf",
      "http://slashdot.org/askslashdot.rdf",
      "http://freshmeat.net/backend/fm.rdf",
      "http://www.linuxde.org/backends/news.rdf", 
      "http://www.linuxsecurity.com/linuxsecurity_hybrid.rdf", 
      "http://www.hotwired.com/webmonkey/meta/headlines.rdf"
      };
  /**
   * Index into addresses of the feed currently shown. run() wraps it with modulo.
   */
  int number=0;
  public void init(int number)
  { // init
    // Any number at or past the end of addresses starts again at the first entry.
    if(number<addresses.length)
    { // Within array, choose
      this.number=number;
      init(addresses[number]);
    } // Within array, choose
    else
    { // Outside array, reset to start
      init(0);    
    } // Outside array, reset to start
  } // init

  public void start()
  { // start
    // stop() clears thread, so a later start() makes a new Thread. A Thread object can only be
    // started once.
    if(thread==null)
    { // thread
      thread = new Thread(this);
    } // thread
    
    thread.start();
  } // start
  
  public void stop()
  { // stop
    // run() compares the current thread with this field, so clearing it ends the loop after the
    // current sleep.
    thread = null;
  } // stop
  
  public void run()
  { // run
    // The first feed is fetched on the animation thread, not in init(), and only after the first
    // paint: getMessage() and renderText() use the size and font metrics that paint() records.
    while(fontMetrics==null)
    { // wait for paint
      try
      { // sleep
        Thread.sleep(scrollDelay);
      } // sleep
      catch(InterruptedException e)
      { // caught
        return;
      } // caught
    } // wait for paint
    if(message==null)
    { // no message
      getMessage();
    } // no message
    
    while(Thread.currentThread()==thread)
    { // run loop
      try
      { // sleep
        Thread.sleep(scrollDelay);
      } // sleep
      catch(InterruptedException e)
      { // caught
        break;
      } // caught
      
      offset-=scrollPixels;
      // paint draws each image at twice offset plus the widths of the images before it. At minus
      // half of imageWidth the whole strip is therefore off the left edge. For example, with
      // imageWidth 800 the feed changes at offset -400, where 2*(-400)+800 = 0.
      if(offset<=(0-(imageWidth/2)))
      { // time for a new one
        number=(number+1)%addresses.length;
        init(number);
        getMessage();
        // dimension is set by paint(), so at least one paint must have happened before this point.
        offset=dimension.width;
      } // time for a new one
      
      repaint();
    } // run loop
  } // run
 
  /** Reads message from address, slices it up into individual strings and adds to 
    * imageVector.
    */
  private void getMessage()
  { // getMessage()
    if(imageVector==null)
    { // create
      imageVector=new Vector();
    } // create
    repaint();
    // Images from the previous feed are dropped before the new one is read.
    imageVector.removeAllElements();
    
    // The stream is closed however the reading or rendering ends.
    try(BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                            new URL(address).openStream())))
    { // input

      String newstring;
      message="";
      imageWidth=0;
      Color c=Color.red;
      newstring="";
      String concat="";
      // Lines are joined without separators, so a tag split across lines still matches as one
      // string.
      while((newstring = in.readLine()) != null)
      { // while
        concat = concat+newstring;
      } // while      
      String newMessage;
      LinkedList newList = new LinkedList();
      // The text is scanned one character at a time. Scanning stops when fewer than 4 characters
      // remain.
      while(concat.length()>=4)
      { // search
        if(concat.startsWith("<title>"))
        { // title
          // 7 is the length of "<title>". Scanning continues from just after the opening tag, so
          // the text it captured is scanned again.
          concat=concat.substring(7);
          int index = concat.indexOf("</title>");
          newList.addLast(concat.substring(0,index));
        } // title
        else
        { // not title 
          if(concat.startsWith("<description>"))
          { // description
            // 13 is the length of "<description>".
            concat=concat.substring(13);
            int index = concat.indexOf("</description>");
            newList.addLast(concat.substring(0,index));
          } // description
          else
          { // advance one character
            concat=concat.substring(1);
          } // advance one character
        } // not title
      } // search
      
      Iterator it = newList.iterator();
      while(it.hasNext())
      { // add to list
        newMessage=(String)it.next();

        // A space on each side keeps neighbouring items from touching on screen.
        newMessage=" "+newMessage+" ";

        // If rendering fails, the method returns at once. Images already added are kept, and the
        // offset reset below is skipped.
        try
        { // render
          Image image=renderText(newMessage, c);
          imageVector.addElement(image);
          imageWidth+=image.getWidth(null);
        } // render
        catch(Exception e)
        { // error
          // ignore
          return;
        } // error
        
        // Colours alternate red and blue so that adjacent items can be told apart.
        if(c==Color.red)
        { // red
          c=Color.blue;
        } // red
        else
        { // blue
          c=Color.red;
        } // blue
      } // add to list
      // The new strip starts at the right edge of the component.
      offset=dimension.width;
    } // input
    catch (MalformedURLException mue)
    {
      // ignore
    }
    catch(IOException ioe)
    { // caught IO Exception
      // skip
    } // caught IO Exception
  } // getMessage
  
  private Image renderText(String message, Color c)
  { // renderText()
    // fontMetrics is set by paint(), so rendering needs at least one paint first. The image is 5
    // pixels taller than the font, and the baseline is moved down by the same 5 pixels.
    int height=fontMetrics.getHeight();
    Image image = createImage(fontMetrics.stringWidth(message),height+5);
    Graphics g = image.getGraphics();
    g.setFont(new Font(fontName,Font.PLAIN,fontSize));
    g.setColor(c);
    g.drawString(message,0,fontMetrics.getAscent()+5);
    return(image);
  } // renderText

  public void paint(Graphics g)
  { // paint(Graphics g)
    super.paint(g);
    // Size and font metrics are recorded here for use by run() and renderText().
    dimension=getSize();
    // The metrics are those of the font renderText draws with.
    g.setFont(new Font(fontName,Font.PLAIN,fontSize));
    fontMetrics=g.getFontMetrics();

    if(imageVector==null)
      { // exit on null
        return;
      } // exit on null
      else synchronized(imageVector)
      { // within vector
        // getMessage() cannot empty the vector while it is drawn.
        int passed=0;
        for(int i=0; i<imageVector.size(); i++)
        { // within
          Image image=(Image)(imageVector.elementAt(i));
          // pos already includes offset, and the draw call adds offset again. This is why run()
          // switches feeds at half the width.
          int pos=offset+passed;
          if((pos+image.getWidth(null)>=0)|| (pos<=dimension.width))
          { // paint
            g.drawImage(image,offset+pos,0,null);
          } // paint
          passed+=image.getWidth(null);
        } // within
      } // within vector

  } // paint(Graphics g)
  
  public void update(Graphics g)
  { // update(Graphics g)
    super.update(g);

    // The back buffer is recreated on first use and whenever the component size changes.
    if((offGraphics==null)||(dimension.width!=offDim.width)||(dimension.height!=offDim.height))
    { // new data
      offDim=dimension;
      offImage=createImage(dimension.width,dimension.height);
      offGraphics=offImage.getGraphics();
    } // new data
    
    // Clearing first stops the previous frame from showing through the scrolled images.
    offGraphics.clearRect(0,0,dimension.width,dimension.height);
    paint(offGraphics);
    
    g.drawImage(offImage,0,0,null);
  } // update(Graphics g)
  
  public static void main (String[] args)
  { // main
    JFrame frame = new JFrame("test");
    Ticker ticker=new Ticker();
    ticker.init(0);
    JPanel contentPanel = new JPanel();
    contentPanel.add(ticker, BorderLayout.CENTER);
    ticker.setSize(100,100);
    ticker.setPreferredSize(new Dimension(100,100));
    frame.getContentPane().add(contentPanel, BorderLayout.CENTER);
    frame.pack();
    frame.addWindowListener(new WindowAdapter()
    { // adapter
      public void windowClosing(WindowEvent e)
      { // close
        System.exit(0);
      } // close
    } // adapter
    ); // adapter
    frame.setVisible(true);
    ticker.start();
  } // main

} // Ticker
