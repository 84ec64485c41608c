/*
 * Builds the start page as a white panel laid out with TableLayout. It has a header image with the
 * version, a list of recently opened models, three info boxes, and a body with the new-tool links
 * above a NorriRelList. The constructor loads the version text and three images into fields. Its
 * nested panels reach those fields through a back-reference passed at construction. NewCase
 * hit-tests two drawn text links to create a new MetaGraph or load one through ModelLoader.
 * LastOpened refreshes its labels from LastOpenedModels on a polling thread.
 */
package norrirel.core.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import info.clearthought.layout.TableLayout;

import norrirel.core.framework.gui.infos.FeedBack;
import norrirel.core.framework.gui.infos.News;
import norrirel.core.framework.gui.infos.Tips;
import norrirel.core.framework.other.LastOpenedModels;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.io.ModelLoader;

public class WelcomeScreen extends JPanel
{
  private Image title;
  private Image gradient;
  private Image wheels;

  private String version;

  public WelcomeScreen()
  {
    // TableLayout sizes: positive values are pixels. Columns are 200, a 3px gap, 340 and fill;
    // rows are 120, a gap and fill.
    super( new TableLayout(
        new double[][] { { 200, 3, 340, TableLayout.FILL },
            { 120, 3,  TableLayout.FILL } } ) );

    this.setBackground( Color.WHITE );

    try
    {
      // The images are added to the tracker, but nothing here waits for them; paint calls pass
      // their component as the observer, so drawing repeats as image data arrives.
      final MediaTracker tracker = new MediaTracker( this );
      final BufferedReader br = new BufferedReader( new InputStreamReader(
          this.getClass().getResourceAsStream( "/norrirel/res/version.txt" ) ) );
      // The version is the first line of the resource. Any failure in this block is printed, and
      // every field not yet assigned stays null.
      version = br.readLine();
      br.close();

      title = Toolkit.getDefaultToolkit().createImage(
          this.getClass().getResource( "/norrirel/res/welcome/title.png" ) );
      gradient = Toolkit.getDefaultToolkit().createImage(
          this.getClass().getResource( "/norrirel/res/welcome/gradient.png" ) );
      wheels = Toolkit.getDefaultToolkit().createImage(
          this.getClass().getResource( "/norrirel/res/welcome/wheels.png" ) );
      tracker.addImage( title, 0 );
      tracker.addImage( gradient, 1 );
      tracker.addImage( wheels, 2 );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }

    // Constraints give column and row, then a far column and row or alignments. The header spans
    // columns 0 to 2 of row 0, and the body spans columns 2 to 3 of row 2. Column 1 and row 1 are
    // the 3px gaps.
    this.add( new LeftTop( this ), "0,0,2,0" );
    this.add( new LastOpened( this ), "3,0,F,F" );
    this.add( getBoxes(), "0,2,F,F" );
    this.add( getBody(), "2,2,3,2" );
  }

  private void createCase()
  {
    // Opens a fresh empty metamodel and then refreshes the explorer views so they include it.
    new MetaGraph().open();
    NorriRelExplorer.refreshAll();
  }

  private void addCase()
  {
    // Passes this panel to the loader, which may use it as the parent of any dialog it opens.
    ModelLoader.loadMetaModel( this );
  }

  private JPanel getBoxes()
  {
    final JPanel out = new JPanel();
    out.setBackground( Color.WHITE );
    final BoxComponent[] bc = { new BoxComponent( "Co je nového?", new News() ),
        new BoxComponent( "Tipy", new Tips() ),
        new BoxComponent( "Zpětná vazba", new FeedBack() ) };

    final double[][] size = new double[2][];

    size[0] = new double[] { TableLayout.FILL };
    // Rows alternate preferred height and a 3px gap, e.g. three boxes give
    // {PREFERRED,3,PREFERRED,3,PREFERRED,3}.
    size[1] = new double[bc.length * 2];

    for ( int i = 0; i < bc.length; i++ )
    {
      size[1][i * 2] = TableLayout.PREFERRED;
      size[1][i * 2 + 1] = 3;
    }

    out.setLayout( new TableLayout( size ) );

    for ( int i = 0; i < bc.length; i++ )
    {
      // Box i goes in row 2*i, so the three boxes sit in rows 0, 2 and 4, each followed by its gap
      // row.
      out.add( bc[i], "0," + ( i * 2 ) + ",F,F" );
    }

    return out;
  }

