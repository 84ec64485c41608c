/*
 * Base for keyword tokens, which are drawn bold in navy (0, 0, 128). isKeyWord checks a text
 * against a fixed word list, and create maps the same nineteen words one-to-one onto subclasses.
 * For any text isKeyWord accepts, create therefore returns a non-null token.
 */
package norrirel.core.framework.script.tokens;

import java.awt.Color;

public class KeywordToken extends Token {

	public KeywordToken(String text) {
		super(text);
	}

	@Override
	public boolean isBold() {
		return true;
	}
	
	@Override
	public Color getColor() {
		return new Color(0, 0, 128);
	}

	/**
	 * The match is exact and case-sensitive, and null gives false. A word added here must also get
	 * a branch in create, or create returns null for it.
	 */
	public static boolean isKeyWord(String text) {
		for (String kw : new String[]{
				"if", "else", "function", "var", "switch", 
				"const", "case", "break", "continue", "do", 
				"while", "for", "return", "default", "new", 
				"try", "catch", "throw", "finally"
		}) {
			if (kw.equals(text)) return true;
		}
		return false;
	}
	
	/**
	 * The tests run in order and compare exactly. For example, "while" gives a WhileToken, while
	 * "While", null or any unlisted text falls through and returns null.
	 */
	public static KeywordToken create(String text) {
		if ("if".equals(text)) return new IfToken(text);
		if ("else".equals(text)) return new ElseToken(text);
		if ("function".equals(text)) return new FunctionToken(text);
		if ("var".equals(text)) return new VarToken(text);
		if ("switch".equals(text)) return new SwitchToken(text);
		if ("const".equals(text)) return new ConstToken(text);
		if ("case".equals(text)) return new CaseToken(text);
		if ("break".equals(text)) return new BreakToken(text);
		if ("continue".equals(text)) return new ContinueToken(text);
		if ("do".equals(text)) return new DoToken(text);
		if ("while".equals(text)) return new WhileToken(text);
		if ("for".equals(text)) return new ForToken(text);
		if ("return".equals(text)) return new ReturnToken(text);
		if ("default".equals(text)) return new DefaultToken(text);
		if ("new".equals(text)) return new NewToken(text);
		if ("try".equals(text)) return new TryToken(text);
		if ("catch".equals(text)) return new CatchToken(text);
		if ("throw".equals(text)) return new ThrowToken(text);
		if ("finally".equals(text)) return new FinallyToken(text);
		return null;
	}
	
}
