/*
 * Keeps a list of up to MAX recently opened files, newest first, each with a kind number, in one
 * lazily created shared instance. files and kinds are parallel lists: every change adds or removes
 * the same index in both, so entry i is files[i] with kinds[i]. add moves an existing path to the
 * front and trims the tail. load replaces the list from a UTF-8 file of "kind<TAB>path" lines, and
 * save writes the same format back. Callers poll isChanged to learn about updates, and loadFile
 * reopens an entry.
 */
package norrirel.core.framework.other;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;

import norrirel.core.framework.gui.NorriRelExplorer;
import norrirel.core.metamodel.Graph;
import norrirel.core.metamodel.MetaGraph;
import norrirel.core.metamodel.io.Loader;
import norrirel.core.metamodel.io.ModelLoader;

/**
 * Seznam naposledy otevřených souborů (nejnovější první), uložený v data/lastOpened.txt.
 * Každý řádek nese druh souboru (1 = model, 2 = metamodel) a jeho cestu.
 */
public class LastOpenedModels {
	/**
	 * add trims to this many entries, and load ignores lines after this many have been read.
	 */
	public static final int MAX = 5;
	/**
	 * A relative path, resolved against the working directory.
	 */
	private static final File FILE = new File("data" + File.separator + "lastOpened.txt");
	private static LastOpenedModels instance;

	private final List<String> files = new LinkedList<String>();
	private final List<Integer> kinds = new LinkedList<Integer>();
	/**
	 * Starts true, so the first isChanged call reports a change.
	 */
	private boolean changed = true;

	public static synchronized LastOpenedModels getInstance() {
		if (instance == null)
			instance = new LastOpenedModels();
		return instance;
	}

	public synchronized void add(String file, int kind) {
		// Paths match by exact String equality. Re-adding a path drops its old entry and old kind,
		// so the list never holds the same path twice.
		int i = files.indexOf(file);
		if (i >= 0) {
			files.remove(i);
			kinds.remove(i);
		}
		files.add(0, file);
		kinds.add(0, kind);
		// With 5 entries, adding a new path gives 6, and index 5, the oldest, is removed.
		while (files.size() > MAX) {
			files.remove(MAX);
			kinds.remove(MAX);
		}
		changed = true;
	}

	public synchronized int size() {
		return files.size();
	}

	public synchronized String get(int i) {
		return files.get(i);
	}

	/**
	 * Vrátí true, pokud se seznam od posledního dotazu změnil.
	 */
	public synchronized boolean isChanged() {
		boolean out = changed;
		// Read-and-clear: a second call returns false until the next add or load.
		changed = false;
		return out;
	}

	/**
	 * Znovu otevře i-tý soubor jako metamodel nebo model, podle jeho druhu.
	 */
	public void loadFile(int i) throws Exception {
		// Kind 2 opens as a metamodel; any other kind opens as a model.
		Loader loader = kinds.get(i) == 2 ? new MetaGraph() : new Graph(null);
		try {
			new ModelLoader(loader, get(i));
		} catch (Exception ex) {
			// If loading throws, the new model or metamodel is disposed without a dialog and the
			// exception is rethrown.
			if (loader instanceof Graph) ((Graph) loader).disposeWithoutDialog();
			else ((MetaGraph) loader).disposeWithoutDialog();
			throw ex;
		} finally {
			// The explorer is refreshed after success and after failure alike.
			NorriRelExplorer.refreshAll();
		}
	}

	/**
	 * Nahradí seznam tím, který je uložen v souboru; bez souboru je seznam prázdný.
	 */
	public synchronized void load() {
		files.clear();
		kinds.clear();
		try {
			if (FILE.isFile()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FILE), "UTF-8"));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					int tab = line.indexOf('\t');
					// A line needs a tab after at least one character; "1<TAB>a.xml" gives kind 1
					// and path "a.xml". A kind that is not a number throws before either list
					// grows, so both stay the same length.
					if (tab > 0 && files.size() < MAX) {
						kinds.add(Integer.valueOf(line.substring(0, tab)));
						files.add(line.substring(tab + 1));
					}
				}
				in.close();
			}
		} catch (Exception ex) {
			// Reading stops at the first error. Entries already read are kept, and the error is
			// only printed.
			ex.printStackTrace();
		}
		changed = true;
	}

	public synchronized void save() {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < files.size(); i++)
			out.append(kinds.get(i)).append('\t').append(files.get(i)).append('\n');
		try {
			// Overwrites the whole file. If the data directory does not exist, opening the file
			// fails and nothing is written.
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(FILE), "UTF-8");
			osw.write(out.toString());
			osw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
