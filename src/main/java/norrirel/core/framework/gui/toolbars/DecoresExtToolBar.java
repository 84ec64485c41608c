/*
 * Offers toggle buttons that arm the editor pane with an inserter for a connection point or a
 * direction vector decore, or cancel the one that is armed. Every instance registers in a static
 * set so resetAll can reset them together. reset selects the cancel button and enables the tool
 * buttons only while the editor's model container is a Panel. Picking a tool resets all
 * DecoresToolBar instances, and the vector button stays disabled while a DecoreVector is already
 * among the selectable moveables.
 */
package norrirel.core.framework.gui.toolbars;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.Inserter;
import norrirel.core.framework.gui.editor.InserterByProperties;
import norrirel.core.framework.gui.editor.LayerBox;
import norrirel.core.framework.gui.editor.ModelContainer;
import norrirel.core.framework.gui.editor.Panel;
import norrirel.core.framework.gui.editor.decores.Decore;
import norrirel.core.framework.gui.editor.decores.DecorePoint;
import norrirel.core.framework.gui.editor.decores.DecoreVector;

/**
 * Toolbar pro napojovaci decory.
 */
public class DecoresExtToolBar extends JToolBarUndecored {
	static public Object defaultPosition = BorderLayout.SOUTH;

	private static final String CANCEL = "CANCEL";
	private static final String POINT = "POINT";
	private static final String VECTOR = "VECTOR";

	private Inserter inserter;
	/**
	 * Live instances, added by the constructor and removed by dispose; resetAll, isUsing and get
	 * read it, and get hands out this set itself.
	 */
	private static HashSet<DecoresExtToolBar> decoresExtToolBars = new HashSet<DecoresExtToolBar>();

	/**
	 * Index 0 must stay the cancel button: deselectAllDecores selects it, and the enable loops
	 * start at 1, so those loops never disable it. Null entries sit between buttons, and every
	 * loop here skips them.
	 */
	private JToggleButton[] buttons = {
		createJToggleButton( CANCEL, "decores/cancel", "Zrušit výběr dekorace" ),	null,
		createJToggleButton( POINT, "decores/ext/point", "Bod pro napojení" ),
		createJToggleButton( VECTOR, "decores/ext/vector", "Směrový vektor" ),
	};

	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Konstruktor. Vytvori polozky v jtoolbaru a spocita jejich rozmery
	 */
	public DecoresExtToolBar() {
		create( buttons );
		for( JToggleButton jtb : buttons ) {
			// One group for all buttons makes selecting cancel clear any chosen tool;
			// ButtonGroup.add returns at once for the null entry.
			buttonGroup.add( jtb );
		}
		decoresExtToolBars.add( this );
		reset();
	}

	/**
	 * Znici toolbar
	 */
	public void dispose() {
		decoresExtToolBars.remove( this );
		setFloatable( false );
		// Expects the toolbar to still sit in a container; a null parent would throw here.
		getParent().remove( this );
	}

	static public void resetAll() {
		for( DecoresExtToolBar dtb : decoresExtToolBars ) {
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
			setEnabled( ep.getModelContainer() instanceof Panel );
		} else {
			setEnabled( false );
		}
	}

	/**
	 * True when any moveable offered for selection holds a DecoreVector; the loop does not stop
	 * early, so one match anywhere is enough. With no editor pane it returns false.
	 */
	public static boolean isVectorSetted() {
		boolean vectorSetted = false;
		EditorPane ep = BaseView.getInstance().getEditorPane();
		if( ep != null ) {
			ModelContainer modelContainer = ep.getModelContainer();
			for( LayerBox lb : modelContainer.getMoveablesForSelection() ) {
				if( lb.get() instanceof DecoreVector ) {
					vectorSetted = true;
				}
			}
		}

		return vectorSetted;
	}

	private void checkVector() {
		boolean vectorSetted = isVectorSetted();
		for( int i = 1; i < buttons.length; i++ ) {
			JToggleButton jtb = buttons[ i ];
			if( jtb != null ) {
				// This only disables; turning VECTOR back on is left to setEnabled.
				if( jtb.getActionCommand().equals( VECTOR ) && vectorSetted ) {
					jtb.setEnabled( false );
				}
			}
		}
	}

	public void setEnabled( boolean enabled ) {
		for( int i = 1; i < buttons.length; i++ ) {
			JToggleButton jtb = buttons[ i ];
			if( jtb != null ) {
				jtb.setEnabled( enabled );
			}
		}
		// Must follow the loop: enabling all tool buttons would otherwise leave VECTOR on even
		// when a vector already exists, e.g. a Panel already holding a vector gets POINT enabled
		// and VECTOR off.
		checkVector();
	}

	/**
	 * Zruseni vsech zaskrtnutych decoru.
	 */
	public void deselectAllDecores() {
		// Selecting cancel through the group clears the tool buttons; setSelected fires no action
		// event, so the inserter field is left as it is.
		buttons[ 0 ].setSelected( true );
		checkVector();
	}

	private void distribute( EditorPane ep, Decore decore ) {
		inserter = new InserterByProperties( this, decore );
		ep.setInserter( inserter );
	}

	public void actionPerformed( ActionEvent e ) {
		EditorPane ep = BaseView.getInstance().getEditorPane();
		// Cancel disposes the armed inserter and detaches it from the pane; with nothing armed it
		// does nothing.
		if( e.getActionCommand().equals( CANCEL ) ) {
			if( inserter != null ) {
				inserter.dispose();
				inserter = null;
				if( ep != null ) {
					ep.removeInserter();
				}
			}
		} else if( ep != null ) {
			if( e.getActionCommand().equals( POINT ) ) {
				distribute( ep, new DecorePoint( ep.getRectBox() ) );
			} else if( e.getActionCommand().equals( VECTOR ) ) {
				distribute( ep, new DecoreVector( ep.getRectBox() ) );
			}
			// Resets the drawing-decore toolbars so their cancel buttons are selected, leaving
			// only this tool chosen.
			DecoresToolBar.resetAll();
		}
	}

	public static boolean isUsing() {
		return !decoresExtToolBars.isEmpty();
	}

	public static HashSet<DecoresExtToolBar> get() {
		return decoresExtToolBars;
	}
}
