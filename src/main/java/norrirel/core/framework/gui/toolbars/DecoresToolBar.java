/*
 * Offers toggle buttons for drawing decores (line, outlined and filled arc, oval, rectangle and
 * polygon, and a text area) and arms the editor pane with an inserter for the chosen one.
 * Instances register in a static set so resetAll can reset them together. reset selects the cancel
 * button and enables the tool buttons only while the editor's model container implements
 * AddDecoreInterface. Each pick builds a fresh decore on the pane's rect box, wraps it in a
 * polygon inserter for the two polygon kinds or a property inserter otherwise, then resets every
 * DecoresExtToolBar so the two toolbars never both show a chosen tool.
 */
package norrirel.core.framework.gui.toolbars;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.Inserter;
import norrirel.core.framework.gui.editor.InserterByProperties;
import norrirel.core.framework.gui.editor.InserterPolygon;
import norrirel.core.framework.gui.editor.decores.AddDecoreInterface;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.editor.decores.DecoreDrawArc;
import norrirel.core.framework.gui.editor.decores.DecoreDrawOval;
import norrirel.core.framework.gui.editor.decores.DecoreDrawPolygon;
import norrirel.core.framework.gui.editor.decores.DecoreDrawRect;
import norrirel.core.framework.gui.editor.decores.DecoreFillArc;
import norrirel.core.framework.gui.editor.decores.DecoreFillOval;
import norrirel.core.framework.gui.editor.decores.DecoreFillPolygon;
import norrirel.core.framework.gui.editor.decores.DecoreFillRect;
import norrirel.core.framework.gui.editor.decores.DecoreLine;
import norrirel.core.framework.gui.editor.decores.DecoreTextArea;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;

/**
 * Toolbar pro vykreslovaci decory.
 */
public class DecoresToolBar extends JToolBarUndecored implements ActionListener {
    static public Object defaultPosition = BorderLayout.SOUTH;

    /**
     * Action command strings; actionPerformed matches the event's command against them with
     * equals, so each value must be distinct.
     */
    private static final String CANCEL      = "CANCEL";

    private static final String LINE        = "LINE";

    private static final String DRAW_ARC    = "DRAW_ARC";
    private static final String DRAW_OVAL   = "DRAW_OVAL";
    private static final String DRAW_RECT   = "DRAW_RECT";

    private static final String FILL_ARC    = "FILL_ARC";
    private static final String FILL_OVAL   = "FILL_OVAL";
    private static final String FILL_RECT   = "FILL_RECT";

    private static final String TEXT_AREA   = "TEXT_AREA";

    private static final String DRAW_POLYGON= "DRAW_POLYGON";
    private static final String FILL_POLYGON= "FILL_POLYGON";

    private Inserter            inserter;
    /**
     * Live instances, added in the constructor and removed by dispose; get returns this set
     * itself, not a copy.
     */
    private static HashSet<DecoresToolBar> decoresToolBars = new HashSet<DecoresToolBar>();

    /**
     * Index 0 must be cancel: deselectAllDecores selects it, and setEnabled starts at 1 so it
     * stays enabled. The nulls split the buttons into line, outlined, filled and text sections,
     * and the loops here skip them.
     */
    private JToggleButton[] buttons = {
        createJToggleButton( CANCEL, "decores/cancel", "Zrušit výběr dekorace" ),   null,
        createJToggleButton( LINE, "decores/line", "Čára" ), null,
        createJToggleButton( DRAW_ARC, "decores/drawArc", "Výsek kružnice" ),
        createJToggleButton( DRAW_OVAL, "decores/drawOval", "Elipsa" ),
        createJToggleButton( DRAW_RECT, "decores/drawRect", "Obdélník" ),
        createJToggleButton( DRAW_POLYGON, "decores/drawPolygon", "Polygon" ),  null,
        createJToggleButton( FILL_ARC, "decores/fillArc", "Výsek kruhu" ),
        createJToggleButton( FILL_OVAL, "decores/fillOval", "Elipsa" ),
        createJToggleButton( FILL_RECT, "decores/fillRect", "Obdélník" ),
        createJToggleButton( FILL_POLYGON, "decores/fillPolygon", "Polygon" ),  null,
        createJToggleButton( TEXT_AREA, "decores/textArea", "Textové pole" ),
    };

    private ButtonGroup  buttonGroup = new ButtonGroup();

    /**               
     * Konstruktor. Vytvori polozky v jtoolbaru a spocita jejich rozmery
     */
    public DecoresToolBar() {
        create( buttons );
        for( JToggleButton jtb : buttons ) {
            // One group for all buttons, so selecting any tool or cancel clears the previous
            // choice; ButtonGroup.add returns at once for the null entries.
            buttonGroup.add( jtb );
        }

        decoresToolBars.add( this );
        reset();
    }

