/*
 * Builds and runs the main application window. main sets the look and feel, enables floating
 * docking and names the file that stores the dock layout, can launch a backup batch file, and then
 * constructs the frame. The constructor builds dockable tool views around a central tab panel,
 * with draggable toolbars above and below it. It then loads every XML metamodel from
 * data/metamodels and the recent-model list before showing the window. Closing goes only through
 * windowClosing, which disposes every open metagraph and, if all succeed, saves the recent list,
 * toolbar layout and dock layout before exiting.
 */
package norrirel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileSystemView;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.CaseExplorer;
import norrirel.core.framework.gui.Console;
import norrirel.core.framework.gui.JMenuBarFilled;
import norrirel.core.framework.gui.NorriRelExplorer;
import norrirel.core.framework.gui.MetaPropertiesExplorer;
import norrirel.core.framework.gui.ModelComponentExplorer;
import norrirel.core.framework.gui.ModelsExplorer;
import norrirel.core.framework.gui.PanelsExplorer;
import norrirel.core.framework.gui.PropertiesExplorer;
import norrirel.core.framework.gui.toolbars.DecoresExtToolBar;
import norrirel.core.framework.gui.toolbars.DecoresToolBar;
import norrirel.core.framework.gui.toolbars.FontToolBar;
import norrirel.core.framework.gui.toolbars.InterpretToolBar;
import norrirel.core.framework.gui.toolbars.JToolBarUndecored;
import norrirel.core.framework.gui.toolbars.StandardToolBar;
import norrirel.core.framework.gui.toolbars.UndoToolBar;
import norrirel.core.framework.gui.toolbars.ZoomToolBar;
import norrirel.core.framework.other.LastOpenedModels;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.io.ModelLoader;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingConstants;
import org.flexdock.docking.DockingManager;
import org.flexdock.perspective.PerspectiveManager;
import org.flexdock.perspective.persist.FilePersistenceHandler;
import org.flexdock.util.SwingUtility;
import org.flexdock.view.View;
import org.flexdock.view.Viewport;

import test.check.AKDockLayout;

/** Vstupní bod programu.
*/
public class NorriRel extends JFrame implements DockingConstants, WindowListener
{
	/**
	 * Central docking area; baseView is docked into it and the other views dock around baseView.
	 */
	protected Viewport viewport;
	protected View baseView;
	
	public NorriRel() {
		super("norriRel - vývojová verze");
		
		// Closing the window does nothing by itself, so windowClosing alone decides whether the
		// application exits.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		
		try {
			// A missing resource or any other failure here is only printed, and the frame keeps
			// its default icon.
			ImageIcon icon = new ImageIcon(getClass().getResource("/norrirel/res/icon.png"));
			setIconImage(icon.getImage());
		}
		catch (Exception ex) { ex.printStackTrace(); }
		
		setContentPane(createContentPane());
		setJMenuBar(new JMenuBarFilled(this));
		
		//načtení standardních metakonceptů
		FileSystemView sys = FileSystemView.getFileSystemView(); 
		// Only regular files whose name ends in .xml, in any letter case, are loaded, and each one
		// gets its own fresh MetaGraph.
		for (File file : sys.getFiles(new File("data" + File.separator + "metamodels"), true)) {
			if(file.isFile() && file.getName().toLowerCase().endsWith(".xml")) {
				MetaGraph metaGraph = new MetaGraph();
				try {
					// Constructing the loader is what reads the file into metaGraph; the loader
					// object itself is not kept.
					new ModelLoader(metaGraph, file.getAbsolutePath());
				}
				catch (Exception ex) {
					// A file that fails to load has its partly filled graph disposed without a
					// dialog, and loading continues with the next file.
					metaGraph.disposeWithoutDialog();
					ex.printStackTrace();
				}
			}
		}
		
		//načtení posledních otevřených modelů v základním okně
		LastOpenedModels.getInstance().load();
		
		//zobrazení okna
		setSize(800, 600);
		SwingUtility.centerOnScreen(this);
		setVisible(true);
	}
    
