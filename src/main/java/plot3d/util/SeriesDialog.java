/*
 * Shows a modal dialog that lists series names and lets the user build new series from them by
 * average, integral, neted (one input each), sum (two or more) or diff (two ordered inputs). Each
 * new series is stored in derivedSeries under its toString() and appended to the list, so it can
 * feed later derivations like any original name. Because the dialog is modal, the constructor
 * returns only after Ok or Cancel hides it; the caller then reads ret(). On Ok, ret() holds the
 * selected entries, each a DerivedMLSeries if its name is a derivedSeries key and the plain String
 * otherwise. The nested SumDialog and DiffDialog follow the same pattern: construct, which blocks,
 * then call ret().
 */
package plot3d.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import plot3d.DerivedMLSeries;

/**
 * This class define an dialog that allows the user to create new
 * series either by one (neted, avg and integral) or two or more 
 * numeric series (sum, diff)
 *
 */
public class SeriesDialog extends JDialog implements ActionListener {
    /**
     * Used only to fill the list and to decide which buttons start enabled; later derived entries
     * are added to the list model, not to this array.
     */
    protected String[] series;
    /**
     * Maps each derived series' toString() to its DerivedMLSeries. A list entry that is a key
     * stands for that object, and any other entry is an original series name. Entries are only
     * ever added while the dialog is open.
     */
    protected Hashtable derivedSeries;

    // buttons section
    protected JButton avgButton;
    protected JButton intgButton;
    protected JButton sumButton;
    protected JButton diffButton;
    protected JButton netedButton;
    
    // list section
    protected JList seriesList;
    
    // ok and cancel
    protected JButton okButton;
    protected JButton cancelButton;
    
    /**
     * Both are set at the end of the constructor: _dialog is this dialog and parents the option
     * panes, and _owner is the frame on which SumDialog and DiffDialog are centred.
     */
    protected JDialog _dialog;
    protected JFrame _owner;
    /**
     * Stays null until Ok is pressed, and Cancel resets it to null.
     */
    protected Object[] ret;
    
