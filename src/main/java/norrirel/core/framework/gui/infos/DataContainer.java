package norrirel.core.framework.gui.infos;

import java.awt.Color;
import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Stránky textu s kurzorem na aktuální stránce; BoxComponent zobrazuje aktuální stránku a
 * listuje jimi.
 */
public class DataContainer {

	private List<Component> pages = new LinkedList<Component>();
	private int index = 0;

	/**
	 * Adds a page of short text; the html body width makes it wrap inside a 200 px box.
	 */
	protected void add(String text) {
		JLabel page = new JLabel("<html><body style=\"width: 140px\">" + text + "</body></html>");
		page.setOpaque(true);
		page.setVerticalAlignment(JLabel.TOP);
		page.setBorder(new EmptyBorder(3, 3, 3, 3));
		pages.add(page);
	}

	public void setBackground(Color color) {
		for (Component page : pages) {
			page.setBackground(color);
		}
	}

	/**
	 * Vrátí aktuální stránku.
	 */
	public Component getComponent() {
		return pages.get(index);
	}

	public boolean hasPrevious() {
		return index > 0;
	}

	public boolean hasNext() {
		return index < pages.size() - 1;
	}

	public void previous() {
		if (hasPrevious()) index--;
	}

	public void next() {
		if (hasNext()) index++;
	}
}