  private JPanel getBody()
  {
    final JPanel out = new JPanel();
    out.setBackground( Color.WHITE );

    // One full-width column with two rows of preferred height: the new-tool panel on top and the
    // list below it.
    out.setLayout( new TableLayout( new double[][] { { TableLayout.FILL }, { TableLayout.PREFERRED, TableLayout.PREFERRED } } ) );
    out.add( new NewCase( this ), "0,0,F,F" );
    out.add( new NorriRelList(), "0,1,F,F" );

    out.setBorder( new LineBorder( new Color( 180, 180, 180 ), 3 ) );

    return out;
  }

  private static class LeftTop extends JPanel
  {
    private final WelcomeScreen welcomeScreen;

    private LeftTop( WelcomeScreen screen )
    {
      welcomeScreen = screen;
    }

    /**
     * Clears the whole area to white and then draws the title image at the origin. The version is
     * drawn in white at (7, 102), on top of the image inside the 120px header row.
     */
    public void paint( Graphics g )
    {
      final Graphics2D g2D = (Graphics2D) g;

      g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

      g2D.setBackground( Color.WHITE );
      g2D.clearRect( 0, 0, this.getWidth(), this.getHeight() );

      g2D.drawImage( welcomeScreen.title, 0, 0, this );

      g2D.setFont( new Font( "Arial", Font.PLAIN, 24 ) );
      g2D.setColor( Color.WHITE );
      g2D.drawString( "V "+welcomeScreen.version, 7, 102 );
    }
  }

  private static class NewCase extends JPanel implements MouseListener, MouseMotionListener
  {
    private Font fontCases;

    /**
     * Baseline starting points where each link text is drawn; the hit tests subtract them to move
     * into the text layout's coordinates.
     */
    private int[] addCasePosition;
    private int[] createCasePosition;
    /**
     * Text bounds measured relative to the baseline origin. They stay null until the first paint,
     * because measuring needs the Graphics font render context, and until then every hit test
     * fails.
     */
    private Shape addCaseShape;
    private Shape createCaseShape;
    /**
     * Highlight flags for the two links. The hit tests set them on a hit, and mouseMoved clears
     * both when neither link is hit.
     */
    private boolean addHL;
    private boolean createHL;
    private final WelcomeScreen welcomeScreen;

