/*
 * Singleton tab panel at the centre of the main window, holding the welcome page, model editors,
 * print previews and script editors as closable tabs. The private tabs list runs parallel to
 * jTabbedPane: entry i of one is tab i of the other, so every addition and removal updates both.
 * Tabs are matched by their wrapped component, which keeps a component from being opened twice and
 * lets disposed model objects close their tabs. Each selection change re-points the explorers,
 * undo manager and toolbars at the newly selected editor, and one flag switches rulers for all
 * tabs.
 */
package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.Rulers;
import norrirel.core.framework.gui.toolbars.DecoresExtToolBar;
import norrirel.core.framework.gui.toolbars.DecoresToolBar;
import norrirel.core.framework.gui.toolbars.InterpretToolBar;
import norrirel.core.framework.gui.toolbars.StandardToolBar;
import norrirel.core.framework.gui.toolbars.ZoomToolBar;
import norrirel.core.framework.script.editor.JavaScriptEditor;
import norrirel.core.framework.undo.UndoManager;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaElement;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.MetaRelationship;
import norrirel.core.metamodel.propertydata.PropertyDataControler;
import norrirel.core.metamodel.propertydata.StringBox;

/**
 * Panel se záložkami s možností jejich uzavření.
 */
public class BaseView extends JPanel implements ChangeListener
{
	/**
	 * Pairs a tab's name holder with its content component and the rulers made for it; the header
	 * text is read from the StringBox each time a header is built.
	 */
	private class Tab
	{
		private StringBox name;
		private Component component;
		private Rulers rulers;
		
		public Tab(StringBox name, Component component) {
			this.name = name;
			this.component = component;
		}
		
		public Tab(String name, Component component) {
			this(new StringBox(name), component);
		}
		
		/**
		 * Equality is by wrapped component. Against a Component it compares directly, against a
		 * Tab it compares that tab's component, and anything else is unequal; contains and
		 * removeTab(Component) rely on this.
		 */
		public boolean equals(Object object) {
			if (object instanceof Component) {
				if (component == null)
					return object == null;
				else
					return component.equals(object);
			}
			else if (object instanceof Tab) {
				return equals(((Tab)object).component);
			}
			else return false;
		}
		
		public Rulers getRulers() {
			return rulers;
		}
		
		public Component getComponent() {
			return component;
		}
		
		/**
		 * A PrintPreview already has its own scroll pane and is returned as is; any other
		 * component gets a new one. Only PrintPreview and EditorPane get rulers, and these are
		 * attached only if rulers are on at this moment.
		 */
		public Component getComponentInJScrollPane() {
			if(component instanceof PrintPreview) {
				PrintPreview printPreview = (PrintPreview)component;
				rulers = new Rulers(printPreview.getJScrollPane(), printPreview.getEditorPane());
				if(rulers != null && useRulers) rulers.addToJScrollPane();
				return getComponent();
			}
			
			JScrollPane scrollPane = new JScrollPane(component);
			if(component instanceof EditorPane) {
				rulers = new Rulers(scrollPane, (EditorPane)component);
			}
			if(rulers != null && useRulers) rulers.addToJScrollPane();
			return scrollPane;
		}
		
		/** Vrátí text v záložce.
		*  @return text v záložce.
		*/
		public String toString() {
			return name.get();
		}
	}

	private ImageIcon icon;
	/**
	 * Always in the same order and of the same length as the tabs of jTabbedPane.
	 */
	private LinkedList<Tab> tabs = new LinkedList<Tab>();
	
	/**
	 * Set once by createInstance; getInstance returns null until then.
	 */
	protected static BaseView instance;
	protected JTabbedPane jTabbedPane;
	
	private WelcomeScreen welcomeScreen = new WelcomeScreen();
	
	/**
	 * Read when a tab is created and by refreshRulers; showRulers and hideRulers keep existing
	 * tabs in step with it.
	 */
	private boolean useRulers = true;
	
	private BaseView() {
		super(new BorderLayout());
		
		jTabbedPane = new JTabbedPane(SwingConstants.TOP);
		jTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		jTabbedPane.addChangeListener(this);
		add(jTabbedPane, BorderLayout.CENTER);
		
		try { icon = new ImageIcon(getClass().getResource("/norrirel/res/tab/close.png")); }
		catch (Exception ex) { ex.printStackTrace(); }
		
		// The welcome tab is added here, so a new panel never starts empty.
		addWellcomePage();
	}
	
