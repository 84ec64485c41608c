package norrirel.core.framework.gui;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Textové pole pro číslo: typ 0 přijme celé číslo, typ 1 desetinné číslo (i se znaménkem a
 * exponentem). Vložení, po kterém by text nebyl začátkem takového čísla, se odmítne.
 */
public class NumberJTextField extends JTextField {

	/**
	 * Allowed text for type 0 and 1; partial input such as "-" or "1e" passes, so typing can go
	 * character by character.
	 */
	private static final String[] PATTERNS = {"-?\\d*", "-?\\d*\\.?\\d*([eE][-+]?\\d*)?"};

	private int type;

	public NumberJTextField(int type) {
		setType(type);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				String out = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
				if (out.matches(PATTERNS[NumberJTextField.this.type])) {
					fb.replace(offset, length, text, attrs);
				} else {
					UIManager.getLookAndFeel().provideErrorFeedback(NumberJTextField.this);
				}
			}
		});
	}

	/**
	 * @param type 0 celé číslo, 1 desetinné číslo
	 */
	public void setType(int type) {
		this.type = type;
	}
}
