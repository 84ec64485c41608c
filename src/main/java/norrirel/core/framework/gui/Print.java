package norrirel.core.framework.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Třída zapouzdřující tisk.
 * <br> Tiskne diagram uložený jako obrázek, v případě potřeby rozdělený
 * na více stránek.
 */
public class Print implements Printable {

    /**
     * Diagram ve formě obrázku v pixelech.
     */
    private BufferedImage image;

    /**
     * Počet bodů obrázku na palec.
     */
    private int dpi;

    /**
     * Inicializuje tiskovou funkci, pracuje s diagramem v pixelech.
     *
     * @param image obsahuje diagram.
     * @param dpi   rozlišení obrázku v bodech na palec.
     */
    public Print(BufferedImage image, int dpi) {
        this.image = image;
        this.dpi = dpi;
    }

    /**
     * Vyvolá dialogové okna pro vlastní tisk.
     *
     * @return výsledek operace (bool:true - vytisknuto).
     */
    public boolean print() {
        // Returns false both when the dialog is cancelled and when printing fails. A failure is
        // also shown in an error dialog.
        PrinterJob pjob = PrinterJob.getPrinterJob();
        pjob.setPrintable(this, new PageFormat());
        if (pjob.printDialog()) {
            try {
                pjob.print();
                return true; // done
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(BaseView.getInstance(), e.getMessage(), "chyba", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } // if
        return false; // cancel
    }

    /**
     * Vyvolá dialogové okno pro vlastní tisk.
     *
     * @return výsledek operace (bool:true - vytisknuto).
     */
    public boolean print(PageFormat format) {
        PrinterJob pjob = PrinterJob.getPrinterJob();
        pjob.setPrintable(this, format);
        if (pjob.printDialog()) {
            try {
                pjob.print();
                return true; // done
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(BaseView.getInstance(), e.getMessage(), "chyba", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } // if
        return false; // cancel
    }

    /**
     * Vykreslí zadanou stránku; obrázek se rozdělí na části velikosti tisknutelné oblasti.
     *
     * @see Printable.print.
     */
    public int print(Graphics graphics,
                     PageFormat pageFormat,
                     int pageIndex)
            throws PrinterException {

        int actualHeight;
        int actualWidth;
        actualHeight = (int) (pageFormat.getImageableHeight());    // v bodech (1/72 palce)
        actualWidth = (int) (pageFormat.getImageableWidth());     // v bodech (1/72 palce)

        Graphics2D g2D = (Graphics2D) graphics;
        g2D.translate((int) pageFormat.getImageableX(),
                (int) pageFormat.getImageableY());
        AffineTransform at = g2D.getTransform();
        int page = 0;
        // Converts image pixels to printer points (72 per inch). For example, at dpi 144 the
        // factor is 0.5, so a 468-point-wide imageable area covers 936 image pixels.
        double dpiMul = 72.0 / dpi;
        g2D.scale(dpiMul, dpiMul);
        // Pages are numbered row by row: x advances within one horizontal band before y moves
        // down. The step is the imageable size in image pixels, truncated to an int.
        for (int y = 0; y < image.getHeight(); y = y + (int) (actualHeight / dpiMul))
            for (int x = 0; x < image.getWidth(); x = x + (int) (actualWidth / dpiMul))
                if (page == pageIndex) {
                    // The negative offset moves the wanted tile to the imageable origin, so that
                    // tile is what lands in the printable area.
                    g2D.drawImage(image, -x, -y, null);
                    // Restores the transform captured after the translate but before scaling. The
                    // graphics stay shifted to the imageable origin, which the preview relies on
                    // afterwards.
                    g2D.setTransform(at);
                    return PAGE_EXISTS;  // successful completion
                } else page++;
        g2D.setTransform(at);
        // Reached once pageIndex passes the last tile, and for page 0 of an empty image.
        // PrinterJob stops asking for pages on this result.
        return NO_SUCH_PAGE;
    } // print()

    /**
     * Vrátí počet tisených stránek dokumentu.
     * @param pageFormat - formát tisku
     * @return počet stránek
     */
    public int size(PageFormat pageFormat){
        int actualHeight;
        int actualWidth;
        actualHeight = (int) (pageFormat.getImageableHeight());    // v bodech (1/72 palce)
        actualWidth = (int) (pageFormat.getImageableWidth());     // v bodech (1/72 palce)

        double dpiMul = 72.0 / dpi;

        int picHeight = image.getHeight();
        int picWidth = image.getWidth();

        double picPageHeight = actualHeight / dpiMul;
        double picPageWidth = actualWidth / dpiMul;

        // Each direction rounds partial pages up. For example, 1000 px wide at dpi 144 on 468
        // points is 1000/936, giving 2 columns.
        double pagesInRow = Math.ceil(picWidth / picPageWidth );
        double pagesInCol = Math.ceil(picHeight / picPageHeight );

        return (int) (pagesInCol * pagesInRow);
    }
} // class
