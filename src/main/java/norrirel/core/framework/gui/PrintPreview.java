/*
 * A print preview tab that shows one page at a time of what Print would send to the printer. The
 * constructor counts pages for the current PageFormat and then builds a toolbar and a scroll pane
 * around ViewComponent, an editor pane whose model container is empty and sized to the page.
 * ViewComponent paints by clipping to the imageable area, letting Print.print draw the current
 * page into that clip, and then drawing a border around it. ToolBar keeps page, pageCount, the
 * page field and the count label in step, and its setup action replaces pageFormat and recounts.
 * After a successful print the tab is removed.
 */
package norrirel.core.framework.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import norrirel.core.framework.gui.editor.EditorPane;
import norrirel.core.framework.gui.editor.ModelContainer;
import norrirel.core.framework.gui.toolbars.JToolBarUndecored;
import norrirel.core.framework.other.SortedList;
import norrirel.core.metamodel.propertydata.StrokeBox;

/**
 * Třída zapouzdřující náhled tisku.
 */
public class PrintPreview extends JComponent {

    /**
     * Reference na třídu reprezentující glbální tiskovou komponentu
     */
    private Print print;

    /**
     * Formát stránky.
     */
    private PageFormat pageFormat = new PageFormat();

    /**
     * Aktuální strana.
     */
    private int page;

    /**
     * Počet stran.
     */
    private int pageCount;

    /**
     * Komponenta, která vykresluje tisk.
     */
    private ViewComponent viewComponent = new ViewComponent(this);

    /**
     * Obsahuje komponentu pro potenciální scrollování.
     */
    private JScrollPane jScrollPane = new JScrollPane(viewComponent);

    /**
     * Konstruktor vytvoří náhled tisku.
     *
     * @param print tisková komponenta
     */
    public PrintPreview(Print print) {
        // page and pageCount must be set before the toolbar is built, because ToolBar's
        // constructor reads both to fill its page field and count label. The count comes from the
        // default PageFormat; the setup button recounts it later.
        page = 0;
        pageCount = print.size(pageFormat);
        this.print = print;
        super.setLayout(new BorderLayout());
        super.add(new ToolBar(this), BorderLayout.NORTH);
        super.add(jScrollPane, BorderLayout.CENTER);

        // prázdný kontejner bez elementů a se skrytým táhlem pro změnu velikosti
        viewComponent.setModelContainer(new ModelContainer(viewComponent, 0, 0) {
            {
                // The resize handle is hidden so none is shown on the preview page.
                getResizeDrager().setVisible(false);
            }

            // Every override either returns a new empty list or does nothing. The preview
            // therefore holds no elements, offers nothing to select or move, and ignores additions
            // and removals; only ViewComponent.paintComponent draws content.
            public SortedList getMoveablesForSelection() {
                return new SortedList();
            }

            public void add(Object o) {
            }

            public void remove(Object o) {
            }

            public void print(Graphics2D g) {
            }

            public void paint(Graphics2D g) {
            }

            public SortedList getMoveables() {
                return new SortedList();
            }
        });
    }

    /**
     * Vrátí JScrollPane pro zjištění scrollovacích dat.
     * @return JScrollPane ...
     */
    public JScrollPane getJScrollPane(){
        return jScrollPane;
    }

    /**
     * Vrátí komponentu, která vykresluje náhled.
     * @return EditorPane
     */
    public EditorPane getEditorPane(){
        return viewComponent;
    }

    /**
     * Akce pro vytištění.
     */
    public void print() {
        // Print.print(PageFormat) returns true only when the dialog was confirmed and the job ran
        // without a PrinterException. On cancel or error the tab stays open.
        if (print.print(pageFormat)) {
            // zavřeme panel s náhledem
            BaseView.getInstance().removeTab(this);
        }
    }

    /**
     * Editor pane that draws the preview page. It reads the preview's pageFormat, page and print
     * on every paint, so toolbar changes appear after a repaint.
     */
    private static class ViewComponent extends EditorPane {

        // set line of stroke
        private StrokeBox stroke;

        private final PrintPreview preview;