    /**
     * Znici toolbar
     */
    public void dispose() {
        decoresToolBars.remove( this );
        setFloatable( false );
        // Expects the toolbar to still have a parent container; a null parent would throw here.
        getParent().remove( this );
    }

    static public void resetAll() {
        for( DecoresToolBar dtb : decoresToolBars ) {
            dtb.reset();
        }
    }

    /**
     * Reseticka formalniho grafickeho editoru
     */
    public void reset() {
        deselectAllDecores();
        EditorPane ep = BaseView.getInstance().getEditorPane();
        if( ep != null ) {
            // Tools are enabled only for containers that accept decores; with no editor pane every
            // button except cancel is disabled.
            setEnabled( ep.getModelContainer() instanceof AddDecoreInterface );
        } else {
            setEnabled( false );
        }
    }

    @Override
    public void setEnabled( boolean enabled ) {
        // Starts at 1 so the cancel button stays usable at all times; unlike the extension
        // toolbar, no button is held back afterwards.
        for( int i = 1; i < buttons.length; i++ ) {
            JToggleButton jtb = buttons[ i ];
            if( jtb != null ) {
                jtb.setEnabled( enabled );
            }
        }
    }

    /**
     * Zruseni vsech zaskrtnutych decoru.
     */
    public void deselectAllDecores() {
        // Changes only the button state through the group; setSelected fires no action event, so
        // the inserter field is not touched.
        buttons[ 0 ].setSelected( true );
    }
    
    private void distribute( EditorPane ep, Decore decore ) {
        // Polygons need their vertex points collected, so they get an InserterPolygon bound to the
        // pane's rect box; every other decore is placed through an InserterByProperties.
        if( decore instanceof DecoreDrawPolygon || decore instanceof DecoreFillPolygon ) {
            inserter = new InserterPolygon( this, decore, ep.getRectBox() );              
        } else {
            inserter = new InserterByProperties( this, decore );
        }
        ep.setInserter( inserter );
    }

    public void actionPerformed( ActionEvent e ) {
        EditorPane ep = BaseView.getInstance().getEditorPane();
        // Cancel disposes and detaches the armed inserter. With none armed it does nothing, and it
        // still runs when there is no editor pane.
        if( e.getActionCommand().equals( CANCEL ) ) {
            if( inserter != null ) {
                inserter.dispose();
                inserter = null;
                if( ep != null ) {
                    ep.removeInserter();
                }
            }
        } else if( ep != null ) {
            // Each tool creates a new decore on the pane's current rect box; outlined shapes take
            // an IntBox of 1, and polygons start with an empty PointBox array that the polygon
            // inserter fills.
            if( e.getActionCommand().equals( LINE ) ) {
                distribute( ep, new DecoreLine( ep.getRectBox(), new IntBox( 1 ), new IntBox( 0 ) ) );
            } else if( e.getActionCommand().equals( DRAW_RECT ) ) {
                distribute( ep, new DecoreDrawRect( ep.getRectBox(), new IntBox( 1 ) ) );
            } else if( e.getActionCommand().equals( DRAW_OVAL ) ) {
                distribute( ep, new DecoreDrawOval( ep.getRectBox(), new IntBox( 1 ) ) );
            } else if( e.getActionCommand().equals( DRAW_ARC ) ) {
                distribute( ep, new DecoreDrawArc( ep.getRectBox(), new IntBox( 1 ) ) );
            } else if( e.getActionCommand().equals( DRAW_POLYGON ) ) {
                distribute( ep, new DecoreDrawPolygon( ep.getRectBox(), new PointBox[ 0 ] ) );
            } else if( e.getActionCommand().equals( FILL_RECT ) ) {
                distribute( ep, new DecoreFillRect( ep.getRectBox() ) );
            } else if( e.getActionCommand().equals( FILL_OVAL ) ) {
                distribute( ep, new DecoreFillOval( ep.getRectBox() ) );
            } else if( e.getActionCommand().equals( FILL_ARC ) ) {
                distribute( ep, new DecoreFillArc( ep.getRectBox() ) );
            } else if( e.getActionCommand().equals( FILL_POLYGON ) ) {
                distribute( ep, new DecoreFillPolygon( ep.getRectBox(), new PointBox[ 0 ] ) );
            } else if( e.getActionCommand().equals( TEXT_AREA ) ) {
                distribute( ep, new DecoreTextArea( ep.getRectBox() ) );
            }
            // Runs for every non-cancel command while a pane exists, even one that matches no
            // tool, and clears the extension toolbars' choice.
            DecoresExtToolBar.resetAll();
        }
    }

    public static boolean isUsing() {
        // True from the first construction until the last instance calls dispose.
        return !decoresToolBars.isEmpty();
    }

    public static HashSet<DecoresToolBar> get() {
        return decoresToolBars;
    }
}
