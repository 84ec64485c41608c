package norrirel.core.framework.script.functions;

import java.util.List;

import norrirel.core.framework.script.tokens.Token;
import norrirel.core.framework.script.variable.Variable;

/**
 * The GetterResult class describes a call to a method or attribute of a result.
 */
public class GetterResult extends Getter {

	Term term;

	/**
	 * Creates a new instance of this class with term t as result and the identification tokens idents
	 * to specify the requested method or attribute.
	 * @param t
	 * @param idents
	 */
	public GetterResult(Term t, List<Token> idents) {
		super(null, idents);
		term = t;
		// The base evaluates the term again on every lookup and resolves idents against that
		// result, so the term's side effects repeat per lookup.
		base = new Getter() {

			@Override
			public Getter getGetter() {
				return getGetter(this.idents);
			}
			@Override
			public Getter getGetter(List<Token> idents) {
				return GetterResult.this.term.getValue().getGetter(idents);
			}
			
			@Override
			public String getName() {
				return "";
			}

			@Override
			public void setValue(Variable value) {}

			@Override
			public Getter clone() {
				return null;
			}

			@Override
			public Variable getValue() {
				return null;
			}
			
		};
	}

	/**
	 * Returns an empty string.
	 * @see norrirel.core.framework.script.functions.Getter#getName()
	 */
	@Override
	public String getName() {
		return "";
	}

	/**
	 * Unused method.
	 * @see norrirel.core.framework.script.functions.Getter#setValue(norrirel.core.framework.script.variable.Variable)
	 */
	@Override
	public void setValue(Variable value) {}

	/**
	 * Returns null.
	 * @see norrirel.core.framework.script.functions.Getter#clone()
	 */
	@Override
	public Getter clone() {
		// This getter and its base both return null from clone.
		return null;
	}

	/**
	 * Returns the method/attribute.
	 * @see norrirel.core.framework.script.functions.Function#getValue()
	 */
	@Override
	public Variable getValue() {

		// A getter term is tested and then resolved through idents; any other term (a call, a
		// literal) is evaluated and idents are resolved on its result through base.
		if (term instanceof Getter) {
			((Getter)term).testObject();
			return ((Getter)term).getGetter(idents).getValue();
		} 
		return idents.isEmpty() ? term.getValue() : getGetter().getValue();
	}
	

}
