/*
 * Component that paints an ImageIcon's image at its top-left corner, unscaled.
 */
package norrirel.core.framework.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * třída JPanel zobrazující obrázek
 */
public class JComponentIcon extends JComponent {

  private ImageIcon icon;

  /**
   * vytovři novou komponentu pro icons
   *
   * @param icon ikona
   */
  public JComponentIcon(ImageIcon icon) {
    this.icon = icon;
    // Preferred, minimum, maximum and current size are all set to the icon's size, so layouts
    // cannot stretch or shrink it.
    Dimension dim = new Dimension(icon.getIconWidth(), icon.getIconHeight());
    setPreferredSize(dim);
    setMinimumSize(dim);
    setMaximumSize(dim);
    setSize(dim);
  }

  /**
   * {@inheritDoc}
   */
  public void paintComponent(Graphics g) {
    g.drawImage(icon.getImage(), 0, 0, this);
  }
}
