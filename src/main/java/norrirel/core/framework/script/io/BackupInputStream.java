/*
 * Wraps an InputStream so a reader can step back over recent bytes. Each fresh read shifts the
 * history array right and stores the new byte, -1 included, at slot 0. back moves position below
 * zero, and later reads replay from the history before the wrapped stream is read again.
 */
package norrirel.core.framework.script.io;

import java.io.IOException;
import java.io.InputStream;

public class BackupInputStream extends InputStream {

	private InputStream inputStream;
	private int[] data;
	private int position = 0;
	private int readed = 0;
	
	public BackupInputStream(InputStream inputStream, int backupLen) {
		super();
		this.inputStream = inputStream;
		this.data = new int[backupLen];
	}
	
	public void back() {
		position--;
		readed--;
	}
	
	public int getPosition() {
		return readed;
	}
	
	@Override
	public int read() throws IOException {
		readed++;
		if (position == 0) {
			for (int i = data.length - 2; i >= 0; i--) {
				data[i + 1] = data[i];
			}
			return data[0] = inputStream.read();
		} else {
			position++;
			// After two backs position is -2, so the next reads return data[1] and then data[0],
			// and after that reads come from the wrapped stream again.
			return data[-position];
		}
	}

	@Override
	public void close() throws IOException {
		inputStream.close();
	}
	
}
