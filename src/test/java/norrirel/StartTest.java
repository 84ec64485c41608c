/*
 * Tests the program start, the toolbar dock layout, the recent-files list and closing a new
 * metamodel. One test runs Program in a separate JVM inside a temporary folder holding copies of
 * the metamodels, then checks its printed summary and the data files its close wrote. The class
 * setup creates BaseView and keeps a copy of data/lastOpened.txt, which the recent-files test
 * changes, and the teardown puts it back and reloads the list. dockPanel gives each toolbar test a
 * panel laid out by AKDockLayout and hands that layout to JToolBarUndecored.
 */
package norrirel;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicToolBarUI;

import norrirel.core.framework.gui.BaseView;
import norrirel.core.framework.gui.ExplorersTest;
import norrirel.core.framework.gui.toolbars.DecoresToolBar;
import norrirel.core.framework.gui.toolbars.JToolBarUndecored;
import norrirel.core.framework.gui.toolbars.StandardToolBar;
import norrirel.core.framework.gui.toolbars.ZoomToolBar;
import norrirel.core.framework.other.LastOpenedModels;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.io.ModelSaver;

import org.flexdock.docking.DockingManager;
import org.flexdock.view.View;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import test.check.AKDockLayout;

public class StartTest {
	/**
	 * The program as NorriRel.main starts it, in a process of its own: prints what it loaded,
	 * listed and docked, then closes its window as the user would.
	 */
	public static class Program {
		/**
		 * invokeAndWait runs the inspection on the Swing thread after the events already queued
		 * during start.
		 */
		public static void main(String[] args) throws Exception {
			NorriRel.main(args);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					JFrame frame = null;
					for (Frame f : Frame.getFrames())
						if (f instanceof NorriRel) frame = (NorriRel) f;
					StringBuffer out = new StringBuffer();
					MetaGraph shipped = null;
					for (MetaGraph mg : MetaGraph.getMetaGraphs())
						if (mg.getName().equals("Jednoduch\u00fd diagram")) shipped = mg;
					if (shipped != null) out.append("loaded ");
					// "listed " is appended once for each list showing the shipped metamodel, so
					// the expected "loaded listed docked" means exactly one list shows it.
					for (JList list : ExplorersTest.findAll(frame, JList.class, new LinkedList<JList>()))
						for (int i = 0; i < list.getModel().getSize(); i++)
							if (shipped != null && list.getModel().getElementAt(i) == shipped) out.append("listed ");
					int docked = 0, bordered = 0;
					// Counts docked views and views whose content pane has a LineBorder; the test
					// expects 9 and 8.
					for (Object id : DockingManager.getDockableIds()) {
						if (DockingManager.isDocked(DockingManager.getDockable((String) id))) docked++;
						if (((View) DockingManager.getDockable((String) id)).getContentPane() instanceof JComponent
								&& ((JComponent) ((View) DockingManager.getDockable((String) id)).getContentPane()).getBorder() instanceof LineBorder) bordered++;
					}
					System.out.println(out.append("docked ").append(docked).append(" bordered ").append(bordered));
					// A WINDOW_CLOSING event is what a user's close sends; the test expects it to
					// end the process and write the data files.
					frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
				}
			});
		}
	}

	private static void copy(File from, File to) throws Exception {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] buffer = new byte[4096];
		// Copies in 4 KB chunks until read returns no more bytes.
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
		in.close();
		out.close();
	}

	public static String read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		// The buffer is sized from file.length() and decoded as UTF-8.
		byte[] data = new byte[(int) file.length()];
		in.read(data);
		in.close();
		return new String(data, "UTF-8");
	}

	@Test
	public void programStartsFromItsDataAndItsCloseWritesItsFiles() throws Exception {
		File dir = tmp.newFolder("start");
		File metamodels = new File(dir, "data" + File.separator + "metamodels");
		metamodels.mkdirs();
		// The child runs with dir as its working directory, so it reads these copies and writes
		// its files under dir instead of the project's data folder.
		for (File f : new File("data" + File.separator + "metamodels").listFiles())
			copy(f, new File(metamodels, f.getName()));
		File log = new File(dir, "out.txt");
		// Same Java binary and classpath as the test, with Program as the main class; errors go to
		// the same log, so a failure message shows any stack trace.
		Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), Program.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		// A program that does not end within 60 seconds of its close is killed and the test fails
		// with its output.
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			fail("the program did not end on its close: " + read(log));
		}
		String out = read(log);
		assertTrue(out, out.contains("loaded listed docked 9 bordered 8"));
		assertEquals(0, process.exitValue());
		// The three files exist only if closing the window saved them.
		for (String name : new String[] {"toolBars.xml", "lastOpened.txt", "layout.xml"})
			assertTrue(name, new File(dir, "data" + File.separator + name).isFile());
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Relative to the working directory, the same list file the program uses.
	 */
	private static final File LIST = new File("data/lastOpened.txt");
	private static File saved;

	@BeforeClass
	public static void keepList() throws Exception {
		BaseView.createInstance();
		if (LIST.isFile()) {
			// Without an earlier file nothing is copied, and restoreList deletes the file the
			// tests made.
			saved = File.createTempFile("lastOpened", ".txt");
			copy(LIST, saved);
		}
	}

	@AfterClass
	public static void restoreList() throws Exception {
		if (saved != null) copy(saved, LIST);
		else LIST.delete();
		// Reloading makes the list in memory match the restored file.
		LastOpenedModels.getInstance().load();
	}

	private static JPanel dockPanel() {
		JPanel panel = new JPanel();
		AKDockLayout layout = new AKDockLayout(panel);
		panel.setLayout(layout);
		// The layout is handed to JToolBarUndecored through a static call before any toolbar is
		// added.
		JToolBarUndecored.setAKDockLayout(layout);
		return panel;
	}

	@Test
	public void toolBarLayoutSavedAndLoaded() throws Exception {
		JPanel panel = dockPanel();
		JPanel center = new JPanel();
		panel.add(new ZoomToolBar(), BorderLayout.NORTH);
		panel.add(new StandardToolBar(), BorderLayout.NORTH);
		panel.add(new DecoresToolBar(), BorderLayout.SOUTH);
		panel.add(center, BorderLayout.CENTER);
		AKDockLayout layout = (AKDockLayout) panel.getLayout();
		// NORTH gives null because an edge holds several bars; EAST falls through to the center
		// component.
		assertNull("more toolbars fit on an edge", layout.getLayoutComponent(panel, BorderLayout.NORTH));
		assertSame(center, layout.getLayoutComponent(panel, BorderLayout.EAST));

		// At width 2000 both north bars fit in one row, the center starts right below the zoom
		// bar, and the south bar ends at the bottom edge 400.
		panel.setSize(2000, 400);
		panel.doLayout();
		Component zoom = panel.getComponent(0), standard = panel.getComponent(1), decores = panel.getComponent(2);
		assertEquals("one row when wide", zoom.getY(), standard.getY());
		assertTrue(standard.getX() > zoom.getX());
		assertEquals(zoom.getHeight(), center.getY());
		assertEquals(400, decores.getY() + decores.getHeight());
		// Ten pixels wider than the zoom bar leaves no room beside it, so the standard bar wraps
		// to the next row.
		panel.setSize(zoom.getWidth() + 10, 400);
		panel.doLayout();
		assertTrue("wraps when narrow", standard.getY() >= zoom.getY() + zoom.getHeight());

		// Saving the toolbar layout must not add a recent-file entry.
		int before = LastOpenedModels.getInstance().size();
		File file = tmp.newFile("toolBars.xml");
		new ModelSaver(layout, file.getPath());
		assertEquals("a toolbar layout is no recent file", before, LastOpenedModels.getInstance().size());

		JPanel loaded = dockPanel();
		// Each toolBar element makes a new toolbar through startElement, in file order.
		new ModelLoader((AKDockLayout) loaded.getLayout(), file.getPath());
		assertEquals(3, loaded.getComponentCount());
		String[] expected = {"ZoomToolBar North", "StandardToolBar North", "DecoresToolBar South"};
		for (int i = 0; i < 3; i++) {
			Component c = loaded.getComponent(i);
			assertEquals(expected[i], c.getClass().getSimpleName() + " " + ((AKDockLayout) loaded.getLayout()).getConstraints(c));
		}
		// Equal XML means the same bars in the same order on the same edges.
		assertEquals(layout.toString(), loaded.getLayout().toString());
	}

	@Test
	public void floatingToolBarIsWrittenOnItsEdge() {
		JPanel panel = dockPanel();
		JFrame frame = new JFrame();
		frame.add(panel);
		ZoomToolBar ztb = new ZoomToolBar();
		StandardToolBar stb = new StandardToolBar();
		panel.add(ztb, BorderLayout.NORTH);
		panel.add(stb, BorderLayout.SOUTH);
		((BasicToolBarUI) ztb.getUI()).setFloating(true, null);
		((BasicToolBarUI) stb.getUI()).setFloating(true, null);
		stb.dispose();
		try {
			assertEquals(0, panel.getComponentCount());
			assertEquals("a floating toolbar is kept, an unticked one is not",
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<toolBars>\n  <toolBar class=\"ZoomToolBar\" position=\"North\"/>\n</toolBars>\n",
					panel.getLayout().toString());
		} finally {
			// After floating, the toolbar's window ancestor is its floating window, which must be
			// closed too.
			SwingUtilities.getWindowAncestor(ztb).dispose();
			frame.dispose();
		}
	}

	@Test
	public void untickedStandardToolBarLeavesItsPanel() {
		JPanel panel = dockPanel();
		StandardToolBar stb = new StandardToolBar();
		panel.add(stb, BorderLayout.NORTH);
		stb.dispose();
		// dispose takes the toolbar off its panel and out of the StandardToolBar list.
		assertEquals(0, panel.getComponentCount());
		assertFalse(StandardToolBar.get().contains(stb));
	}

	@Test
	public void recentFilesOrderDuplicatesKindsAndReload() throws Exception {
		LastOpenedModels list = LastOpenedModels.getInstance();
		// f0 to f6 go in newest first, then f4 again with kind 2 moves to the front instead of
		// being added twice, so with MAX entries kept the list reads f4, f6, f5, f3, f2 and f1, f0
		// are dropped.
		for (int i = 0; i < 7; i++)
			list.add("f" + i, 1);
		list.add("f4", 2);
		assertEquals(LastOpenedModels.MAX, list.size());
		String[] order = {"f4", "f6", "f5", "f3", "f2"};
		for (int i = 0; i < order.length; i++)
			assertEquals(order[i], list.get(i));
		// isChanged gives true once and then false, so reading it clears the flag.
		assertTrue(list.isChanged());
		assertFalse(list.isChanged());
		// The entry added after save is lost on load, so f4 is first again and 5 entries remain.
		list.save();
		list.add("other", 1);
		list.load();
		assertEquals("f4", list.get(0));
		assertEquals(5, list.size());

		// a metamodel entry opens again as a metamodel, a model entry as a model
		MetaGraph mg = new MetaGraph();
		mg.setName("Naposledy");
		File metaFile = tmp.newFile("meta.xml");
		new ModelSaver(mg, metaFile.getPath());
		mg.disposeWithoutDialog();
		File modelFile = tmp.newFile("model.xml");
		// The metamodel entry, added last with kind 2, becomes entry 0.
		list.add(modelFile.getPath(), 1);
		list.add(metaFile.getPath(), 2);
		assertEquals(metaFile.getPath(), list.get(0));
		int metaGraphs = MetaGraph.getMetaGraphs().size();
		// A kind-2 entry opens as a metamodel, so one more MetaGraph exists, named as saved.
		list.loadFile(0);
		assertEquals(metaGraphs + 1, MetaGraph.getMetaGraphs().size());
		MetaGraph loaded = MetaGraph.getMetaGraphs().get(MetaGraph.getMetaGraphs().size() - 1);
		assertEquals("Naposledy", loaded.getName());
		try {
			// newFile made an empty file, so opening it as a model must throw.
			list.loadFile(1);
			fail("an empty model file does not load");
		} catch (Exception expected) {
		}
		loaded.disposeWithoutDialog();
	}

	@Test
	public void newMetaGraphClosesInsideFrame() {
		JFrame frame = new JFrame();
		frame.add(BaseView.getInstance());
		MetaGraph mg = new MetaGraph();
		mg.open();
		// Every 200 ms any shown dialog is hidden, which acts as the user cancelling the save
		// chooser that dispose opens; dispose then gives false and the metamodel stays.
		Timer timer = new Timer(200, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) w.setVisible(false);
			}
		});
		timer.start();
		try {
			assertFalse("cancelled save chooser keeps the metamodel", mg.dispose());
		} finally {
			timer.stop();
			// Cleanup without dialogs so the metamodel does not outlive the test.
			mg.disposeWithoutDialog();
			frame.dispose();
		}
	}
}