	public void showRulers() {
		// Turns rulers on and attaches those of every existing tab; tabs created later check the
		// flag themselves.
		useRulers = true;
		for (Tab t : tabs) {
			Rulers rulers = t.getRulers();
			if (rulers != null) rulers.addToJScrollPane();
		}
	}
	
	public void hideRulers() {
		useRulers = false;
		for (Tab t : tabs) {
			Rulers rulers = t.getRulers();
			if (rulers != null) rulers.removeFromJScrollPane();
		}
	}
	
	/** Je-li použito zobrazení pravítek.
	*  @return je-li použito zobrazení pravítek.
	*/
	public boolean usingRulers() {
		return useRulers;
	}
	
	/** Nastaví použití nebo nepoužití pravítek. */
	public void useRulers(boolean useRulers) { 
		if (useRulers) showRulers(); else hideRulers();
	}
	
	/** Obnoví zobrazení pravítek. */
	public void refreshRulers() {
		// Repaints nothing while rulers are hidden.
		if (!useRulers) return;
		for (Tab t : tabs) {
			Rulers rulers = t.getRulers();
			if (rulers != null) {
				rulers.getLeftComponent().repaint();
				rulers.getLeftTopComponent().repaint();
				rulers.getTopComponent().repaint();
			}
		}
	}
	
	public static BaseView createInstance() {
		// Lazily creates the single panel; every later call returns the same one.
		if (instance != null) return instance;
		return instance = new BaseView();
	}
	
	/** Vrátí základní panel. */
	public static BaseView getInstance() {
		return instance;
	}
	
