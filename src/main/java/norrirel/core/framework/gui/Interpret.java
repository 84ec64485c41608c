package norrirel.core.framework.gui;

import javax.swing.JOptionPane;

import norrirel.core.framework.gui.toolbars.InterpretToolBar;
import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.BreakException;
import norrirel.core.framework.script.exceptions.ContinueException;
import norrirel.core.framework.script.exceptions.StopException;
import norrirel.core.framework.script.exceptions.ThrowException;

/**
 * interpret načteného kódu spouštěný ve vlastním vlákně
 */
public class Interpret {
  /**
   * stavy interpera
   */
  public enum State {
    STOPED, RUNNED, STOPING
  }

  private volatile State state = State.STOPED;

  /**
   * vlákno, na kterém běží kód
   */
  private Thread thread;

  /**
   * sematický analyzátor načteného kódu
   */
  private SemanticAnalyzer semanticAnalyzer;

  /**
   * vytvoří nový interpet
   *
   * @param semanticAnalyzer sematický analyzátor načteného kódu
   */
  public Interpret(SemanticAnalyzer semanticAnalyzer) {
    this.semanticAnalyzer = semanticAnalyzer;
  }

  /**
   * @return true pokud stop má být zpřístupněna
   */
  public boolean canUseStop() {
    return state.equals(State.RUNNED);
  }

  /*
  * @return true pokud run má být zpřístupněn
  */
  public boolean canUseRun() {
    // Running is allowed only when stopped and when the analyzer holds loaded code.
    return state.equals(State.STOPED) && semanticAnalyzer != null && semanticAnalyzer.getCode() != null;
  }

  /**
   * @return vrátí aktuální stav interpreta
   */
  public State getState() {
    return state;
  }

  /**
   * spustí kód
   */
  public void run() {
    if (canUseRun()) {
      thread = new Thread(new Runnable() {
        public void run() {
          try {
            // Pauses 100 ms before running. The caller sets RUNNED before start(), so a script that
            // ends at once still leaves the state STOPED.
            Thread.sleep(100);
            thread.setPriority(Thread.MIN_PRIORITY);
            try {
              // break, continue or throw reaching the top level becomes an error message.
              // StopException ends the run silently.
              semanticAnalyzer.getCode().getValue();
            } catch (BreakException be) {
              throw new Exception("Klíčové slovo break bylo v nesprávném kontextu.\n" +
                  "break lze použít pouze uvnitř switch, for, while a do-while.");
            } catch (ContinueException ce) {
              throw new Exception("Klíčové slovo continue bylo v nesprávném kontextu.\n" +
                  "continue lze použít pouze uvnitř for, while a do-while.");
            } catch (ThrowException te) {
              throw new Exception("Došlo k výjímce mimo try-catch (" +
                  te.getMessage() +
                  ")");
            } catch (StopException se) {
              /* zastavení běhu */
            }
          } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(BaseView.getInstance(), e.getMessage(),
                "chyba při interpretaci",
                JOptionPane.ERROR_MESSAGE);
          }

          // Reached after success and after every reported error, so the state always returns to
          // STOPED and the toolbars take an interpreter for the current script editor.
          state = State.STOPED;
          InterpretToolBar.resetAll();
        }
      });
      state = State.RUNNED;
      thread.start();
    }
  }

  /**
   * pokud je to možno, nastaví stav zastavování výpočtu
   */
  public void stop() {
    if (canUseStop())
      try {
        // Only changes the state. Nothing here interrupts the thread.
        state = State.STOPING;
      } catch (Exception e) {
      }
  }
}
