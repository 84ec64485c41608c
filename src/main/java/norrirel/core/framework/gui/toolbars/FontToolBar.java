/*
 * Edits the first FontBox property of the selected properties container: font face, size, bold,
 * italic, and horizontal and vertical alignment. The font being edited and the container it came
 * from are static, so every instance shows and edits the same FontBox. set picks the font and
 * calls reload on each instance, which copies the font's values into the controls. Combo item
 * changes, key releases and button clicks all go through store, which writes the whole control
 * state back into the FontBox and repaints the selection; with no font the controls are disabled.
 */
package norrirel.core.framework.gui.toolbars;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.other.PropertiesContainerInterface;
import norrirel.core.metamodel.Property;
import norrirel.core.metamodel.propertydata.FontBox;

/**
 * Toolbar pro pismo a zarovnani.
 */
public class FontToolBar extends JToolBarUndecored implements KeyListener, ItemListener {
    /**
     * Live instances; set reloads each of them, and dispose removes one.
     */
    private static HashSet<FontToolBar> fontToolBars = new HashSet<FontToolBar>();
    /**
     * The shared FontBox being edited; it is null when the last container had no FontBox property
     * or was null, and reload then disables the controls.
     */
    private static FontBox font   = null;
    /**
     * Compared by identity in set, so passing the same container again skips the search and the
     * reload.
     */
    private static PropertiesContainerInterface lastPropertiesContainer = null;

    private JComboBox     fonts   = new JComboBox();
    private JComboBox     sizes   = new JComboBox();
    /**
     * Parallel to data in the constructor: null rows leave null slots, at indices 2 and 6.
     */
    private JToggleButton buttons[];
      
