/*
 * Builds the application's main menu bar from four menus (file, view, insert and about), with a
 * stretching filler placed before the last one so it sits at the right edge. Most items keep no
 * state of their own. Each time they paint or their menu opens, they re-read the current editor
 * pane, graph, zoom or toolbar state from BaseView, ZoomToolBar and the toolbar classes, then
 * enable, select or refill themselves from it. Actions likewise fetch the editor pane at the
 * moment they fire, so they act on whichever model is shown then. The insert menu hands the chosen
 * decoration to the editor pane as an inserter, and quitting runs a fixed shutdown sequence before
 * exiting.
 */
package norrirel.core.framework.gui;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.Inserter;
import norrirel.core.framework.gui.editor.InserterByProperties;
import norrirel.core.framework.gui.editor.InserterPolygon;
import norrirel.core.framework.gui.editor.Panel;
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
import norrirel.core.framework.gui.editor.decores.DecorePoint;
import norrirel.core.framework.gui.editor.decores.DecoreTextArea;
import norrirel.core.framework.gui.editor.decores.DecoreVector;
import norrirel.core.framework.gui.toolbars.DecoresExtToolBar;
import norrirel.core.framework.gui.toolbars.DecoresToolBar;
import norrirel.core.framework.gui.toolbars.FontToolBar;
import norrirel.core.framework.gui.toolbars.InterpretToolBar;
import norrirel.core.framework.gui.toolbars.JToolBarUndecored;
import norrirel.core.framework.gui.toolbars.StandardToolBar;
import norrirel.core.framework.gui.toolbars.UndoToolBar;
import norrirel.core.framework.gui.toolbars.ZoomToolBar;
import norrirel.core.framework.other.LastOpenedModels;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.io.ModelLoader;
import norrirel.core.metamodel.propertydata.IntBox;
import norrirel.core.metamodel.propertydata.PointBox;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingManager;
import org.flexdock.view.View;

public class JMenuBarFilled extends JMenuBar 
{
	// Filler that takes the remaining width of the bar so the following menus are pushed to the right
	private static class JMenuRight extends JPanel
	{
		/**
		 * Bar whose width and other menus this filler measures; it is set once in the constructor.
		 */
		private final JMenuBarFilled menuBar;
		
		public JMenuRight(JMenuBarFilled jmf)
		{
			super();
			menuBar=jmf;
			super.setEnabled(false);
		}		
		
		/**
		 * Returns the bar width left over after subtracting the preferred widths of the other
		 * menus. For example, an 800 pixel bar holding menus of 60, 70, 55 and 90 pixels leaves
		 * 525. The result can be zero or negative when the bar is narrower than its menus.
		 */
		private int getWidthExt()
		{
			int w=menuBar.getWidth();						
			// The filler skips itself by identity, since JPanel keeps Object.equals; otherwise it
			// would subtract its own width from itself.
			for(int i=0;i<menuBar.getMenuCount();i++) if(!equals(menuBar.getComponent(i))) w=(int)(w-menuBar.getMenu(i).getPreferredSize().getWidth());
			return w; 
		}
		
		/**
		 * Stores the leftover width as the preferred width and keeps the current preferred height.
		 */
		private void correct()
		{
			setPreferredSize(new Dimension(getWidthExt(),super.getPreferredSize().height));
		}

		@Override
		public void doLayout() 
		{
			// Correcting between two layout passes lets the second pass run with the width derived
			// from the menus' current sizes.
			super.doLayout();
			correct();
			super.doLayout();
		}

		/**
		 * Every size query recomputes the width first, so the filler follows resizes of the bar
		 * without any listener.
		 */
		@Override
		public Dimension getSize() 
		{
			correct();
			return super.getSize();
		}

		@Override
		public Dimension getSize(Dimension rv) 
		{
			correct();	
			return super.getSize(rv);
		}

		@Override
		public Dimension getPreferredSize() 
		{
			// Because correct() has just called setPreferredSize, Swing returns that stored value
			// here rather than a computed one.
			correct();	
			return super.getPreferredSize();
		}
		
				
	}
	
	/**
	 * Frame used as parent for the picture file chooser and the about dialog, and whose content
	 * pane receives new toolbars.
	 */
	private JFrame owner;
	
