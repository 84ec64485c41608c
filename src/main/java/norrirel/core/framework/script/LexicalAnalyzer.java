/*
 * Turns a character stream into an array of tokens that each keep their start offset.
 * setInputStream must come before process, and each process run replaces any earlier tokens.
 * process picks a scanner from the first character of each token. Every scanner reads one
 * character too far and pushes it back, so the loop always resumes on an unread character.
 * getIndex maps an offset to a token by binary search, and getNext and getCurrent share one cursor
 * that process resets.
 */
package norrirel.core.framework.script;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedList;
import java.util.List;

import norrirel.core.framework.script.io.BackupInputStream;
import norrirel.core.framework.script.tokens.*;

/**
 * Lexikální analyzátor skriptu: rozloží celý vstup na tokeny, každý znak patří právě jednomu
 * tokenu. Tokeny se čtou kurzorem (getNext, getCurrent) nebo podle pořadí (get).
 */
public class LexicalAnalyzer {

    /**
     * Operator texts, each made into its token by operator(). Every prefix of an operator is an
     * operator too, so the longest match grows one character at a time.
     */
    private static final String[] OPERATORS = { "+", "++", "+=", "-", "--", "-=", "*", "*=", "/", "/=",
            "%", "%=", "=", "==", "!", "!=", "<", "<=", "<<", "<<=", ">", ">=", ">>", ">>=", ">>>", ">>>=",
            "&", "&&", "&=", "|", "||", "|=", "^", "^=", "~", ".", "?", ":", ",", ";", "(", ")", "{", "}",
            "[", "]" };

    private InputStream inputStream;
    private BackupInputStream in;
    private Token[] tokens = new Token[0];
    /**
     * Cursor into tokens; -1 means before the first token, so the first getNext yields token 0.
     */
    private int index = -1;

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Reads the whole input into fresh tokens and puts the cursor before the first one.
     */
    public void process() {
        List<Token> out = new LinkedList<Token>();
        in = new BackupInputStream(inputStream, 4);
        int c;
        while ((c = read()) != -1) {
            // getPosition is already past c, so the token starts one earlier: the first character
            // of the input gets offset 0.
            int start = in.getPosition() - 1;
            StringBuffer text = new StringBuffer().append((char) c);
            Token token;
            // A run of whitespace of any kind, line breaks included, becomes one SpaceToken.
            if (Character.isWhitespace(c)) {
                while ((c = read()) != -1 && Character.isWhitespace(c)) {
                    text.append((char) c);
                }
                in.back();
                token = new SpaceToken(text.toString());
            } else if (c == '/' && (peek() == '/' || peek() == '*')) {
                token = note(text);
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                while ((c = read()) != -1 && (Character.isLetterOrDigit(c) || c == '_' || c == '$')) {
                    text.append((char) c);
                }
                in.back();
                token = word(text.toString());
            } else if (Character.isDigit(c)) {
                token = number(text);
            } else if (c == '"' || c == '\'') {
                token = string(text, c);
            } else if (isOperator(text.toString())) {
                while ((c = read()) != -1 && isOperator(text.toString() + (char) c)) {
                    text.append((char) c);
                }
                in.back();
                token = operator(text.toString());
            } else {
                token = new UnknownToken(text.toString());
            }
            token.setStart(start);
            out.add(token);
        }
        // tokens is only replaced once the whole input is read, so a read failure leaves the
        // previous tokens and cursor in place.
        tokens = out.toArray(new Token[out.size()]);
        index = -1;
    }