        private ViewComponent(PrintPreview preview) {
            this.preview = preview;
            // The pattern values are multiplied by 72 because the border is drawn after scaling by
            // 1/72, where 72 units make one point.
            stroke = new StrokeBox(new float[]{5.0f * 72, 5.0f * 72});
        }

        public void paintComponent(final Graphics g) {
            int actualHeight = (int) preview.pageFormat.getImageableHeight();
            int actualWidth = (int) preview.pageFormat.getImageableWidth();
            int x0 = (int) preview.pageFormat.getImageableX();
            int y0 = (int) preview.pageFormat.getImageableY();

            Graphics2D g2D = (Graphics2D) g;
            // zvetsi/zmensi na velikost stranky
            getModelContainer().setSize((int) preview.pageFormat.getWidth(), (int) preview.pageFormat.getHeight());
            // The base editor painting runs first, so the page content and border are drawn on top
            // of it.
            super.paintComponent(g2D);
            try {
                //nahled
                Shape shape = g2D.getClip();
                // The clip becomes the intersection of the existing clip and the imageable area.
                // Print.print draws the whole image shifted by the page's offset, so only the part
                // belonging to the current page shows.
                Rectangle rect = new Rectangle(x0, y0, actualWidth, actualHeight);
                Area out = new Area(shape);
                out.intersect(new Area(rect));
                g2D.setClip(out);
                // Print.print restores only the transform it saved after its translate, so g2D
                // stays translated to the imageable origin (x0, y0) and everything below is drawn
                // relative to it. For an index past the last page it draws nothing.
                preview.print.print(g2D, preview.pageFormat, preview.page);
                // okraje stránky
                rect = g2D.getClipBounds();
                // The clip is widened by 72 units on each side of its current bounds so the border
                // stroke along the edge of the imageable area is not cut off.
                g2D.setClip(
                        rect.x - 72,
                        rect.y - 72,
                        rect.width + 2 * 72,
                        rect.height + 2 * 72);
                // After this scale, 72 units equal one point, so the -1 below trims the rectangle
                // by 1/72 point. For example, actualWidth 468 gives 33695 units, just under 468
                // points.
                g2D.scale(1d / 72, 1d / 72);

                g2D.setColor(new Color(0, 0, 0, 127));
                g2D.setStroke(stroke.getBasicStroke(10));
                g2D.drawRect(0, 0, 72 * actualWidth - 1, 72 * actualHeight - 1);
            } catch (Exception e) {
                // Errors while painting the preview are only logged, so the Swing paint cycle
                // continues.
                e.printStackTrace();
            } // try
        }

        /**
         * Empty overrides make presses, clicks and drags do nothing in the preview.
         */
        public void mousePressed(MouseEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e) {
        }
    }

    /**
     * Nástrojová lišta pro nastavení tisku.
     */
    private static class ToolBar extends JToolBarUndecored implements ActionListener {

        private final static String PRINT = "PRINT";

        private final static String SETUP = "SETUP";

        private final static String FIRST = "FIRST";

        private final static String PREVIOUS = "PREVIOUS";

        private final static String NEXT = "NEXT";

        private final static String LAST = "LAST";

        /**
         * buttons holds print and setup, buttons2 first and previous, and buttons3 next and last.
         * setPage and actionPerformed address them by index.
         */
        private AbstractButton[] buttons;

        private AbstractButton[] buttons2;

        private AbstractButton[] buttons3;

        private JFormattedTextField pageTextField;

        private JLabel countLabel;

        private final PrintPreview preview;