    /**
     * The dialog is built fully before setVisible(true), which blocks for a modal dialog, so all
     * components and listeners must exist by then.
     */
    public SeriesDialog( JFrame frame, String[] series) {
        super( frame, "Define series", true);
        this.series = series;
        setSize(300, 300);
        // Centres on the frame: with frame x = 100 and width 800, and dialog width 300, x = 100 +
        // (800 - 300) / 2 = 350. getWidth() gives 300 only because setSize runs first.
        setLocation(frame.getX()
                    + (frame.getWidth() - getWidth()) / 2,
                    frame.getY()
                    + (frame.getHeight() - getHeight()) / 2);
        derivedSeries = new Hashtable();
        
        // create the overall panel
        JPanel panel = new EnhancedJPanel();
        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( panel, BorderLayout.CENTER);
        panel.setLayout( new BorderLayout());
        
        // create the center panel
        JPanel centerPanel = new JPanel();
        centerPanel.setOpaque(false);
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));

        // buttons section
        JPanel bp = new JPanel();
        bp.setOpaque(false);
        bp.setLayout( new BoxLayout(bp, BoxLayout.Y_AXIS));
        bp.setBorder( BorderFactory.createLoweredBevelBorder());
        // label
        JLabel label = new JLabel("New series");
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new FlowLayout());
        p.add(label);
        bp.add( Box.createVerticalStrut(5));
        bp.add(p);
        bp.add( Box.createVerticalStrut(5));
        // buttons
        avgButton = new JButton("Average");
        avgButton.addActionListener(this);
        // Sum and diff are disabled with fewer than two input series, the others with none. This
        // also ensures srs[0] exists when a selection prompt opens.
        if (series.length == 0)
            avgButton.setEnabled(false);
        p = new JPanel();
        p.setOpaque(false);
        p.setLayout( new BorderLayout() );
        p.add( avgButton, BorderLayout.CENTER);
        bp.add(p);
        intgButton = new JButton("Integral");
        intgButton.addActionListener(this);
        if (series.length == 0)
            intgButton.setEnabled(false);
        p = new JPanel();
        p.setOpaque(false);
        p.setLayout( new BorderLayout() );
        p.add( intgButton, BorderLayout.CENTER);
        bp.add(p);
        sumButton = new JButton("Sum");
        sumButton.addActionListener(this);
        if (series.length == 0 || series.length == 1)
            sumButton.setEnabled(false);
        p = new JPanel();
        p.setOpaque(false);
        p.setLayout( new BorderLayout() );
        p.add( sumButton, BorderLayout.CENTER);
        bp.add(p);
        diffButton = new JButton("Diff");
        diffButton.addActionListener(this);
        if (series.length == 0 || series.length == 1)
            diffButton.setEnabled(false);
        p = new JPanel();
        p.setOpaque(false);
        p.setLayout( new BorderLayout() );
        p.add( diffButton, BorderLayout.CENTER);
        bp.add(p);
        netedButton = new JButton("Neted");
        netedButton.addActionListener(this);
        if (series.length == 0)
            netedButton.setEnabled(false);
        p = new JPanel();
        p.setOpaque(false);
        p.setLayout( new BorderLayout() );
        p.add( netedButton, BorderLayout.CENTER);
        bp.add(p);
        centerPanel.add( bp );
        JPanel seriesPanel = new JPanel();
        seriesPanel.setOpaque(false);
        seriesPanel.setLayout( new BorderLayout() );
        JPanel lp = new JPanel();
        lp.setOpaque( false);
        lp.setLayout(new FlowLayout());
        label = new JLabel("Defined series:");
        lp.add( label);
        seriesPanel.add( lp, BorderLayout.NORTH);
        // series section
        DefaultListModel model = new DefaultListModel();
        // Holds the original names first and then each derived name in creation order. Multiple
        // intervals let Ok return several series at once.
        seriesList = new JList( model );
        seriesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for ( int i = 0; i < series.length; i ++ )
            model.addElement( series[i] );
        // Preselects the first series, so pressing Ok without a click returns it.
        seriesList.setSelectedIndex(0);
        seriesPanel.add(new JScrollPane(seriesList));
        seriesPanel.setBorder( BorderFactory.createLoweredBevelBorder());
        centerPanel.add( seriesPanel);
        
        // ok and cancel section
        bp = new JPanel();
        bp.setOpaque( false);
        bp.setLayout( new FlowLayout() );
        okButton = new JButton("Ok");
        okButton.addActionListener( this );
        bp.add(okButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener( this );
        bp.add(cancelButton);
        _dialog = this;
        _owner = frame;
        
        panel.add( centerPanel, BorderLayout.CENTER);
        panel.add(bp, BorderLayout.SOUTH);
        // For this modal dialog, setVisible(true) blocks until an action handler calls
        // setVisible(false), so toFront() and the constructor's return come only after the user
        // finishes.
        setVisible( true );
        toFront();
    }
    
    /**
     * Returns null after Cancel, or when the window is closed without pressing Ok, since ret is
     * then never assigned. Otherwise it returns a mix of String and DerivedMLSeries elements.
     */
    public Object[] ret() {
        return ret;
    }

    /**
     * Each derive branch prompts the user and returns early if a prompt gives null. It then builds
     * the series from the stored object when the chosen name is a derivedSeries key, and from the
     * name otherwise. Finally it registers the new series, appends it and selects it.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        DefaultListModel model = (DefaultListModel)seriesList.getModel();
        // Snapshots the current model on each event, so series derived earlier in this session are
        // offered as inputs.
        String[] srs = new String[model.getSize()];
        for (int i = 0; i < srs.length; i++) srs[i] = (String) model.get(i);
        if (src.equals( avgButton )) {
            // avg button pressed
            String ser = (String)JOptionPane.showInputDialog( _dialog, "Select the series", "Series selection", JOptionPane.QUESTION_MESSAGE, null, srs, srs[0] );
            if (ser == null) return;
            // The interval is asked for in minutes, with "1" as the default.
            String intervalText =  JOptionPane.showInputDialog(_dialog,
                            "Please enter the average interval: (min)",
                            "1" );
            if (intervalText == null) return;
            long interval = 0;
            try {
            	// Converts minutes to milliseconds: "1" gives 60000 and "1.5" gives 90000. The
            	// cast truncates, so "0.00001" (0.6 ms) becomes 0. Text that fails to parse shows
            	// a message, and nothing is created.
            	interval = (long)(Double.parseDouble( intervalText ) * 60 * 1000);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog( this, "Incorrect value");
                return;
            }
            DerivedMLSeries newSeries = null;
            // The source is passed either as a one-element derived array with null names or as a
            // one-element name array with null derived, never both.
            if (derivedSeries.containsKey( ser ) ) {
                DerivedMLSeries ds = (DerivedMLSeries)derivedSeries.get( ser );
                newSeries = new DerivedMLSeries( DerivedMLSeries.avgOp,
                								 null, new DerivedMLSeries[] {ds} );
            } else {
                newSeries = new DerivedMLSeries( DerivedMLSeries.avgOp, new String[]{ser}, null );
            }
            // The interval is set after construction, before the name is taken from toString().
            newSeries.setAvgInterval( interval );
            String newSeriesName = newSeries.toString();
            // put replaces any earlier entry with the same name, while the list model gains a
            // second, equal element.
            derivedSeries.put(newSeriesName, newSeries);
            model = (DefaultListModel)seriesList.getModel();
            model.addElement(newSeriesName);
            // Selects the first list entry equal to the name, replacing the previous selection and
            // scrolling to it, so an immediate Ok returns just the new series.
            seriesList.setSelectedValue(newSeriesName, true);
            
        } else if (src.equals( intgButton )) {
            //integral button pressed
            String ser = (String)JOptionPane.showInputDialog( _dialog, "Select the series", "Series selection", JOptionPane.QUESTION_MESSAGE, null, srs, srs[0] );
            if (ser == null) return;
            DerivedMLSeries newSeries = null;
            // Same source choice as the average branch, with no further parameter to ask for.
            if (derivedSeries.containsKey( ser ) ) {
                DerivedMLSeries ds = (DerivedMLSeries)derivedSeries.get( ser );
                newSeries = new DerivedMLSeries( DerivedMLSeries.intOp,
                								 null,
                								 new DerivedMLSeries[] {ds} );
            } else {
                newSeries = new DerivedMLSeries( DerivedMLSeries.intOp,
                								 new String[]{ser},
                								 null);
            }
            String newSeriesName = newSeries.toString();
            derivedSeries.put(newSeriesName, newSeries);
            model = (DefaultListModel)seriesList.getModel();
            model.addElement(newSeriesName);
            seriesList.setSelectedValue(newSeriesName, true);
        } else if (src.equals( sumButton )) {
            // sum button pressed
            String[] ser = new SumDialog( srs, _owner ).ret();
            // SumDialog returns null on Cancel. Fewer than two names creates nothing.
            if ( ser == null || ser.length < 2 ) return;
            // create the derived series
            DerivedMLSeries newSeries = null;
            // Splits the chosen names into stored derived objects and original names, keeping
            // selection order within each group.
            Vector ders = new Vector();
            Vector orig = new Vector();
            // classify the series names
            for (int i = 0; i < ser.length; i ++) {
                if ( derivedSeries.containsKey( ser[i])) {
                    ders.add( derivedSeries.get( ser[i]));
                } else {
                    orig.add( ser[i]);
                }
            }
            DerivedMLSeries[] derived = null;
            // An empty group is passed as null rather than as an empty array. For example, {t1,
            // t2} gives originals {t1, t2} and derived null, and {t1, X} with X derived gives one
            // of each.
            if (ders.size() != 0) {
                derived = new DerivedMLSeries[ders.size()];
                for (int i = 0; i < ders.size(); i ++ )
                    derived[i] = (DerivedMLSeries)ders.get( i );
            }
            String[] originals  = null;
            if (orig.size() != 0) {
                originals = new String[orig.size()];
                for (int i = 0; i < orig.size(); i ++)
                    originals[i] = (String)orig.get( i );
            }
            // create the derived series
            newSeries = new DerivedMLSeries( DerivedMLSeries.sumOp, originals, derived );
            String newSeriesName = newSeries.toString();
            derivedSeries.put(newSeriesName, newSeries);
            model = (DefaultListModel)seriesList.getModel();
            model.addElement(newSeriesName);
            seriesList.setSelectedValue(newSeriesName, true);
        } else if (src.equals( diffButton )) {
            // diff button pressed
            String[] ser = new DiffDialog( srs, _owner).ret();
            // Exactly two names are expected: index 0 becomes the first operand (setFrom) and
            // index 1 the second (setTo).
            if (ser == null || ser.length != 2 ) return;
            // create derived series for diffs
            DerivedMLSeries newSeries = new DerivedMLSeries( DerivedMLSeries.diffOp, null, null );
            // The diff starts with null sources, and each operand is set separately, as a stored
            // derived object or as a plain name.
            if (derivedSeries.containsKey( ser[0] ) ) {
                newSeries.setFrom( (DerivedMLSeries)derivedSeries.get( ser[0]) );
            } else {
                newSeries.setFrom( ser[0] );
            }
            if (derivedSeries.containsKey( ser[1] ) ) {
                newSeries.setTo( (DerivedMLSeries)derivedSeries.get( ser[1]) );
            } else {
                newSeries.setTo( ser[1] );
            }
            String newSeriesName = newSeries.toString();
            derivedSeries.put( newSeriesName, newSeries);
            model = (DefaultListModel)seriesList.getModel();
            model.addElement(newSeriesName);
            seriesList.setSelectedValue(newSeriesName, true);
        } else if (src.equals( netedButton )) {
            // neted button pressed
            String ser = (String)JOptionPane.showInputDialog( _dialog, "Select the series", "Series selection", JOptionPane.QUESTION_MESSAGE, null, srs, srs[0] );
            if (ser == null) return;
            // The choices are fixed, with "11" as the default, and the chosen string is passed
            // unchanged to setNeted.
            String neted =  (String)JOptionPane.showInputDialog(
                                            _dialog,
                                            "Neted selection",
                                            "Neted selection",
                                            JOptionPane.QUESTION_MESSAGE,
                                            null,
                                            new String[] { "11", "21","31", "51", "101"},
                                            "11" );
            
            if (neted == null) return;
            DerivedMLSeries newSeries = null;
            if (derivedSeries.containsKey( ser ) ) {
                DerivedMLSeries ds = (DerivedMLSeries)derivedSeries.get( ser );
                newSeries = new DerivedMLSeries( DerivedMLSeries.netedOp,
						 						 null,
						 						 new DerivedMLSeries[]{ds} );
            } else {
                newSeries = new DerivedMLSeries( DerivedMLSeries.netedOp,
										         new String[]{ser},
										         null );
            }
            newSeries.setNeted( neted );
            String newSeriesName = newSeries.toString();
            derivedSeries.put(newSeriesName, newSeries);
            model = (DefaultListModel)seriesList.getModel();
            model.addElement(newSeriesName);
            seriesList.setSelectedValue(newSeriesName, true);
            
        } else if (src.equals( okButton )) {
            // get selected values
            Object[] selected = seriesList.getSelectedValues();
            // Builds the result from the current list selection.
            if ( selected == null ) {
                ret = null;
                setVisible(false);
                return;
            }
            // One element per selected entry, in list order. A name that is a derivedSeries key is
            // replaced by its object, and any other name stays a String.
            ret = new Object[selected.length];
            for (int i = 0; i < ret.length; i++ ) {
                if (derivedSeries.containsKey( selected[i]))
                    ret[i] = derivedSeries.get( selected[i] );
                else
                    ret[i] = selected[i];
            }
            setVisible(false);
        } else if (src.equals( cancelButton )) {
            // Clears any earlier result before hiding, so the caller sees null.
            ret = null;
            setVisible(false);
        }
    }

    /**
     * Climbs the parent chain recursively until it reaches a Frame or Dialog, which is returned as
     * a Window, and returns null if the chain ends first. For example, a button inside a JDialog
     * yields that dialog.
     */
    static Window getWindowForComponent( Component parentComponent )
    throws HeadlessException {
        if ( parentComponent == null )
            return null;
        if ( parentComponent instanceof Frame || parentComponent instanceof Dialog )
            return (Window) parentComponent;
        return getWindowForComponent( parentComponent.getParent() );
    }

    /**
     * Modal picker over one multi-selection list whose Ok needs at least two items selected. The
     * constructor blocks until Ok or Cancel, after which ret() gives the chosen names.
     */
    static class SumDialog extends JDialog implements ActionListener, ListSelectionListener {
        private JList sList;
        private JButton ok, cancel;
        /**
         * Null until Ok is pressed, and reset to null by Cancel.
         */
        private String[] ret = null;
        
        public SumDialog( String[] series, JFrame frame )  {
            super( frame, "Choose the series", true);
            setSize( 200, 300 );
            setLocation(frame.getX() + ( frame.getWidth() - getWidth() ) / 2,
                        frame.getY() + ( frame.getHeight() - getHeight() ) / 2);
            JPanel panel = new EnhancedJPanel();
            getContentPane().setLayout( new BorderLayout());
            getContentPane().add( panel, BorderLayout.CENTER);
            panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ));
            
            // create the list label
            JPanel p = new JPanel();
            p.setOpaque( false );
            p.setLayout( new FlowLayout() );
            p.add( new JLabel("Choose from the series: ") );
            panel.add( p );
            panel.add( Box.createVerticalStrut( 5 ) );
            // the series list
            JPanel seriesPanel = new JPanel();
            seriesPanel.setOpaque( false );
            seriesPanel.setLayout( new BorderLayout( ) );
            // Items keep the order of the given array, which SeriesDialog passes as its current
            // list contents.
            DefaultListModel model = new DefaultListModel();
            sList = new JList( model );
            sList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
            for (int i = 0; i < series.length; i ++ ) {
                model.addElement( series[i] );
            }
            // The listener is added after this selection, before Ok exists; one item leaves Ok
            // disabled anyway.
            sList.setSelectedIndex( 0 );
            sList.addListSelectionListener( this );
            seriesPanel.add( new JScrollPane( sList ) );
            seriesPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
            panel.add( seriesPanel );
            // ok and cancel buttons section
            p = new JPanel();
            p.setOpaque( false );
            p.setLayout( new FlowLayout() );
            ok = new JButton("Ok");
            ok.addActionListener( this );
            // Enabled only by valueChanged, when a selection, by mouse or keyboard, leaves two or
            // more items selected.
            ok.setEnabled( false );
            p.add( ok );
            cancel = new JButton("Cancel");
            cancel.addActionListener(this );
            p.add( cancel );
            panel.add( Box.createVerticalStrut( 5 ) );
            panel.add( p );
            panel.add( Box.createVerticalStrut( 5 ) );

            setVisible(true);
            toFront();
        }        
        public String[] ret() {
            return ret;
        }
        /**
         * @see ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Ok can only be pressed with two or more items selected, so the result holds at least
            // two names, in list order.
            if ( e.getSource().equals( ok ) ) {
                Object[] selected = sList.getSelectedValues();
                if (selected != null ) {
                    ret = new String[selected.length];
                    for (int i = 0; i < ret.length; i ++ )
                        ret[i] = (String)selected[i];
                } else {
                    ret = null;
                }
                setVisible( false );
            } else if ( e.getSource().equals( cancel ) ) {
                ret = null;
                setVisible( false );
            }
        }


        /* (non-Javadoc)
         * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent e) {
            // Ok follows each finished selection change: the keyboard sends only these, and a
            // mouse drag sends one when the button is released.
            if ( !e.getValueIsAdjusting() ) {
                Object[] selected = sList.getSelectedValues();
                if ( selected != null && selected.length >= 2 ) {
                    ok.setEnabled( true );
                } else {
                    ok.setEnabled( false );
                }
            }
        }


    }
    
    /**
     * Modal picker with two single-selection lists, for the first and second operand of a
     * difference. The second list never offers the item currently selected in the first.
     */
    static class DiffDialog extends JDialog 
            implements ActionListener, ListSelectionListener {

        private JList fromList;
        private JList toList;
        private JButton ok, cancel;
        private String[] ret = null;
        /**
         * Kept so valueChanged can rebuild the second list from the full set.
         */
        private String[] sers;
        
        public DiffDialog( String[] series, JFrame frame ) {
            super( frame, "Choose the series", true);
            sers = series;
            setSize( 200, 300 );
            setLocation(frame.getX() + ( frame.getWidth() - getWidth() ) / 2,
                        frame.getY() + ( frame.getHeight() - getHeight() ) / 2);
            JPanel panel = new EnhancedJPanel();
            getContentPane().setLayout( new BorderLayout());
            getContentPane().add( panel, BorderLayout.CENTER);
            panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ));
            
            // create the list label
            JPanel p = new JPanel();
            p.setOpaque( false );
            p.setLayout( new FlowLayout() );
            p.add( new JLabel("Choose from the series: ") );
            panel.add( p );
            panel.add( Box.createVerticalStrut( 5 ) );
            // the series lists
            JPanel seriesPanel = new JPanel();
            seriesPanel.setOpaque( false );
            // Zero rows and two columns place the first list on the left and the second on the
            // right.
            seriesPanel.setLayout( new GridLayout( 0, 2 ) );
            // the from section
            DefaultListModel model = new DefaultListModel();
            fromList = new JList( model );
            fromList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION  );
            for (int i = 0; i < series.length; i ++ ) {
                model.addElement( series[i] );
            }
            // Preselected before the listener is attached, so this selection does not trigger a
            // refill.
            fromList.setSelectedIndex( 0 );
            fromList.addListSelectionListener( this );
            JPanel fromPanel = new JPanel();
            fromPanel.setOpaque(false);
            fromPanel.setLayout( new BoxLayout( fromPanel, BoxLayout.Y_AXIS ));
            JPanel lp = new JPanel();
            lp.setOpaque(false);
            lp.setLayout( new FlowLayout() );
            lp.add( new JLabel("First") );
            fromPanel.add( lp );
            fromPanel.add( new JScrollPane( fromList ));
            seriesPanel.add( fromPanel );
            
            // the to panel
            model = new DefaultListModel();
            toList = new JList( model );
            toList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            // Starts at 1, which gives the same contents valueChanged would build for the first
            // item, since removeElement would drop the element at index 0.
            for (int i = 1; i < series.length; i ++ ) {
                model.addElement( series[i] );
            }
            // Selects series[1], so Ok pressed at once returns {series[0], series[1]}. With a
            // single series this list is empty, and Ok returns null.
            toList.setSelectedIndex( 0 );
            JPanel toPanel = new JPanel();
            toPanel.setOpaque(false);
            toPanel.setLayout( new BoxLayout( toPanel, BoxLayout.Y_AXIS ));
            lp = new JPanel();
            lp.setOpaque(false);
            lp.setLayout( new FlowLayout() );
            lp.add( new JLabel("Second") );
            toPanel.add( lp );
            toPanel.add( new JScrollPane( toList ));
            seriesPanel.add( toPanel );

            seriesPanel.setBorder( BorderFactory.createLoweredBevelBorder() );
            panel.add( seriesPanel );
            // ok and cancel buttons section
            p = new JPanel();
            p.setOpaque( false );
            p.setLayout( new FlowLayout() );
            ok = new JButton("Ok");
            ok.addActionListener( this );
            p.add( ok );
            cancel = new JButton("Cancel");
            cancel.addActionListener(this );
            p.add( cancel );
            panel.add( Box.createVerticalStrut( 5 ) );
            panel.add( p );
            panel.add( Box.createVerticalStrut( 5 ) );

            setVisible(true);
            toFront();
            
        }
        
        public String[] ret() {
            return ret;
        }
        /**
         * @see ActionListener#actionPerformed(ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            if ( e.getSource().equals( ok ) ) {
                String from,to;
                from = (String)fromList.getSelectedValue();
                to = (String) toList.getSelectedValue();
                // The second list has no selection after a refill, so the user must pick in it
                // again or Ok yields null.
                if (from == null || to == null) {
                    ret = null;
                    setVisible( false );
                    return;
                }
                ret = new String[2];
                ret[0] = from;
                ret[1] = to;
                setVisible( false );
            } else if ( e.getSource().equals( cancel ) ) {
                ret = null;
                setVisible( false );
            }
        }


        /* (non-Javadoc)
         * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent e) {
            // Each finished change of the first list, by mouse or keyboard, refills the second.
            if ( !e.getValueIsAdjusting() ) {
                // get the offered value
                String sel = (String)fromList.getSelectedValue();
                // In single-selection mode this is null only when the first list's selection is
                // cleared.
                if (sel == null) return;
                // refill the toList
                DefaultListModel model = (DefaultListModel)toList.getModel();
                // Clearing the model also clears the second list's selection.
                model.removeAllElements();
                for (int i = 0; i < sers.length; i ++) {
                    model.addElement( sers[i] );
                }
                // removeElement drops only the first equal element, so a name listed twice stays
                // available once.
                model.removeElement( sel );
            }
        }
        
    }
    
    /**
     * Test entry point: a small frame plus the dialog. EXIT_ON_CLOSE ends the program when the
     * frame closes.
     */
    public static void main(String[] args) {
        // just for test
        JFrame frame = new JFrame();
        // At 100 pixels wide, the 300-pixel dialog is centred at frame x + (100 - 300) / 2, that
        // is 100 pixels left of the frame.
        frame.setSize( 100, 100 );
        frame.setLocationRelativeTo( null );
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setVisible( true );
        // With four names every derive button starts enabled, including Sum and Diff.
        String[] series = { "t1","t2","t3","t4" };
        new SeriesDialog( frame, series );
    }
}