    private int read() {
        try {
            return in.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private int peek() {
        int c = read();
        in.back();
        return c;
    }

    private void readDigits(StringBuffer text) {
        int c;
        while ((c = read()) != -1 && Character.isDigit(c)) {
            text.append((char) c);
        }
        in.back();
    }

    private static boolean isOperator(String text) {
        for (int i = 0; i < OPERATORS.length; i++) {
            if (OPERATORS[i].equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static Token operator(String text) {
        switch (text) {
            case "+": return new PlusToken(text);
            case "++": return new IncrementToken(text);
            case "+=": return new AddAssignToken(text);
            case "-": return new MinusToken(text);
            case "--": return new DecrementToken(text);
            case "-=": return new SubAssignToken(text);
            case "*": return new MulToken(text);
            case "*=": return new MulAssignToken(text);
            case "/": return new DivToken(text);
            case "/=": return new DivAssignToken(text);
            case "%": return new ModToken(text);
            case "%=": return new ModAssignToken(text);
            case "=": return new AssignToken(text);
            case "==": return new EqualToken(text);
            case "!": return new NotToken(text);
            case "!=": return new NotEqualToken(text);
            case "<": return new LessToken(text);
            case "<=": return new LessOrEqualToken(text);
            case "<<": return new AritmeticalShiftLeftToken(text);
            case "<<=": return new AritmeticalShiftLeftAssignToken(text);
            case ">": return new GreatherToken(text);
            case ">=": return new GreatherOrEqualToken(text);
            case ">>": return new AritmeticalShiftRightToken(text);
            case ">>=": return new AritmeticalShiftRightAssignToken(text);
            case ">>>": return new LogicalShiftRightToken(text);
            case ">>>=": return new LogicalShiftRightAssignToken(text);
            case "&": return new BinaryAndToken(text);
            case "&&": return new LogicalAndToken(text);
            case "&=": return new BinaryAndAssignToken(text);
            case "|": return new BinaryOrToken(text);
            case "||": return new LogicalOrToken(text);
            case "|=": return new BinaryOrAssignToken(text);
            case "^": return new BinaryXorToken(text);
            case "^=": return new BinaryXorAssignToken(text);
            case "~": return new NegToken(text);
            case ".": return new PointToken(text);
            case "?": return new QueryToken(text);
            case ":": return new ColonToken(text);
            case ",": return new CommaToken(text);
            case ";": return new SemiColonToken(text);
            case "(": return new OpenBracketToken(text);
            case ")": return new CloseBracketToken(text);
            case "{": return new OpenCurlyBracketToken(text);
            case "}": return new CloseCurlyBracketToken(text);
            case "[": return new OpenSquareBracketToken(text);
            case "]": return new CloseSquareBracketToken(text);
            // Not reached from process, which only passes texts isOperator accepted, and every
            // OPERATORS entry has a case here.
            default: return null;
        }
    }

    /**
     * A // comment runs to the end of the line (the line break is left out), a block comment to
     * its closing star and slash or the end of input.
     */
    private Token note(StringBuffer text) {
        int c;
        text.append((char) read());
        if (text.charAt(1) == '/') {
            // The line break is pushed back and ends up in the following SpaceToken.
            while ((c = read()) != -1 && c != '\n' && c != '\r') {
                text.append((char) c);
            }
            in.back();
        } else {
            while ((c = read()) != -1) {
                text.append((char) c);
                if (c == '/' && text.length() > 3 && text.charAt(text.length() - 2) == '*') {
                    break;
                }
            }
        }
        return new NoteToken(text.toString());
    }

    private Token word(String text) {
        if (KeywordToken.isKeyWord(text)) {
            return KeywordToken.create(text);
        }
        if (BooleanToken.isBoolean(text)) {
            return new BooleanToken(text);
        }
        if ("null".equals(text)) {
            return new NullToken(text);
        }
        if ("this".equals(text)) {
            return new ThisToken(text);
        }
        return new IdentToken(text);
    }

    /**
     * Digits, then an optional fraction (a point followed by a digit) and an optional exponent (e
     * or E, a sign and digits). Either of them makes the number a floating point one.
     */
    private Token number(StringBuffer text) {
        readDigits(text);
        boolean floating = false;
        // A point is taken only with a digit after it: in 3.x the point is read, found to lack a
        // digit and pushed back, so 3 stays an integer.
        if (peek() == '.') {
            read();
            if (Character.isDigit(peek())) {
                text.append('.');
                readDigits(text);
                floating = true;
            } else {
                in.back();
            }
        }
        // Example 12.5e-3: digits 12, fraction .5, then e, sign - and digit 3 make one
        // FloatingPointToken.
        int e = read();
        if (e == 'e' || e == 'E') {
            int sign = read();
            boolean signed = sign == '+' || sign == '-';
            int digit = signed ? read() : sign;
            // Un-reads the candidate digit whether or not a sign came first; readDigits reads it
            // again on success.
            in.back();
            if (Character.isDigit(digit)) {
                text.append((char) e);
                if (signed) {
                    text.append((char) sign);
                }
                readDigits(text);
                floating = true;
            } else {
                // Undoes the lookahead: for 2ex the x and the e go back, for 2e+x the sign as
                // well, leaving 2 as an IntegerToken.
                in.back();
                if (signed) {
                    in.back();
                }
            }
        } else {
            in.back();
        }
        return floating ? new FloatingPointToken(text.toString()) : new IntegerToken(text.toString());
    }

    /**
     * The text keeps both quotes; a backslash takes the next character into the string. A string
     * left open at the end of input is unknown.
     */
    private Token string(StringBuffer text, int quote) {
        int c;
        while ((c = read()) != -1) {
            text.append((char) c);
            // Escapes are kept as written, not decoded, so \" inside the string does not close it.
            if (c == '\\') {
                if ((c = read()) == -1) {
                    break;
                }
                text.append((char) c);
            } else if (c == quote) {
                return new StringToken(text.toString());
            }
        }
        // Nothing stops at a line break, so an unclosed quote takes the rest of the input into one
        // UnknownToken.
        return new UnknownToken(text.toString());
    }

    /**
     * @return the token at the position, or null outside the list
     */
    public Token get(int i) {
        return i >= 0 && i < tokens.length ? tokens[i] : null;
    }

    /**
     * @return position of the token that covers the document offset; past the last token the
     *         number of tokens
     */
    public int getIndex(int offset) {
        // Binary search for the first token whose end, start plus length, lies past offset; it
        // relies on the tokens being in order and back to back, as process builds them.
        int low = 0;
        int high = tokens.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            Token t = tokens[mid];
            // An offset equal to a token's end belongs to the next token: with tokens ab and a
            // space, offset 2 gives index 1.
            if (t.getStart() + t.toString().length() <= offset) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    public Token getNext() {
        return get(++index);
    }

    public Token getCurrent() {
        return get(index);
    }
}
