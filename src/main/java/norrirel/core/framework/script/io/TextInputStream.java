/*
 * Serves a string as a stream. Each read returns the next char's value, and returns -1 once past
 * the end.
 */
package norrirel.core.framework.script.io;

import java.io.IOException;
import java.io.InputStream;

public class TextInputStream extends InputStream {

	private String text;
	private int position;
	
	public TextInputStream(String text) {
		this.text = text;
		position = -1;
	}

	@Override
	public int read() throws IOException {
		position++;
		if (position >= text.length()) return -1;
		return text.charAt(position);
	}
	
}
