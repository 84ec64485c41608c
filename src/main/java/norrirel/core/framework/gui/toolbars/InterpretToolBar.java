package norrirel.core.framework.gui.toolbars;

import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractButton;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.Interpret;
import norrirel.core.framework.script.editor.JavaScriptEditor;

/**
 * Toolbar pro interpreta.
 */
public class InterpretToolBar extends JToolBarUndecored {
    private static final String       STOP    = "STOP";
    private static final String       START    = "START";

    private static HashSet<InterpretToolBar> interpretToolBars = new HashSet<InterpretToolBar>();
    /**
     * This is static, so all instances share one interpreter. Each reset() replaces a stopped one
     * with a new one, or with null when there is no script editor; a running one is kept until it
     * ends, so stop still reaches it.
     */
    private static Interpret interpret      = null;

    /**
     * The order is fixed: index 0 is stop and index 1 is start. resetView and actionPerformed rely
     * on it.
     */
    private AbstractButton          buttons[] = {
        createJButton( STOP, "interpret/stop", "zastavit" ),
        createJToggleButton( START, "interpret/start", "spustit" ),
    };

    /**
     * Konstruktor. Vytvori polozky v jtoolbaru a spocita jejich rozmery
     */
    public InterpretToolBar() {
        create( buttons );
        interpretToolBars.add( this );
        // This runs after registration, so the toolbar starts with an interpreter for the current
        // script editor.
        reset();
    }

    /**
     * Znici toolbar
     */
    public void dispose() {
        interpretToolBars.remove( this );
        setFloatable( false );
        getParent().remove( this );
    }

    static public void resetAll() {
        for( InterpretToolBar itb : interpretToolBars ) {
          itb.reset();
        }
    }

    /**
     * Vytvori novy interpret pro aktualni editor skriptu
     */
    public void reset() {
        JavaScriptEditor jse = BaseView.getInstance().getJavaScriptEditor();
        if( interpret == null || Interpret.State.STOPED.equals( interpret.getState() ) )
            interpret = jse == null ? null : new Interpret( jse.getSemanticAnalyzer() );
        resetView();
    }

    static public void resetViewAll() {
        for( InterpretToolBar itb : interpretToolBars ) {
            itb.resetView();
        }
    }

    public void resetView() {
        // With no interpreter, both buttons are cleared and disabled.
        if( interpret == null ) {
            for( int i = 0; i < buttons.length; i++ ) {
                buttons[ i ].setSelected( false );
                buttons[ i ].setEnabled( false );
            }
        } else {
            buttons[ 0 ].setEnabled( interpret.canUseStop() );
            buttons[ 1 ].setEnabled( interpret.canUseRun() );
            // Start shows as pressed while the interpreter is RUNNED.
            buttons[ 1 ].setSelected( Interpret.State.RUNNED.equals( interpret.getState() ) );
        }
    }

    static public void stopAll() {
       for( InterpretToolBar itb : interpretToolBars ) {
          itb.stop();
      }
    }

    /**
     * Operace <code>stop()</code> nastavi interpretu flagem stop.
     */
    public void stop() {
        if( interpret == null ) {
            return;
        }

        interpret.stop();
    }

    /**
     * This is intentionally empty. Button state follows the interpreter through resetView only.
     */
    public void setEnabled( boolean enabled ) {
        // do nothing
    }

    public void actionPerformed( ActionEvent actionEvent ) {
        if( interpret == null ) {
            return;
        }

        if( actionEvent.getSource().equals( buttons[ 0 ] ) ) {
            interpret.stop();
        } else if( actionEvent.getSource().equals( buttons[ 1 ] ) ) {
            interpret.run();
        }

        // Every toolbar is refreshed because they all show the same shared interpreter.
        resetViewAll();
    }

    public static boolean isStoping() {
        // Returns false when no interpreter exists.
        if( interpret == null ) {
            return false;
        }
        return interpret.getState().equals( Interpret.State.STOPING );
    }

    public static boolean isUsing() {
        return !interpretToolBars.isEmpty();
    }

    public static HashSet<InterpretToolBar> get() {
        return interpretToolBars;
    }
}
