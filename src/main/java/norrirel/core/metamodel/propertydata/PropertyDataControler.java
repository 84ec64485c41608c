package norrirel.core.metamodel.propertydata;

import norrirel.core.framework.script.SemanticAnalyzer;
import norrirel.core.framework.script.exceptions.BreakException;
import norrirel.core.framework.script.exceptions.ContinueException;
import norrirel.core.framework.script.exceptions.ReturnException;
import norrirel.core.framework.script.functions.Block;
import norrirel.core.framework.script.functions.Getter;
import norrirel.core.metamodel.MetaProperty;

/**
 * PropertyDataControler is a controler that is based
 * on metamodel script and listens PropertyData events.
 * PropertyDataControler implements
 * {@link CheckPropertyDataListener CheckPropertyDataListener} interface.
 * The interface has three kind of listener methods:
 * <ul>
 * <li>checkPropertyDataInitialize
 * <li>checkPropertyDataRead
 * <li>checkPropertyDataWrite
 * </ul>
 * None of interface methods has parameters.
 * PropertyDataControler controler works as another CheckPropertyDataListener
 * implementation, but its script blocks run only while
 * processing is resumed.
 */
public class PropertyDataControler
implements CheckPropertyDataListener{
    
    /**
     * All instances of PropertyDataControlers must be
     * paused and resumed sinchronously.
     */
    private static boolean runCode = false;
    
    /*
     * ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
     *          PropertyData API
     * vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
     */
    /**
     * PropertyData listened by the controler. A return
     * value of a script block is written into it.
     */
    private PropertyData data;
    
    private Getter thisGetter;
    
    /*
     * ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
     *      SemanticAnalyzer API
     * vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
     */
    /**
     * This is so far special controler, so it needs
     * a script.
     */
    private SemanticAnalyzer semanticAnalyzer;

    /*
     * Only three blocks are allowed via 
     * CheckPropertyDataListener interface.
     */
    private Block [] blockCode = new Block[3];
    
    /**
     * Constructor decalres the semantic analyzer
     * only.
     * @param semanticAnalyzer
     */
    public PropertyDataControler(SemanticAnalyzer semanticAnalyzer) {
        this(semanticAnalyzer, (PropertyData) null);
    }

    /**
     * Constructor decalres the semantic analyzer
     * and PropertyData.
     * @param semanticAnalyzer
     * @param propertyData
     */
    public PropertyDataControler(SemanticAnalyzer semanticAnalyzer, PropertyData propertyData) {
        this(semanticAnalyzer,propertyData,null);
    }
    
    /**
     * Initial constructor. This constructor contains more parameters
     * than the others. Other constructors use this constructor.
     * @param semanticAnalyzer
     * @param propertyData is a PropertyData listeneed by the controler
     * @param mp is MetaProperty that codatins code information
     * for Objects PropertyData.
     */
    public PropertyDataControler(final SemanticAnalyzer semanticAnalyzer, PropertyData propertyData, MetaProperty mp) {
        // The analyzer must be set before the loop below, which evaluates the blocks through it.
        // With a null analyzer or a null MetaProperty, all three blocks stay empty.
        this.semanticAnalyzer = semanticAnalyzer;
        setData(propertyData);
        
        if (mp != null && this.semanticAnalyzer != null) {
            // Index i maps to a listener event: 0 initialize, 1 read, 2 write, matching the check
            // methods below. Indexes whose useCodeOn flag is off keep a null block, and their
            // events do nothing.
            for (int i=0;i<3;i++) {
                if (mp.useCodeOn(i).get()) {
                    // The Block returned by evalCode is kept and run again on every matching
                    // event.
                    blockCode[i] = this.semanticAnalyzer.evalCode(mp.getCode(i).get());
                    propertyData.addCheckPropertyDataListener(this);
                }
            }
        }
        
        // runs only when processing is resumed and an initialize block exists
        this.checkPropertyDataInitialize();
    }
    
    /**
     * Registers this controler with the new data. A previously held data keeps this listener,
     * because only the new one is registered here.
     */
    protected void setData(PropertyData data) {
        this.data = data;
        if (this.data != null) {
            this.data.addCheckPropertyDataListener(this);
        }
    }
    
    /**
     * Runs one block against the data. Nothing happens while paused, when the block is missing or
     * when there is no data. A script return writes its value into the data. Break and continue
     * end the block without a write, and so does a normal finish.
     */
    private void checkPropertyData(Block blockCode) {
        if (!runCode || blockCode == null) {
            return;
        }

        if (blockCode != null && this.data != null) {
            try {
                blockCode.getValue();
            } catch (ReturnException e) {
                this.data.setValue(e.getValue());
            } catch (BreakException e) {
            } catch (ContinueException e) {
            }
        }
    }
    
    /**
     * Sets the getter of the owning Object instance.
     * 
     * @param thisGetter
     */
    public void setThis(Getter thisGetter) {
        this.thisGetter = thisGetter;
    }
    
    /**
     * Uses block 0, which the constructor also runs once at its end.
     */
    public void checkPropertyDataInitialize() {
        this.checkPropertyData(this.blockCode[0]);
    }

    public void checkPropertyDataRead() {
        this.checkPropertyData(this.blockCode[1]);
    }

    public void checkPropertyDataWrite() {
        this.checkPropertyData(this.blockCode[2]);
    }
    
    /**
     * This method resumes processing of all PropertyDataControlers.
     */
    public static void resume() {
        // The flag is static, so resuming affects every controler at once, including those created
        // while paused.
        PropertyDataControler.runCode = true;
    }
    
    /**
     * This method pauses processing of all PropertyDataControlers
     * until a resume message is sent to refresh processing.
     */
    public static void pause() {
        // While paused, events are dropped, not queued, so resuming does not replay them.
        PropertyDataControler.runCode = false;
    }
    
}