        public ToolBar(PrintPreview preview) {
            this.preview = preview;

            buttons = new AbstractButton[]{
                    createJButton(PRINT, "print/print", "tisk"),
                    createJButton(SETUP, "print/setup", "nastavení tisku")

            };
            buttons2 = new AbstractButton[]{
                    createJButton(FIRST, "print/first", "první strana"),
                    createJButton(PREVIOUS, "print/previous", "předchozí strana")
            };
            buttons3 = new AbstractButton[]{
                    createJButton(NEXT, "print/next", "další strana"),
                    createJButton(LAST, "print/last", "poslední strana")
            };

            // The field shows pages 1-based, while preview.page is 0-based.
            pageTextField = new JFormattedTextField(new Integer(this.preview.page + 1));
            countLabel = new JLabel(String.valueOf(this.preview.pageCount));
            create(buttons);
            this.addSeparator();
            create(buttons2);
            add(pageTextField);
            add(new JLabel("/"));
            add(countLabel);
            create(buttons3);
            pageTextField.setMaximumSize(new Dimension(50, 50));
            // Pressing Enter in the field fires actionPerformed with the field as its source.
            pageTextField.addActionListener(this);
            // Called once so the navigation buttons start enabled or disabled to match the first
            // page.
            setPage(preview.page);
        }

        /**
         * Záměrně nedělá nic, tlačítka se povolují podle aktuální strany v setPage().
         */
        public void setEnabled(boolean b) {
        }

        /**
         * The single place that changes the current page. First and previous are enabled only past
         * page 0, and next and last only before the final page. With pageCount 3 and i 2, next and
         * last are disabled; with pageCount 1 all four are. Callers clamp i before calling.
         */
        public void setPage(int i) {
            buttons2[0].setEnabled(i > 0);
            buttons2[1].setEnabled(i > 0);
            buttons3[0].setEnabled(i < preview.pageCount - 1);
            buttons3[1].setEnabled(i < preview.pageCount - 1);
            preview.page = i;
            pageTextField.setValue(new Integer(1 + preview.page));
            preview.repaint();
        }

        /**
         * Print, setup and the page field are told apart by their source object, and the four
         * navigation buttons by their action command.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (actionEvent.getSource().equals(buttons[0])) { // print
                if (preview.print.print(preview.pageFormat)) {
                    // zavřeme panel s náhledem
                    BaseView.getInstance().removeTab(preview);
                }
            } else if (actionEvent.getSource().equals(buttons[1])) { // setup
                // nastavim novy PageFormat
                preview.pageFormat=
                    PrinterJob.getPrinterJob().pageDialog(preview.pageFormat);
                // spočítám nový počet stránek
                preview.pageCount = preview.print.size(preview.pageFormat);
                // PrinterJob.pageDialog returns the original format when cancelled, so the recount
                // then gives the same number.
                countLabel.setText(String.valueOf(preview.pageCount));
                // opravim aktualni stranku
                int p = Math.min(preview.page, preview.pageCount - 1);
                // p clamps the current page to the new count. For example, page 4 with 3 pages
                // becomes page 2, shown as 3.
                pageTextField.setValue(new Integer(p + 1));
                // nastavím stranu (vyzvednu jeji hodnotu a prekreslim)
                setPage(p);
                preview.repaint();
            } else if (actionEvent.getSource().equals(pageTextField)) {
                Object o = pageTextField.getValue();
                if (o instanceof Integer) {
                    // The typed 1-based number is converted and clamped. Typing 0 gives page 0,
                    // and typing 9 with 3 pages gives page 2.
                    int page = ((Integer) o).intValue() - 1;
                    if (page < 0) page = 0;
                    if (page > preview.pageCount - 1) page = preview.pageCount - 1;
                    setPage(page);
                } else {
                    // A value that is not an Integer is replaced by the current page number.
                    pageTextField.setValue(new Integer(preview.page + 1));
                } 
            } else {
                int nextPage = preview.page;
                // zmena
                if (actionEvent.getActionCommand().equals(FIRST)) {
                    nextPage = 0;
                } else if (actionEvent.getActionCommand().equals(PREVIOUS)) {
                    // Previous and next move by one page and stop at the first and last page.
                    if (--nextPage < 0)
                        nextPage = 0;
                } else if (actionEvent.getActionCommand().equals(NEXT)) {
                    if (++nextPage > preview.pageCount - 1)
                        nextPage = preview.pageCount - 1;
                } else if (actionEvent.getActionCommand().equals(LAST)) {
                    nextPage = preview.pageCount - 1;
				}
				// nastaveni
                setPage(nextPage);
            }
        }
    }

}
