/*
 * Modal about dialog. The constructor lays out a title, the application icon, rows for version,
 * author and web, a wrapped read-only text and an OK button in a two-column TableLayout, then
 * shows itself centred on the owner. Because the dialog is modal, the constructor returns only
 * after OK disposes it.
 */
package norrirel.core.framework.gui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import info.clearthought.layout.TableLayout;

/*
 * O aplikaci - informuje o aplikaci
 * 
 */
public class AboutDialog extends JDialog implements ActionListener
{
	public AboutDialog(JFrame owner) {
		super(owner, "O programu", true);
		// Both columns take their preferred width. The rows are: title, a 20-pixel gap, version,
		// author, web, a 5-pixel gap, the text filling the remaining height, another 5-pixel gap,
		// and the button.
		double[][] layout = new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED, 20, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 5, TableLayout.FILL, 5, TableLayout.PREFERRED}};
		JPanel panel = new JPanel(new TableLayout(layout));
		
		panel.add(new JLabel("<html><h1>metaCASE</h1></html>"), "0, 0, F, T");
		try {
			ImageIcon icon = new ImageIcon(getClass().getResource("/norrirel/res/icon.png"));
			panel.add(new JComponentIcon(icon), "1, 0, R, F");
		}
		catch (Exception ex) { ex.printStackTrace(); }
		panel.add(new JLabel("<html><b>verze</b></html>"), "0, 2, F, F");
			JLabel versionLabel;
			// The value is the first line of the bundled version.txt; getVersion returns an empty
			// string if reading it throws.
			panel.add(versionLabel = new JLabel("<html>" + getVersion() + "</html>"), "1, 2, F, F");
				versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(new JLabel("<html><b>autor</b></html>"), "0, 3, F, F");
			JLabel authorLabel;
			panel.add(authorLabel = new JLabel("<html>Jan Novák</html>"), "1, 3, F, F");
				authorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		panel.add(new JLabel("<html><b>web</b></html>"), "0, 4, F, F");
			JLabel webLabel;
			panel.add(webLabel = new JLabelURL("http://project.example"), "1, 4, F, F");
				webLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		JTextArea textArea = new JTextArea("Aplikace vznikla jako diplomová práce na katedře počítačů FEL ČVUT v akademickém roce 2007/2008.\n\nDokování GUI je založeno na FlexDock 0.5.1 a AKDockLayout.\n\nVšechna práva vyhrazena.");
		textArea.setEditable(false);
		textArea.setFont(new Font("Arial", Font.PLAIN, 14));
		textArea.setTabSize(2);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		// "0, 6, 1, 6" spans both columns of row 6, so the text takes the full dialog width and
		// scrolls only vertically.
		panel.add(new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), "0, 6, 1, 6");
		JButton button = new JButton("OK");
		button.addActionListener(this);
		panel.add(button, "1, 8, R, F");
		
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		super.setContentPane(panel);
		super.pack();
		super.setLocationRelativeTo(owner);
		super.setVisible(true);
	}
	
	private String getVersion() {
		// Only the first line is read; an empty file gives null, which the constructor's string
		// concatenation shows as the text null.
		BufferedReader bufRead = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/norrirel/res/version.txt")));
		try {
			String version = bufRead.readLine();
			bufRead.close();
			return version;
		}
		catch (Exception ex) {
			return "";
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
