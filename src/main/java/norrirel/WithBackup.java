package norrirel;

/*
 * Vstupní třída se provede zálohování využitím rundll32.exe shell32.dll
 * 
 */
public class WithBackup
{
	public static void main(String[] args) {
		// Starts the application exactly as NorriRel does, with the backup batch file launched
		// first.
		NorriRel.main(new String[] {"backup"});
	}
}