	public JMenuBarFilled(JFrame owner)
	{
		// The order of these adds is the order on the bar; About must come after the filler to be
		// pushed to the right edge.
		this.owner=owner;
		add(getFile());
		add(getView());
		add(getInsert());
		add(new JMenuRight(this));
		add(getAbout());
	}
	
	/**
	 * The import and export submenus are rebuilt on every paint of this menu, so they reflect the
	 * graph of the editor pane shown at that moment.
	 */
	private JMenu getFile()
	{
		final JMenu imports=new JMenu("Import");
		final JMenu exports=new JMenu("Export");
		// Picture export is enabled only while an editor pane is open, and this is re-checked each
		// time the item paints.
		final JMenuItem jmiPict=new JMenuItem("obrázek")
		{
			public void paint(Graphics g) 
			{
				super.setEnabled(BaseView.getInstance().getEditorPane()!=null);
				super.paint(g);				
			}
		};
		final JMenu out=new JMenu("Soubor")
		{
			public void paint(Graphics g) 
			{						
				// Imports are cleared and refilled from the current graph. With no editor pane, no
				// graph, or a graph without imports, the submenu is left empty and disabled.
				imports.removeAll();
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null)
				{
					Graph g1=ep.getGraph();
					if(g1!=null && g1.hasImport())
					{
						for(JMenuItem jmi:g1.getImportsJMenuItems()) imports.add(jmi);
						imports.setEnabled(true);
					}
					else imports.setEnabled(false);
				}
				else imports.setEnabled(false);
				
				// Exports always start with the picture item. Graph-specific items follow after a
				// separator only when the graph reports hasExport, and this submenu is never
				// disabled here.
				exports.removeAll();
				exports.add(jmiPict);
				ep=BaseView.getInstance().getEditorPane();
				if(ep!=null)
				{
					Graph g1=ep.getGraph();
					if(g1!=null && g1.hasExport()) 
					{
						exports.addSeparator();
						for(JMenuItem jmi:g1.getExportJMenuItems()) exports.add(jmi);
					}
				}				
				super.paint(g);
			}
		};
		JMenuItem jmi=new JMenuItem("Načíst model");
		jmi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {ModelLoader.loadModel(JMenuBarFilled.this);}
		});
		out.add(jmi);
		jmi=new JMenuItem("Načíst metamodel");
		jmi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {ModelLoader.loadMetaModel(JMenuBarFilled.this);}
		});
		out.add(jmi);
		out.addSeparator();			
		jmi=new JMenuItem("Tisk")
		{
			public void paint(Graphics g)
			{				
				Component c=BaseView.getInstance().getComponent();
				// Printing is available when the component BaseView currently shows is either an
				// editor pane or an open print preview.
				super.setEnabled(c instanceof EditorPane || c instanceof PrintPreview);
				super.paint(g);
			}
		};
		jmi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				Component c=BaseView.getInstance().getComponent();
				// A preview prints itself. For an editor pane, its model container is rendered to
				// an image and printed through a new Print object. Anything else shows an error
				// dialog.
				if(c instanceof PrintPreview) ((PrintPreview)c).print();
				else if(c instanceof EditorPane)
				{
					EditorPane ep=(EditorPane)c;
					BufferedImage bufferedImage=ep.getModelContainer().print();
					new Print(bufferedImage,72).print();
				}
				else JOptionPane.showMessageDialog(BaseView.getInstance(),"Není otevřen žádný model","chyba",JOptionPane.ERROR_MESSAGE); 			
			}
		});		
		out.add(jmi);
		jmi=new JMenuItem("Náhled")
		{
			public void paint(Graphics g)
			{				
				super.setEnabled(BaseView.getInstance().getEditorPane()!=null);
				super.paint(g);
			}
		};
		jmi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep==null) JOptionPane.showMessageDialog(BaseView.getInstance(),"Není otevřen žádný model","chyba",JOptionPane.ERROR_MESSAGE);
				else 
				{
					// The image is rendered once, when the item is chosen, and is wrapped in a new
					// preview tab.
					BufferedImage bufferedImage=ep.getModelContainer().print();
					PrintPreview pp=new PrintPreview(new Print(bufferedImage,72));
					BaseView.getInstance().addTab("Náhled tisku", pp);					
				}			
			}
		});
		out.add(jmi);
		
		out.addSeparator();
		out.add(imports);

		jmiPict.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				final EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep==null) JOptionPane.showMessageDialog(BaseView.getInstance(),"Není otevřen žádný model","chyba",JOptionPane.ERROR_MESSAGE);
				else 
				{
					// The model is rendered before the dialog opens, and each of the four filters
					// below writes this same image in its own format to the file the chooser
					// returns.
					final BufferedImage bufferedImage=ep.getModelContainer().print();
					final JFileChooserDialog fd=new JFileChooserDialog(owner,"Export do obrázku",true,JFileChooserDialog.SAVE);
					// Clears the chooser's existing filters so only the four image formats are
					// offered.
					fd.removeAllFileFilter();
					fd.addFileFilter("bmp", "formát bmp (*.bmp)",new ActionListener() 
					{
						public void actionPerformed(ActionEvent actionEvent) 
						{	
							// A thrown exception is shown in an error dialog with its message
							// instead of being propagated.
							try {ImageIO.write(bufferedImage, "bmp", fd.getFile());}
							catch (Exception e) {JOptionPane.showMessageDialog(BaseView.getInstance(),"Došlo k chybě při ukládání ("+e.getMessage()+")","chyba",JOptionPane.ERROR_MESSAGE);}
						}
					});
					fd.addFileFilter("gif", "formát gif (*.gif)",new ActionListener() 
					{
						public void actionPerformed(ActionEvent actionEvent) 
						{	
							try {ImageIO.write(bufferedImage, "gif", fd.getFile());}
							catch (Exception e) {JOptionPane.showMessageDialog(BaseView.getInstance(),"Došlo k chybě při ukládání ("+e.getMessage()+")","chyba",JOptionPane.ERROR_MESSAGE);}
						}
					});
					fd.addFileFilter("jpg", "formát jpeg (*.jpg)",new ActionListener() 
					{
						public void actionPerformed(ActionEvent actionEvent) 
						{	
							try {ImageIO.write(bufferedImage, "jpg", fd.getFile());}
							catch (Exception e) {JOptionPane.showMessageDialog(BaseView.getInstance(),"Došlo k chybě při ukládání ("+e.getMessage()+")","chyba",JOptionPane.ERROR_MESSAGE);}
						}
					});
					fd.addFileFilter("png", "formát png (*.png)",new ActionListener() 
					{
						public void actionPerformed(ActionEvent actionEvent) 
						{	
							try {ImageIO.write(bufferedImage, "png", fd.getFile());}
							catch (Exception e) {JOptionPane.showMessageDialog(BaseView.getInstance(),"Došlo k chybě při ukládání ("+e.getMessage()+")","chyba",JOptionPane.ERROR_MESSAGE);}
						}
					});
					// Shows the chooser; saving happens in the listener of the filter the user
					// picked.
					fd.setVisible(true);
				}
			}
		});				
		out.add(exports);				
		
		out.addSeparator();			
		jmi=new JMenuItem("Konec");
		jmi.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) 	
			{
				// Quitting is cancelled if any metagraph refuses to close or closing fails
				try
				{
					// Each metagraph is asked to dispose in turn. The first refusal stops the loop
					// and cancels quitting, but earlier metagraphs stay disposed.
					for(MetaGraph mg:MetaGraph.getMetaGraphs()) if(!mg.dispose()) return;
				}
				catch(Exception ex)
				{
					return;
				}
				// Only after every metagraph has closed are the recent-model list, toolbar layout
				// and docking layout saved. A failure to store the docking layout is printed but
				// does not stop the exit.
				LastOpenedModels.getInstance().save();
				JToolBarUndecored.storeLayout();
				try
				{
					DockingManager.storeLayoutModel();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				System.exit(0);				
			}
		});
		out.add(jmi);
		
		return out;
	}
	
	@SuppressWarnings("unused")
	private JMenu getEdit()
	{
		JMenu out=new JMenu("Úpravy");
		return out;
	}
	
	/**
	 * Builds a menu with one check item per registered dockable except baseView, kept in a map
	 * keyed by dockable id so the menu can resynchronise them. Checking an item displays its view
	 * through DockingManager, and unchecking closes it. Only dockables registered at the time of
	 * this call get items.
	 */
	public static JMenu getWorkWindows()
	{
		final TreeMap<String, JCheckBoxMenuItem> items=new TreeMap<String, JCheckBoxMenuItem>();
		
		final JMenu out=new JMenu("pracovní okna")
		{
			// Swing calls setSelected when the menu is opened or closed, and each time the checks
			// are reset from whether each view is currently displayable, which catches views
			// opened or closed elsewhere. A changed state goes through the button model and so
			// also fires the item listener below.
			public void setSelected(boolean b)
			{
			 	for(Object id: DockingManager.getDockableIds())
    			{
    				if(id.toString().equals("baseView")) continue;
    				Dockable dock=DockingManager.getDockable(id.toString());
    				// The cast requires every registered dockable other than baseView to be a
    				// View.
    				View view=(View)dock;
    				JCheckBoxMenuItem cbmi=items.get(id.toString());
    				// Items are looked up by id, so dockables registered after the menu was built
    				// are skipped.
    				if(cbmi!=null) cbmi.setState(view.isDisplayable());
			 	}				 				
				super.setSelected(b);
			}
		};
	    for(Object id: DockingManager.getDockableIds())
		{
	    	if(id.toString().equals("baseView")) continue;	    	
	    	final Dockable dock=DockingManager.getDockable(id.toString());
	    	View view=(View)dock;
	    	JCheckBoxMenuItem cbmi=new JCheckBoxMenuItem(view.getTitle(),view.isDisplayable());
	    	items.put(id.toString(), cbmi);
	    	cbmi.addItemListener(new ItemListener() 
	    	{
				public void itemStateChanged(ItemEvent e) 
				{
					if(e.getStateChange()==ItemEvent.SELECTED) DockingManager.display(dock);
		    		else DockingManager.close(dock);
				}
			});
			out.add(cbmi);
		}
		return out;		
	}
	
	/**
	 * Builds one check item per toolbar type. Checking an item adds a new toolbar of that type to
	 * the owner's content pane, and unchecking disposes every instance returned by that type's
	 * get().
	 */
	public static JMenu getToolBars(final JFrame owner)
	{
		// Positions in this list follow the order the items are added below, and setSelected reads
		// them by index 0 to 6. Reordering the items means reordering those lines too.
		final List<JCheckBoxMenuItem> toolBars=new LinkedList<JCheckBoxMenuItem>();
		
		final JMenu out=new JMenu("panely nástrojů")
		{
			public void setSelected(boolean b)
			{
				// Resyncs each check with whether its toolbar type is in use whenever the menu is
				// opened or closed.
				toolBars.get(0).setState(DecoresToolBar.isUsing());
				toolBars.get(1).setState(DecoresExtToolBar.isUsing());
				toolBars.get(2).setState(FontToolBar.isUsing());
				toolBars.get(3).setState(InterpretToolBar.isUsing());
				toolBars.get(4).setState(UndoToolBar.isUsing());
				toolBars.get(5).setState(ZoomToolBar.isUsing());
				toolBars.get(6).setState(StandardToolBar.isUsing());
				super.setSelected(b);
			}
		};
		JCheckBoxMenuItem cbmi=new JCheckBoxMenuItem("dekorace", DecoresToolBar.isUsing());
		cbmi.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				// The two decoration toolbars use their own default positions; the other five use
				// the shared JToolBarUndecored.defaultPosition.
				if(e.getStateChange()==ItemEvent.SELECTED) owner.getContentPane().add(new DecoresToolBar(),DecoresToolBar.defaultPosition);
				else for(DecoresToolBar dtb:DecoresToolBar.get()) dtb.dispose();
			}
		});
		toolBars.add(cbmi);
		out.add(cbmi);
		cbmi=new JCheckBoxMenuItem("dekorace - bod, vektor", DecoresExtToolBar.isUsing());
		cbmi.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange()==ItemEvent.SELECTED) owner.getContentPane().add(new DecoresExtToolBar(),DecoresExtToolBar.defaultPosition);
				else for(DecoresExtToolBar detb:DecoresExtToolBar.get()) detb.dispose();
			}
		});
		toolBars.add(cbmi);
		out.add(cbmi);
		cbmi=new JCheckBoxMenuItem("fonty", FontToolBar.isUsing());
		cbmi.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange()==ItemEvent.SELECTED) owner.getContentPane().add(new FontToolBar(),JToolBarUndecored.defaultPosition);
				else for(FontToolBar ftb:FontToolBar.get()) ftb.dispose();
			}
		});
		toolBars.add(cbmi);
		out.add(cbmi);
		cbmi=new JCheckBoxMenuItem("interpret", InterpretToolBar.isUsing());
		cbmi.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange()==ItemEvent.SELECTED) owner.getContentPane().add(new InterpretToolBar(),JToolBarUndecored.defaultPosition);
				else for(InterpretToolBar itb:InterpretToolBar.get()) itb.dispose();
			}
		});
		toolBars.add(cbmi);
		out.add(cbmi);		
		cbmi=new JCheckBoxMenuItem("zpět, vpřed", UndoToolBar.isUsing());
		cbmi.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange()==ItemEvent.SELECTED) owner.getContentPane().add(new UndoToolBar(),JToolBarUndecored.defaultPosition);
				else for(UndoToolBar utb:UndoToolBar.get()) utb.dispose();
			}
		});
		toolBars.add(cbmi);
		out.add(cbmi);
		cbmi=new JCheckBoxMenuItem("přiblížení", ZoomToolBar.isUsing());
		cbmi.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange()==ItemEvent.SELECTED) owner.getContentPane().add(new ZoomToolBar(),JToolBarUndecored.defaultPosition);
				else for(ZoomToolBar ztb:ZoomToolBar.get()) ztb.dispose();
			}
		});
		toolBars.add(cbmi);
		out.add(cbmi);
		cbmi=new JCheckBoxMenuItem("standardní", StandardToolBar.isUsing());
		cbmi.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if(e.getStateChange()==ItemEvent.SELECTED) owner.getContentPane().add(new StandardToolBar(),JToolBarUndecored.defaultPosition);
				else for(StandardToolBar stb:StandardToolBar.get()) stb.dispose();
			}
		});
		toolBars.add(cbmi);
		out.add(cbmi);
		
		return out;
	}
	
	/**
	 * Each zoom item enables itself from ZoomToolBar's matching can-zoom check on every paint and
	 * performs the zoom through ZoomToolBar's static methods.
	 */
	private JMenu getView()
	{
		final JMenu out=new JMenu("Zobrazit");
		JMenu jm=new JMenu("přiblížení");
		JMenuItem jmi=new JMenuItem("přiblížit")
		{
			public void paint(Graphics g)
			{
				setEnabled(ZoomToolBar.canZoomIn());
				super.paint(g);
			}
		};
		jmi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {ZoomToolBar.zoomIn();}			
		});	
		jm.add(jmi);
		jmi=new JMenuItem("100%")
		{
			public void paint(Graphics g)
			{
				setEnabled(ZoomToolBar.canZoomOrig());
				super.paint(g);
			}
		};
		jmi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {ZoomToolBar.zoomOrig();}			
		});	
		jm.add(jmi);
		jmi=new JMenuItem("oddálit")
		{
			public void paint(Graphics g)
			{
				setEnabled(ZoomToolBar.canZoomOut());
				super.paint(g);
			}
		};
		jmi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) {ZoomToolBar.zoomOut();}			
		});	
		jm.add(jmi);
		out.add(jm);
		// The toolbar and work-window submenus come from the static builders, with this bar's
		// owner frame receiving new toolbars.
		out.add(getToolBars(owner));
		out.add(getWorkWindows());
		jmi=new JMenuItem("úvodní strana")
		{
			public void paint(Graphics g)
			{				
				// Disabled while the welcome screen is the component BaseView currently shows.
				super.setEnabled(!(BaseView.getInstance().getComponent() instanceof WelcomeScreen));
				super.paint(g);
			}
		};
		jmi.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {BaseView.getInstance().showStartPage();}});
		out.add(jmi);
		JCheckBoxMenuItem jcb=new JCheckBoxMenuItem("Pravítka")
		{
			public void paint(Graphics g)
			{
				Component c=BaseView.getInstance().getComponent();
				setEnabled(c instanceof PrintPreview || c instanceof EditorPane);
				// The check state is pulled from BaseView on every paint. When it differs, the
				// change fires the item listener, which passes that same value back to useRulers.
				setSelected(BaseView.getInstance().usingRulers());
				super.paint(g);
			}
		};
		jcb.addItemListener(new ItemListener() {			
			public void itemStateChanged(ItemEvent e) {BaseView.getInstance().useRulers(e.getStateChange()==ItemEvent.SELECTED);}
		});
		out.add(jcb);
		
		return out;
	}
	
	/**
	 * Installs an inserter for the given decoration on the current editor pane, and does nothing
	 * when none is open. Both polygon kinds get an InserterPolygon bound to the pane's rect box;
	 * every other decoration gets an InserterByProperties.
	 */
	private void distribute(Decore decore)
	{
		EditorPane ep=BaseView.getInstance().getEditorPane();
		if(ep==null) return;
		if(decore instanceof DecoreDrawPolygon || decore instanceof DecoreFillPolygon) ep.setInserter(new InserterPolygon(null,decore,ep.getRectBox()));			
		else ep.setInserter(new InserterByProperties(null,decore));	
	}
	
	/**
	 * Enables a decoration radio item only when a pane is open and no inserter is active, and
	 * selects it only when the active inserter reports it is processing class c. Because these
	 * need opposite inserter states, a selected item is always shown disabled until the insertion
	 * is cancelled.
	 */
	final void setDecoresJMenuItem(JRadioButtonMenuItem jmi,Class c)
	{
		final EditorPane ep=BaseView.getInstance().getEditorPane();
		final Inserter i=ep==null?null:ep.getInserter();
		jmi.setEnabled(ep!=null && i==null);
		jmi.setSelected(i!=null && i.proccessing(c));
	}
	
	/**
	 * Builds the insert menu with a cancel item and twelve decoration radio items that share one
	 * ButtonGroup. The group also holds jrDefault, which is never added to any menu, so selecting
	 * it clears every visible item.
	 */
	private JMenu getInsert()
	{
		final JMenu out=new JMenu("Vložit");
		final ButtonGroup bg=new ButtonGroup();
		// The items are kept in an array so each anonymous paint method can pass its own item, and
		// so all of them can be added to the group and submenu in index order at the end.
		final JRadioButtonMenuItem[] jr=new JRadioButtonMenuItem[12];
		final JRadioButtonMenuItem jrDefault=new JRadioButtonMenuItem();
		bg.add(jrDefault);
		JMenu jm=new JMenu("Dekorace")
		{
			public void paint(Graphics g)
			{				
				// On every paint of the submenu the hidden default is selected first, which clears
				// all items; each item's own paint then reselects it from the inserter.
				jrDefault.setSelected(true);				
				setEnabled(BaseView.getInstance().getEditorPane()!=null);
				super.paint(g);
			}
		};
		JMenuItem jmi=new JMenuItem("Zrušit")			
		{		
			public void paint(Graphics g)
			{				
				EditorPane ep=BaseView.getInstance().getEditorPane();
				// Cancel is offered only while the open pane has an inserter.
				if(ep!=null) setEnabled(ep.getInserter()!=null);
				else setEnabled(false);
				super.paint(g);
			}
		};
		jmi.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null)
				{
					// Dropping the inserter ends the pending insertion, and the repaint refreshes
					// the pane without it.
					ep.setInserter(null);
					ep.repaint();
				}				
			}
		});
		jm.add(jmi);
		
		jr[0]=new JRadioButtonMenuItem("Čára")
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[0], DecoreLine.class);
				super.paint(g);
			}
		};
		jr[0].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				EditorPane ep=BaseView.getInstance().getEditorPane();
				// The line and the outline shapes are created with an IntBox(1) besides the rect
				// box, while the filled shapes below take only the rect box.
				if(ep!=null) distribute(new DecoreLine(ep.getRectBox(),new IntBox(1)));							
			}
		});

		jr[1]=new JRadioButtonMenuItem("Oblouk")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[1], DecoreDrawArc.class);
				super.paint(g);
			}
		};
		jr[1].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreDrawArc(ep.getRectBox(),new IntBox(1)));							
			}
		});
		
		
		jr[2]=new JRadioButtonMenuItem("Elipsa")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[2], DecoreDrawOval.class);
				super.paint(g);
			}
		};
		jr[2].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreDrawOval(ep.getRectBox(),new IntBox(1)));							
			}
		});
		
		jr[3]=new JRadioButtonMenuItem("Obdélník")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[3], DecoreDrawRect.class);
				super.paint(g);
			}
		};
		jr[3].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreDrawRect(ep.getRectBox(),new IntBox(1)));				
			}
		});
		
		jr[4]=new JRadioButtonMenuItem("N-úhelník")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[4], DecoreDrawPolygon.class);
				super.paint(g);
			}
		};
		jr[4].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				// Polygons start with an empty point array, and distribute routes them to
				// InserterPolygon.
				if(ep!=null) distribute(new DecoreDrawPolygon(ep.getRectBox(),new PointBox[0]));
			}
		});
		
		
		jr[5]=new JRadioButtonMenuItem("Výseč")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[5], DecoreFillArc.class);
				super.paint(g);
			}
		};
		jr[5].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreFillArc(ep.getRectBox()));		
			}
		});
		
		jr[6]=new JRadioButtonMenuItem("Plná elipsa")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[6], DecoreFillOval.class);
				super.paint(g);
			}
		};
		jr[6].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreFillOval(ep.getRectBox()));		
			}
		});
		
		jr[7]=new JRadioButtonMenuItem("Plný obdélník")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[7], DecoreFillRect.class);
				super.paint(g);
			}
		};
		jr[7].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreFillRect(ep.getRectBox()));		
			}
		});
		
		jr[8]=new JRadioButtonMenuItem("Plný n-úhelník")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[8], DecoreFillPolygon.class);				
				super.paint(g);
			}
		};
		jr[8].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreFillPolygon(ep.getRectBox(),new PointBox[0]));				
			}
		});

		jr[9]=new JRadioButtonMenuItem("Textové pole")			
		{
			public void paint(Graphics g)
			{	
				setDecoresJMenuItem(jr[9], DecoreTextArea.class);
				
				super.paint(g);
			}
		};
		jr[9].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreTextArea(ep.getRectBox()));					
			}
		});			
		
		jr[10]=new JRadioButtonMenuItem("Bod")
		{
			public void paint(Graphics g)
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				setDecoresJMenuItem(jr[10], DecorePoint.class);
				// Point also requires the pane's model container to be a Panel. isEnabled is read
				// after setDecoresJMenuItem, so both conditions must hold.
				super.setEnabled(super.isEnabled() && ep!=null && ep.getModelContainer() instanceof Panel);
				super.paint(g);
			}
		};
		jr[10].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecorePoint(ep.getRectBox()));					
			}
		});			
		
		jr[11]=new JRadioButtonMenuItem("Vektor")
		{
			public void paint(Graphics g)
			{		
				setDecoresJMenuItem(jr[11], DecoreVector.class);
				// Vector is additionally disabled once DecoresExtToolBar reports that a vector is
				// already set.
				super.setEnabled(super.isEnabled() && !DecoresExtToolBar.isVectorSetted());
				super.paint(g);
			}
		};
		jr[11].addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{	
				EditorPane ep=BaseView.getInstance().getEditorPane();
				if(ep!=null) distribute(new DecoreVector(ep.getRectBox()));
			}
		});			
		
		// The items join the group and then the submenu in array order, after the cancel item.
		for(JRadioButtonMenuItem j:jr)
		{
			bg.add(j);
			jm.add(j);
		}
		out.add(jm);		
		return out;
	}
	private JMenu getProject()
	{
		JMenu out=new JMenu("Projekt");
		return out;
	}
	/**
	 * The about menu sits at the right edge because the filler precedes it on the bar, and it is
	 * given right-to-left component orientation.
	 */
	private JMenu getAbout()
	{
		JMenu out=new JMenu("O programu");
		
		
		out.add(new JMenuItem("Nápověda"));
		out.addSeparator();
		JMenuItem jmi=new JMenuItem("O programu");
		jmi.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) 
			{
				// A new about dialog is created with the owner frame each time the item is chosen.
				new AboutDialog(owner);
				
			}
		});
		out.add(jmi);
		
		out.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		return out;
	}
}
