/*
 * Shows a borderless, translucent popup around a subclass's component, centred on a screen point,
 * and closes it from a background thread once the pointer has stayed off it long enough. init
 * builds the panels, places the window, listens to the mouse on every component and starts the
 * timer. The mouse handlers keep the using flag current, and run polls it before calling stop and
 * disposing the window. The protected constructors leave the call to init to the subclass.
 */
package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class TemporaryDialog extends JDialog implements MouseListener, Runnable
{
  /**
   * Created in each constructor and started by init, so init can run only once per dialog, because
   * a Thread cannot be started twice.
   */
  private Thread timer;

  /**
   * Written by the mouse handlers on the event thread and read by the timer thread; volatile makes
   * each change visible to the timer.
   */
  private volatile boolean using = false;

  protected TemporaryDialog( Dialog dialog, String title, boolean modal )
  {
    super( dialog, title, modal );
    this.timer = new Thread( this );
  }

  protected TemporaryDialog( Frame dialog, String title, boolean modal )
  {
    super( dialog, title, modal );
    this.timer = new Thread( this );
  }

  public TemporaryDialog( Dialog dialog, int xOnScreen, int yOnScreen )
  {
    super( dialog, "úprava hodnoty", false );
    this.timer = new Thread( this );
    init( getComponent(), xOnScreen, yOnScreen );
  }

  public TemporaryDialog( Frame dialog, int xOnScreen, int yOnScreen )
  {
    super( dialog, "úprava hodnoty", false );
    this.timer = new Thread( this );
    init( getComponent(), xOnScreen, yOnScreen );
  }

  protected void init( Component c, int xOnScreen, int yOnScreen )
  {
    // With no component nothing is built, the timer never starts and the dialog is never shown.
    if( c == null )
      return;

    this.setMinimumSize( new Dimension( 150, 25 ) );
    this.setUndecorated( true );
    this.setBackground( new Color( 255, 255, 255, 224 ) );

    JPanel inner = new JPanel( new BorderLayout() );
    inner.setBackground( new Color( 255, 255, 255, 224 ) );
    inner.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );

    inner.add( c,
         BorderLayout.CENTER );

    final JPanel main = new JPanel( new BorderLayout() );
    main.setBackground( new Color( 255, 255, 255, 224 ) );

    main.setBorder( new LineBorder( Color.BLACK, 1 ) );

    main.add( inner,
        BorderLayout.CENTER );

    this.setContentPane( main );

    this.pack();

    // Centres on the point, then clamps to the screen: a 150x25 dialog at (1900, 10) on a
    // 1920x1080 screen gives x = 1825, limited to 1770, and y = 10 - 12 = -2, raised to 0.
    int x = xOnScreen - this.getWidth() / 2;
    int y = yOnScreen - this.getHeight() / 2;

    x = Math.max( 0, x );
    y = Math.max( 0, y );

    final Dimension screen = this.getToolkit().getScreenSize();

    x = Math.min( x, screen.width - this.getWidth() );
    y = Math.min( y, screen.height- this.getHeight() );

    this.setLocation( x, y );
    
    // Registered only after the content pane is complete, so the recursion reaches every child;
    // components added later get no listener.
    this.addMouseListener(main);

    timer.start();

    this.setVisible( true );
  }

  private void addMouseListener( Component c )
  {
    c.addMouseListener( this );
    if ( c instanceof Container )
    {
      final Container container = (Container) c;
      for ( int i = 0; i < container.getComponentCount(); i++ )
      {
        addMouseListener( container.getComponent( i ) );
      }
    }
  }

  public void mouseClicked( MouseEvent mouseEvent )
  {
  }

  public void mousePressed( MouseEvent mouseEvent )
  {
  }

  public void mouseReleased( MouseEvent mouseEvent )
  {
  }

  public void mouseEntered( MouseEvent mouseEvent )
  {
    using = this.getBounds().contains( mouseEvent.getLocationOnScreen() );
  }

  public void mouseExited( MouseEvent mouseEvent )
  {
    using = this.getBounds().contains( mouseEvent.getLocationOnScreen() );
  }

  public abstract Component getComponent();

  public void run()
  {
    try
    {
      // If the pointer is not over the dialog after 2.5 seconds, the dialog closes at once.
      // Otherwise the loop waits while it is in use and then allows one more second away, starting
      // over if the pointer comes back.
      timer.sleep( 2500 );

      // keep the dialog open while the mouse is over it
      if ( using )
      {
        while ( true )
        {
          while ( using )
          {
            timer.sleep( 100 );
          }

          timer.sleep( 1000 );

          if ( !using )
          {
            break;
          }
        }
      }

      // An exception thrown above goes to the empty catch, which skips stop, dispose and the
      // repaint.
      stop();
      dispose();
      BaseView.getInstance().repaintSelected();
    }
    catch ( Exception e )
    {
    }
  }

  public abstract void stop();
}