	protected JPanel createContentPane() {
		//Viewy
		baseView = createBaseView();
		// The order matters: the default layout below refers to these views by index, e.g.
		// views[1] is the properties explorer and views[8] the metaproperties explorer.
		View[] views = new View[] {
			baseView,
			createView("propertiesExplorer", "Průzkumník vlastností", new PropertiesExplorer()),
			createView("panelsExplorer", "Průzkumník panelů návrhu", new PanelsExplorer()),
			createView("modelsExplorer", "Průzkumník modelů", new ModelsExplorer()),
			createView("metamodelExplorer", "Průzkumník metamodelu", new NorriRelExplorer()),
			createView("modelComponentExplorer", "Průzkumník prvků modelu", new ModelComponentExplorer()),
			createView("modelExplorer", "Průzkumník modelu", new CaseExplorer()),
			createView("console", "Konzole", new Console()),
			createView("metaPropertiesExplorer", "Průzkumník metavlastností", new MetaPropertiesExplorer())
		};
		
		//vytvoření události pro zobrazení panelů
		MouseListener mouseListener = new MouseListener() {
			public void mouseClicked(MouseEvent e) { }
			public void mousePressed(MouseEvent e) {
				// A right-button press on the toolbar area or on any undecorated toolbar builds a
				// fresh popup holding the toolbar and work-window menus from JMenuBarFilled.
				if (e.getButton() == MouseEvent.BUTTON3) {
					JPopupMenu popupMenu = new JPopupMenu();
					popupMenu.add(JMenuBarFilled.getToolBars(NorriRel.this));
					popupMenu.add(JMenuBarFilled.getWorkWindows());
					popupMenu.show(e.getComponent(), e.getX(), e.getY()); 
				}
			}
			public void mouseReleased(MouseEvent e) { }
			public void mouseEntered(MouseEvent e) { }
			public void mouseExited(MouseEvent e) { } 
		};
		
		//vytvoření hlavní částy
		JPanel northSouthPane = new JPanel();
		AKDockLayout akDockLayout = new AKDockLayout(northSouthPane);
		// Both are handed to JToolBarUndecored through static setters, so every such toolbar
		// shares this layout and listener.
		JToolBarUndecored.setAKDockLayout(akDockLayout);
		JToolBarUndecored.setMouseListener(mouseListener);
		northSouthPane.addMouseListener(mouseListener);
		northSouthPane.setLayout(akDockLayout);
		northSouthPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		//načtení seznamu toolbarů
		try {
			// Reads the stored toolbar arrangement into akDockLayout; any exception, such as a
			// missing or unreadable file, falls back to the default set below.
			new ModelLoader(akDockLayout, "data" + File.separator + "toolBars.xml");
		} catch (Exception ex) {
			//standardní rozložení toolbarů
			DecoresToolBar dtb = new DecoresToolBar();
			// Default arrangement: two decoration toolbars go along the bottom edge and five
			// toolbars go along the top, in this order.
			northSouthPane.add(dtb, BorderLayout.SOUTH);
			DecoresExtToolBar detb = new DecoresExtToolBar();
			northSouthPane.add(detb, BorderLayout.SOUTH);
			StandardToolBar stb = new StandardToolBar();
			northSouthPane.add(stb, BorderLayout.NORTH);
			ZoomToolBar ztb = new ZoomToolBar();
			northSouthPane.add(ztb, BorderLayout.NORTH);
			UndoToolBar utb = new UndoToolBar();
			northSouthPane.add(utb, BorderLayout.NORTH);
			InterpretToolBar itb = new InterpretToolBar();
			northSouthPane.add(itb, BorderLayout.NORTH);
			FontToolBar ftb = new FontToolBar();
			northSouthPane.add(ftb, BorderLayout.NORTH);
		}
		
		//viewport pro dockování v hlavním okně
		viewport = new Viewport();
		viewport.dock(baseView);
		viewport.setBorder(new EmptyBorder(5, 5, 5, 5));
		northSouthPane.add(viewport,BorderLayout.CENTER);		
		
		//registrace viewů
		for (View v : views) DockingManager.registerDockable((Dockable) v);

		//naplnění obsahem, je-li konfigurace prázdná
		try {
  			// A layout from the persistence handler set in main is restored if one loads;
  			// otherwise the default arrangement is built. Any exception is printed and leaves
  			// whatever docking was done so far.
  			if (DockingManager.loadLayoutModel()) {
  				DockingManager.restoreLayout();
  			} else {
  				// Default: properties explorer east of the editor area with metaproperties tabbed
  				// onto it, console below the editor area, metamodel explorer below properties with
  				// the model explorer tabbed onto it, panels explorer below properties, and models
  				// explorer west with the model component explorer below it. The floats are split
  				// proportions.
  				baseView.dock(views[1], "EAST", 0.75f);
  				views[1].dock(views[8]);
  				baseView.dock(views[7], "SOUTH", 0.75f);
  				views[1].dock(views[4], "SOUTH", 0.50f);
  				views[4].dock(views[6]);
  				views[1].dock(views[2], "SOUTH", 0.66f);
  				baseView.dock(views[3], "WEST", 0.33f);
  				views[3].dock(views[5], "SOUTH", 0.33f);
  			}
		}
		catch (Exception ex) { ex.printStackTrace(); }
		
		return northSouthPane;
	}