    public NewCase( WelcomeScreen screen )
    {
      welcomeScreen = screen;
      fontCases = new Font( "Arial", Font.ITALIC, 26 );
      addCasePosition = new int[] { 150, 75 };
      createCasePosition = new int[] { 200, 100 };

      setBackground( new Color( 190, 200, 210 ) );
      setPreferredSize( new Dimension( 525, 135 ) );

      addMouseListener( this );
      addMouseMotionListener( this );

      //add underline to fontCases
      final Map<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
      map.put( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
      fontCases = fontCases.deriveFont( map );
    }

    public void paint( Graphics g )
    {
      final Graphics2D g2D = (Graphics2D) g;
      g2D.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

      if ( addCaseShape == null )
      {
        g.getFontMetrics( fontCases );
        final TextLayout tl = new TextLayout( "přidat CASE nástroj", fontCases, g2D
            .getFontRenderContext() );
        // The bounds have negative y above the baseline. With the add link at (150, 75), a click
        // at (160, 70) is tested as (10, -5), which falls inside the text.
        addCaseShape = tl.getBounds();
      }

      if ( createCaseShape == null )
      {
        g.getFontMetrics( fontCases );
        final TextLayout tl = new TextLayout( "vytvořit CASE nástroj", fontCases, g2D
            .getFontRenderContext() );
        createCaseShape = tl.getBounds();
      }

      g2D.setBackground( new Color( 190, 200, 210 ) );
      g2D.clearRect( 0, 0, this.getWidth(), this.getHeight() );

      g2D.drawImage( welcomeScreen.wheels, 0, 0, this );

      g2D.setFont( new Font( "Arial", Font.BOLD | Font.ITALIC, 32 ) );
      g2D.setColor( Color.WHITE );
      g2D.drawString( "Nový CASE nástroj", 200, 50 );

      g2D.setFont( fontCases );

      // A highlighted link is drawn half-transparent white, and otherwise half-transparent black,
      // over the same background.
      if ( addHL )
      {
        g2D.setColor( new Color( 255, 255, 255, 127 ) );
      }
      else
      {
        g2D.setColor( new Color( 0, 0, 0, 127 ) );
      }

      g2D.drawString( "přidat CASE nástroj", addCasePosition[0], addCasePosition[1] );

      if ( createHL )
      {
        g2D.setColor( new Color( 255, 255, 255, 127 ) );
      }
      else
      {
        g2D.setColor( new Color( 0, 0, 0, 127 ) );
      }

      g2D.drawString( "vytvořit CASE nástroj", createCasePosition[0], createCasePosition[1] );
    }

    private void setHandCursor( boolean hand )
    {
      final int type = hand ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR;
      // Skips setting a cursor of the same type, so repeated mouse moves do not create a new
      // Cursor each time.
      if ( getCursor().getType() == type )
      {
        return;
      }

      setCursor( new Cursor( type ) );
    }

    private boolean isInAdd( int x, int y )
    {
      if ( addCaseShape == null ) return false;

      final boolean out = addCaseShape.contains( x - addCasePosition[0], y
          - addCasePosition[1] );

      // A hit also moves the highlight to this link and clears the other one. A miss leaves both
      // flags as they are.
      if ( out )
      {
        addHL = true;
        createHL = false;
      }

      return out;
    }

    private boolean isInCreate( int x, int y )
    {
      if ( createCaseShape == null ) return false;

      final boolean out = createCaseShape.contains( x - createCasePosition[0], y
          - createCasePosition[1] );

      if ( out )
      {
        createHL = true;
        addHL = false;
      }

      return out;
    }

    public void mouseClicked( MouseEvent mouseEvent )
    {
      // The create link is tested first, so only one action runs per click even if the two text
      // bounds overlapped.
      if ( isInCreate( mouseEvent.getX(), mouseEvent.getY() ) )
        welcomeScreen.createCase();
      else
        if ( isInAdd( mouseEvent.getX(), mouseEvent.getY() ) )
          welcomeScreen.addCase();
    }

    public void mousePressed( MouseEvent mouseEvent )
    {
    }

    public void mouseReleased( MouseEvent mouseEvent )
    {
    }

    public void mouseEntered( MouseEvent mouseEvent )
    {
    }

    public void mouseExited( MouseEvent mouseEvent )
    {
      setHandCursor( false );
    }

    public void mouseDragged( MouseEvent mouseEvent )
    {
    }

    public void mouseMoved( MouseEvent mouseEvent )
    {
      // The old flags are kept so a repaint happens only when a highlight actually changes, not on
      // every mouse move.
      final boolean addHLbak = addHL;
      final boolean createHLbak = createHL;

      if ( createCaseShape != null
          && isInCreate( mouseEvent.getX(), mouseEvent.getY() ) )
        setHandCursor( true );
      else
        if ( addCaseShape != null && isInAdd( mouseEvent.getX(), mouseEvent.getY() ) )
          setHandCursor( true );
        else
        {
          setHandCursor( false );
          addHL = createHL = false;
        }

      if ( addHLbak != addHL || createHLbak != createHL )
        repaint();
    }

  }

  static class LastOpened extends JPanel
  {
    Component list;
    Component title;
    final WelcomeScreen welcomeScreen;

    public LastOpened( WelcomeScreen screen )
    {
      // Two columns (fill and 217px) and two rows (24px title and fill). Title and list both span
      // the two columns and are right-aligned.
      super(
          new TableLayout(
              new double[][] { { TableLayout.FILL, 217 }, { 24, TableLayout.FILL } } ) );
      welcomeScreen = screen;
      JLabel title;
      add( title = new JLabel( "<html><b><i>Naposledy otevřené</i></b></html>" ), "0,0,1,0,R,F" );
      title.setHorizontalAlignment( SwingConstants.RIGHT );
      this.title = title;
      add( list = getList(), "0,1,1,1,R,F" );
      setBackground( Color.WHITE );
    }

