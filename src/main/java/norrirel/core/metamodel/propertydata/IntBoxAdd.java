package norrirel.core.metamodel.propertydata;

public class IntBoxAdd extends IntBox {

	private int add;
	private IntBox intBox;

	/**
	 * Creates a box whose value is the value of the given box plus
	 * <code>add</code>.
	 * 
	 * @param intBox
	 *            the box the value is read from and written to.
	 * @param add
	 *            the offset added to the value of <code>intBox</code>.
	 */
	public IntBoxAdd(IntBox intBox, int add) {
		super(add);
		this.add = add;
		this.intBox = intBox;
	}

	/**
	 * Example: add 10 over a box holding 5 gives 15, and set(20) stores 10 there.
	 */
	public int get() {
		return add + intBox.get();
	}

	public void set(int i) {
		// Without a backing box, writes are dropped.
		if (intBox == null)
			return;
		intBox.set(i - add);
	}

	public PropertyData copy() {
		return new IntBoxAdd((IntBox) intBox.copy(), add);
	}

}
