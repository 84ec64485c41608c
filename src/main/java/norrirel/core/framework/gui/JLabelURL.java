package norrirel.core.framework.gui;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * Popisek s odkazem; kliknutí otevře adresu v prohlížeči.
 */
public class JLabelURL extends JLabel {

	public JLabelURL(final String url) {
		super("<html><a href=\"" + url + "\">" + url + "</a></html>");
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Without a desktop browser the click is only reported on the console.
				try {
					Desktop.getDesktop().browse(new URI(url));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