	/**
	 * Wraps the given panel in a one-pixel gray border and gives the view close and pin actions;
	 * id is the name the view is registered under.
	 */
	private View createView(String id, String text, Container container) {
		View view = new View(id, text);
		view.addAction("close");
		view.addAction("pin");
		JPanel inner = new JPanel(new BorderLayout());
		inner.setBorder(new LineBorder(Color.gray, 1));
		inner.add(container, BorderLayout.CENTER);
		view.setContentPane(inner);
		return view;
	}
	
	/**
	 * The central view has no title bar, blocks docking into its CENTER region and shows the
	 * shared BaseView instance.
	 */
	private View createBaseView() {
		String id = "baseView";
		View view = new View(id, null, null);
		view.setTerritoryBlocked("CENTER", true);
		view.setTitlebar(null);
		view.setContentPane(BaseView.createInstance());
		return view;
	}

	public static void main(String[] args) {
		// Set before any component is created, so every Swing component uses the system look.
		try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());}
		catch (Exception ex) {ex.printStackTrace();}	
	
		DockingManager.setFloatingEnabled(true);
		// Must be set before the frame is built, because createContentPane loads the layout model
		// through this handler; windowClosing stores it to the same file.
		PerspectiveManager.setPersistenceHandler(new FilePersistenceHandler(new File("data" + File.separator + "layout.xml")));
		
		//spuštění zálohování
		if (args.length > 0 && args[0].equals("backup")) {
			// Runs only when the first argument is "backup": asks the Windows shell to run go.bat.
			// A failure to start it is printed and startup continues.
			try { Runtime.getRuntime().exec("rundll32.exe shell32.dll, ShellExec_RunDLL go.bat"); }
			catch (Exception ex) { ex.printStackTrace(); }
		}
		
		//otevření hlavního okna
		new NorriRel();
	}

	public void windowOpened(WindowEvent windowEvent) { }
	
	public void windowClosing(WindowEvent windowEvent) {
		try {
			//zatím nastal konec jen, když je celý uložen
			for (MetaGraph g : MetaGraph.getMetaGraphs()) {
				// Closing stops as soon as one graph refuses disposal or any exception is thrown.
				// Graphs disposed before that stay disposed, and the window remains open.
				if(!g.dispose()) return;
			}
		}
		catch (Exception ex) {return;}
		
		//uložení seznamu posledně otevřených  souborů
		LastOpenedModels.getInstance().save();
		
		//uložení rozložení toolbarů
		JToolBarUndecored.storeLayout();
		
		//uložení rozložení oken
		try { DockingManager.storeLayoutModel(); }
		catch (Exception ex) { ex.printStackTrace(); }
		
		// Reached even if storing the dock layout failed, because that exception is only printed.
		System.exit(0);
	}
	
	public void windowClosed(WindowEvent windowEvent) { }
	public void windowIconified(WindowEvent windowEvent) { }
	public void windowDeiconified(WindowEvent windowEvent) { }
	public void windowActivated(WindowEvent windowEvent) { }
	public void windowDeactivated(WindowEvent windowEvent) { }

}