    public FontToolBar() {
        fontToolBars.add( this );
        
        super.setAlignmentY( 0.5f );
        for( int i = 0; i < FontBox.getFontCount(); i++ ) {
            fonts.addItem( FontBox.getFont( i ).getFontName() );
        }
        fonts.setEditable( false );
        fonts.addKeyListener( this );
        fonts.addItemListener( this );
        add( fonts );
        
        for( int i = 0; i < FontBox.getSizesCount(); i++ ) {
            // Sizes are held as Integers, which store casts back. The box is editable, so a size
            // that is not in the list can be typed.
            sizes.addItem( new Integer( FontBox.getSize( i ) ) );
        }
        sizes.setEditable( true );
        sizes.addKeyListener( this );
        sizes.addItemListener( this );
        add( sizes );
        
        super.addSeparator();
      
        try {
            String data[][] = {
                { "BOLD",   "text/bold",   "tučné" },
                { "ITALIC", "text/italic", "kurzíva" },
            
                null,
                { "LEFT",   "text/left",   "zarovnat vlevo" },
                { "CENTER", "text/center", "zarovnat na střed" },
                { "RIGHT",  "text/right",  "zarovnat vpravo" },
              
                null,
                { "TOP",    "text/top",    "zarovnat nahoru" },
                { "MIDDLE", "text/middle", "zarovnat na střed" },
                { "BOTTOM", "text/bottom", "zarovnat dolů" },
            };
            // Sized to include the null rows so buttons[i] lines up with data[i]; with 10 rows,
            // slots 2 and 6 stay null.
            buttons = new JToggleButton[ data.length ];

            // Null until the first null row, so BOLD and ITALIC belong to no group and toggle
            // independently. Each later null row starts a new group, making the three horizontal
            // and the three vertical alignment buttons each mutually exclusive.
            ButtonGroup aButtonGroup = null;
  
            int i = 0;
            for( String[] aData : data ) {
                if( aData == null ) {
                    aButtonGroup = new ButtonGroup(); 
                } else {
                    JToggleButton jtb = createJToggleButton( aData[ 0 ], aData[ 1 ], aData[ 2 ] );
                    buttons[ i ] = jtb;
                    jtb.addActionListener( this );
                    if( aButtonGroup != null ) {
                        aButtonGroup.add( jtb );
                    }
                }
                // Counts null rows too, keeping the slot index in step with data.
                i++;
            }
            create( buttons );
            add( new JPanel( new TableLayout( new double[][] {
                { TableLayout.FILL }, { TableLayout.FILL }
            } ) ) );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        
        // Controls stay disabled until set finds a font and reload enables them.
        setEnabled( false );
    }

    public void dispose() {
        fontToolBars.remove( this );
        setFloatable( false );
        getParent().remove( this );
    }

    public void setEnabled( boolean enabled ) {
        for( JToggleButton jtb : buttons ) {
            if( jtb != null ) {
                jtb.setEnabled( enabled );
            }
        }
        sizes.setEnabled( enabled );
        fonts.setEnabled( enabled );
    }

    /**
     * Jmeno metody umoznuje ziskat reference na jednotlie jtoolbarbutton.
     *
     * @param actionCommand
     * @return toolbarbutton
     */
    protected JToggleButton get( String actionCommand ) {
        // Linear search by action command; it returns null when nothing matches, and reload and
        // store only ask for commands from the constructor's table.
        for( JToggleButton jtb : buttons ) {
            if( jtb != null ) {
                if( jtb.getActionCommand().equals( actionCommand ) ) {
                    return jtb;
                }
            }
        }
        return null;
    }

    protected void reload() {
        if( font != null ) {
            // Several flags could be true at once; within a group the later setSelected wins,
            // because the ButtonGroup keeps only one button selected.
            if( font.isAlignToLeft()   == true )  { get( "LEFT"   ).setSelected( true ); }
            if( font.isAlignToCenter() == true )  { get( "CENTER" ).setSelected( true ); }
            if( font.isAlignToRight()  == true )  { get( "RIGHT"  ).setSelected( true ); }
            if( font.isAlignToTop()    == true )  { get( "TOP"    ).setSelected( true ); }
            if( font.isAlignToMiddle() == true )  { get( "MIDDLE" ).setSelected( true ); }
            if( font.isAlignToBottom() == true )  { get( "BOTTOM" ).setSelected( true ); }

            get( "BOLD" ).setSelected( font.isBold() );
            get( "ITALIC" ).setSelected( font.isItalic() );

            // Listeners are detached while the combos are set in code. Otherwise the item events
            // fired by setSelectedIndex would call store mid-update and write the still-old size
            // back into the font before sizes is changed.
            fonts.removeItemListener( this );
            sizes.removeItemListener( this );
            fonts.removeKeyListener( this );
            sizes.removeKeyListener( this );
            fonts.setSelectedIndex( font.getFontIndex() );
            sizes.setSelectedItem( new Integer( font.getSize() ) );
            fonts.addItemListener( this );
            sizes.addItemListener( this );
            fonts.addKeyListener( this );
            sizes.addKeyListener( this );
        }
        // Enables the controls when a font was found and disables them otherwise.
        setEnabled( font != null );
    }

    /**
     * Nastavi pismo z prvni vlastnosti typu FontBox a obnovi vsechny toolbary.
     *
     * @param pci
     */
    public static void set( PropertiesContainerInterface pci ) {
        if( lastPropertiesContainer == pci ) {
            return;
        } else {
            lastPropertiesContainer = pci;
        }
        
        // vyhledani pisma
        FontBox f = null;
        if( pci != null ) {
            // Takes the first property whose data is a FontBox; for properties [IntBox, FontBox A,
            // FontBox B] the toolbar edits A. A null container leaves f null.
            for( Property p : pci.getProperties() ) {
                if( p.getData() instanceof FontBox ) {
                    f = (FontBox) p.getData();
                    break;
                }
            }
        }
        font = f;

        // oznameni aktualizace toolbarum
        for( FontToolBar ftb : fontToolBars ) {
            // Every instance reloads from the shared font, so all toolbars show the same values.
            ftb.reload();
        }
    }

    protected void store() {
        if( font == null ) {
            return;
        }

        try {
            // The size box is editable. If the item is not an Integer the cast throws, and if it
            // is null the unboxing throws, so store returns before changing anything.
            font.setSize((( Integer )sizes.getSelectedItem()).intValue() );
        } catch( Exception e ) {
            return;
        }
        // fonts was filled in the order of FontBox.getFont(i), so the combo index is the font
        // index.
        font.setFont( fonts.getSelectedIndex() );
        // At most one button per group is selected, so at most one setter runs per axis; with none
        // selected, that alignment is left as it is.
        if( get( "LEFT" ).isSelected() == true ) { font.setHorizontalAlign( FontBox.LEFT ); }
        if( get( "CENTER" ).isSelected() == true ) { font.setHorizontalAlign( FontBox.CENTER ); }
        if( get( "RIGHT" ).isSelected() == true ) { font.setHorizontalAlign( FontBox.RIGHT ); }
        if( get( "TOP" ).isSelected() == true ) { font.setVerticalAlign( FontBox.TOP ); }
        if( get( "MIDDLE" ).isSelected() == true ) { font.setVerticalAlign( FontBox.MIDDLE ); }
        if( get( "BOTTOM" ).isSelected() == true ) { font.setVerticalAlign( FontBox.BOTTOM ); }
        // Style is a bit mask: with both buttons selected it is Font.BOLD | Font.ITALIC, 1 | 2 =
        // 3, and with neither it is 0, plain.
        font.setStyle(( get( "BOLD" ).isSelected() == true ? Font.BOLD : 0 ) | ( get( "ITALIC" ).isSelected() == true ? Font.ITALIC : 0 ) );

        BaseView.getInstance().repaintSelected();
    }

    public void itemStateChanged( ItemEvent e ) {
        store();
    }
    public void keyTyped( KeyEvent e ) {
        // do nothing
    }
    public void keyPressed( KeyEvent e ) {
        // do nothing
    }
    public void keyReleased( KeyEvent e ) {
        // Key releases in either combo also store, so a typed size takes effect without an item
        // change.
        store();
    }
    public void actionPerformed( ActionEvent e ) {
        store();
    }

    public static boolean isUsing() {
        return !fontToolBars.isEmpty();
    }

    public static HashSet<FontToolBar> get() {
        return fontToolBars;
    }
}