	/** Odstraní záložku podle referenc. */
	public void removeTab(Component component) {
		// Removes only the first matching tab; a component without a tab is ignored.
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).equals(component)) {
				removeTab(i);
				return;
			}
		}
	}
	
	/** Odstraní záložku podle indexu. */
	public void removeTab(int index) {
		// Removing from both keeps their indices aligned; the pane fires stateChanged if the
		// selection moves.
		tabs.remove(index);
		jTabbedPane.remove(index);
	}
	
	protected void addWellcomePage() {
		addTab("Vítejte", welcomeScreen);
	}
	
	/** Vrátí logickou hodnotu, značící, je-li komponenta v záložkách přítomna.
	 *  @param c hledaná komponenta.
	 *  @return logickou hodnotu, značící, zda je komponenta v záložkách přítomna.
	 */
	public boolean contains(Component c) {
		for (Tab t : tabs) {
			if (t.equals(c))
				return true;
		}
		return false;
	}
	
	/** Přidá do záložek komponentu. */
	public void addTab(String name, Component in) {
		addTab(new StringBox(name), in);
	}
	
	/** Přidá do záložek komponentu. */
	public void addTab(StringBox name, Component in) {
		// A component already shown in a tab is not added again, and its existing tab is not
		// selected either.
		if (contains(in)) return;
		Tab tab = new Tab(name, in);
		tabs.add(tab);
		jTabbedPane.addTab(name.get(), tab.getComponentInJScrollPane());
		// The new tab is last, so index size - 1 serves for both header and selection; it ends up
		// selected, which fires stateChanged.
		jTabbedPane.setTabComponentAt(tabs.size() - 1, getTabComponent(tabs.size() - 1));
		jTabbedPane.setSelectedIndex(tabs.size() - 1);
	}

	/** Po smazání orgánu zavolat. */
	public void wasDisposed(Object object) {
		// Closes every tab showing a view of the disposed object; views without a tab are skipped
		// by removeTab.
		if (object instanceof Graph) {
			removeTab(((Graph)object).getEditorPane());
		} else if (object instanceof MetaGraph) {
			removeTab(((MetaGraph)object).getJavaScriptEditor());
			removeTab(((MetaGraph)object).getView());
		} else if (object instanceof MetaRelationship) {
			removeTab(((MetaRelationship)object).getView());
			removeTab(((MetaRelationship)object).getView(0));
			removeTab(((MetaRelationship)object).getView(1));
		} else if (object instanceof MetaElement) {
			removeTab(((MetaElement)object).getView());
		}
	}
	
	/** Vrátí objekt do záložky. */
	private Component getTabComponent(int i) {
		// Without the close icon no custom header is built, and the pane shows the plain title
		// given in addTab.
		if (icon == null) return null;
		
		JButton button = new JButton(icon);
		button.addActionListener(new ActionListener()
		{
			private boolean isIn(Component owner, Component c) {
				while (c != null) {
					if (owner == c) return true;
					c = c.getParent();
				}
				return false;
			}

			// Finds the tab whose header contains the clicked button by walking the button's
			// parent chain up to each header.
			public void actionPerformed(ActionEvent event) {
				for (int i = 0; i < jTabbedPane.getTabCount(); i++) {
					if (isIn(jTabbedPane.getTabComponentAt(i), (Component)event.getSource()))
						removeTab(i);
				}
			}
		});
		
		int width = 17;
		int height = 17;
		
		button.setPreferredSize(new Dimension(width, height));
		button.setToolTipText("zavřít záložku");
		
		JPanel panelTC = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panelTC.add(button);
		
		JPanel panelH = new JPanel();
		panelH.setPreferredSize(new Dimension(5, 5));
		// Alpha 0 makes the spacer and the header panel transparent, so the tab's own background
		// shows through.
		panelH.setBackground(new Color(255, 255, 255, 0));
		panelTC.add(panelH);
		// The label text is taken from the tab's name at build time, which is why refreshTitles
		// rebuilds every header.
		panelTC.add(new JLabel(tabs.get(i).toString()));
		panelTC.setBackground(new Color(255, 255, 255, 0));
		
		return panelTC;
	}
	
	/** Překreslí označený obsah. */
	public void repaintSelected() {
		int index = jTabbedPane.getSelectedIndex();
		// -1 means no tab is selected. The content component itself is repainted, not its scroll
		// pane.
		if (index < 0) return;
		tabs.get(index).getComponent().repaint();
	}
	
	/** Nastaví selektování objektů v aktuální záložce. */
	public void setSelected(Object object) {
		EditorPane editorPane = getEditorPane();
		if (editorPane != null) {
			editorPane.setSelected(object);
			editorPane.repaint();
		}
	}
	
	/** Vrátí aktuální EditorPane.
	*  @return aktuální EditorPane.
	*/
	public EditorPane getEditorPane() {
		// null when no tab is selected or when the selected tab holds another kind of component.
		Component component = getComponent();
		return component instanceof EditorPane ? (EditorPane)component : null;
	}
	
	/** Vrátí aktuální JavaScriptEditor.
	*  @return aktuální JavaScriptEditor.
	*/
	public JavaScriptEditor getJavaScriptEditor() {
		Component component = getComponent();
		return component instanceof JavaScriptEditor ? (JavaScriptEditor)component : null;
	}
	
	/** Vrátí aktuální komponentu nebo null.
	 *  @return aktuální komponenta nebo null.
	 */
	public Component getComponent() {
		int index = jTabbedPane.getSelectedIndex();
		if (index < 0) return null;
		return tabs.get(index).getComponent();
	}
	
	/** Nastaví zobrazení startovací stránky. */
	public void showStartPage() {
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			// Reselects the welcome tab if it is present; if it was closed, a new welcome tab is
			// appended and selected.
			if (tab.equals(welcomeScreen)) {
				jTabbedPane.setSelectedIndex(i);
				return;
			}
		}
		addWellcomePage();
	}

	/** Obnoví názvy záložek. */
	public void refreshTitles() {
		for (int i = 0; i < tabs.size(); i++) {
			jTabbedPane.setTabComponentAt(i, getTabComponent(i));
		}
	}
	
	/** Změna aktivní záložky. */
	public void stateChanged(ChangeEvent e) {
		// Runs on every selection change, including each newly added tab and each removal that
		// moves the selection.
		PropertyDataControler.pause();
		
		UndoManager.setComponent(getComponent());
		EditorPane editorPane = getEditorPane();
		
		// Explorers and toolbars are cleared first and then filled from the selected editor, if
		// there is one; tabs that are not editors leave the properties, models and panels
		// explorers empty.
		ModelComponentExplorer.setGraphAll(null);
		ModelComponentExplorer.setModelContainerAll(null);
		CaseExplorer.refreshAll();
		InterpretToolBar.resetAll();
		StandardToolBar.resetAll();
		
		if (editorPane != null) {
			editorPane.showed();
			ModelsExplorer.set(editorPane.getModelContainer());
			PanelsExplorer.set(editorPane.getModelContainer());
		}
		else {
			PropertiesExplorer.set(null);
			ModelsExplorer.set(null);
			PanelsExplorer.set(null);
		}
		
		ZoomToolBar.check();
		
		if (editorPane != null) editorPane.removeInserter();
		
		DecoresToolBar.resetAll();
		DecoresExtToolBar.resetAll();
	}
}
