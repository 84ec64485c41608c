/*
 * Tree node that carries a display text and an optional icon; toString returns the text, so the
 * tree shows it. Icons set by resource path are loaded through the class's resources and kept in a
 * shared cache, so each path is loaded once. Equality compares texts, ignoring a final bracketed
 * suffix.
 */
package norrirel.core.framework.gui;

import java.awt.Component;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * uzel stromu s ikonou a textem
 */
public class DefaultMutableTreeNodeExt extends DefaultMutableTreeNode {

  /**
   * Cache from resource path to loaded icon, shared by every node.
   */
  protected static TreeMap<String, ImageIcon> icons = new TreeMap<String, ImageIcon>();

  /**
   * ikona uzlu
   */
  private ImageIcon icon;
  private String text;

  public void setIcon(ImageIcon icon) {
    this.icon = icon;
  }

  public void setIcon(String icon) {
    if (icon == null) {
      this.icon = null;
      return;
    }
    // If loading throws, the trace is printed and nothing is cached, so a later call with the same
    // path tries again.
    try {
      this.icon = icons.get(icon);
      if (this.icon == null) {
        this.icon = new ImageIcon(getClass().getResource(icon));
        icons.put(icon, this.icon);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ImageIcon getIcon() {
    return icon;
  }

  public Component getIconComponent() {
    if (icon == null) return null;
    return new JComponentIcon(icon);
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public String toString() {
    return getText();
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    String a = o instanceof String ? (String) o : o.toString();
    String b = toString();
    if (a == null || b == null) return a == b;
    // Example: "list [3]" and "list [5]" both end with "]", are cut at their last "[" to "list ",
    // and so are equal.
    if (a.endsWith("]") && b.endsWith("]")) { // [list]
      int ai = a.lastIndexOf("[");
      int bi = b.lastIndexOf("[");
      a = ai >= 0 ? a.substring(0, ai) : a;
      b = bi >= 0 ? b.substring(0, bi) : b;
    }
    return a.equals(b);
  }
}