    private Component getList()
    {
      final JComponent out = new JComponent()
      {
        // Five labels show at most the first five entries; the rest of the entries are not shown.
        LastOpenedModels lastOpenedModels = LastOpenedModels.getInstance();
        JLabel[] jLabels = new JLabel[5];

        {
          setOpaque( true );

          final double[][] size = new double[2][];

          size[0] = new double[] { TableLayout.FILL };
          // One preferred-height row per label plus a final fill row.
          size[1] = new double[jLabels.length + 1];

          for ( int i = 0; i < jLabels.length + 1; i++ )
          {
            // Preferred-height rows for the labels, then a fill row that takes the remaining
            // height.
            size[1][i] = i < jLabels.length ? TableLayout.PREFERRED : TableLayout.FILL;
          }

          setLayout( new TableLayout( size ) );

          for ( int i = 0; i < jLabels.length; i++ )
          {
            add( jLabels[i] = new JLabel( ), "0," + i + ",R,F" );
            jLabels[i].setHorizontalAlignment( SwingConstants.RIGHT );
            jLabels[i].addMouseListener( new MouseListener(){
              public void mouseClicked( MouseEvent mouseEvent )
              {
                for ( int i = 0; i < lastOpenedModels.size(); i++ )
                {
                  // Finds the clicked label by identity with the event source, so label i loads
                  // entry i. A failed load shows an error dialog naming the entry and the
                  // exception message.
                  if ( jLabels[i].equals( mouseEvent.getSource() ) )
                  {
                    try
                    {
                      lastOpenedModels.loadFile( i );
                    }
                    catch ( Exception e )
                    {
                      JOptionPane.showMessageDialog(
                          LastOpened.this.welcomeScreen,
                          "Chyba při načítání " + lastOpenedModels.get( i ) + " (" + e.getMessage() + ")",
                          "chyba",
                          JOptionPane.ERROR_MESSAGE );
                    }
                  }
                }

                LastOpened.this.welcomeScreen.repaint();
              }

              public void mousePressed( MouseEvent mouseEvent )
              {
                // nic
              }

              public void mouseReleased( MouseEvent mouseEvent )
              {
                // nic
              }

              public void mouseEntered( MouseEvent mouseEvent )
              {
                // nic
              }

              public void mouseExited( MouseEvent mouseEvent )
              {
                // nic
              }
            } );
          }

          final Thread t = new Thread( new Runnable(){
            public void run()
            {
              while ( true )
              {
                try
                {
                  // Polls every 100 ms and refreshes the labels only when the model reports a
                  // change. The loop has no exit, and exceptions are caught inside it, so a failed
                  // pass is retried on the next one.
                  if ( lastOpenedModels.isChanged() )
                  {
                    showFiles();
                    LastOpened.this.repaint();
                  }

                  Thread.currentThread().sleep( 100 );
                }
                catch ( Exception e )
                {
                  // nic
                }
              }
            }
          } );
          t.start();
        }

        public void paint( Graphics g )
        {
          // LastOpened.paint draws this list through its own Graphics, so the list shifts the
          // origin by its location within the parent before painting.
          g.translate( getLocation().x, getLocation().y );
          super.paint( g );
        }

        final void showFiles()
        {
          for ( int i = 0; i < jLabels.length; i++ )
          {
            // Entries fill labels from the top, and the rest are blanked and get the default
            // cursor. With two entries, labels 0 and 1 show names with a hand cursor, and labels 2
            // to 4 are empty.
            if ( i < lastOpenedModels.size()  )
            {
              jLabels[i].setText( lastOpenedModels.get( i ) );
              jLabels[i].setCursor( new Cursor( Cursor.HAND_CURSOR ) );
            }
            else
            {
              jLabels[i].setText( "" );
              jLabels[i].setCursor( Cursor.getDefaultCursor() );
            }
          }
        }
      };

      return out;
    }

    public void paint( Graphics g )
    {
      g.setColor( Color.WHITE );
      g.fillRect( 0, 0, this.getWidth(), this.getHeight() );
      g.setColor( Color.BLACK );
      // A 3px black bar across the top edge separates the recent list from the header area above
      // it.
      g.fillRect( 0, 0, this.getWidth(), 3 );

      // The gradient is anchored to the bottom-right corner: a 200x100 image in a 400x300 panel is
      // drawn at (200, 200).
      g.drawImage( welcomeScreen.gradient, this.getWidth() - welcomeScreen.gradient.getWidth( this ),
          this.getHeight() - welcomeScreen.gradient.getHeight( this ), this );

      // The children are painted by hand after the background so they appear above the gradient;
      // the title sits at the panel origin and needs no translation.
      title.paint( g );
      list.paint( g );
    }
  }
}
