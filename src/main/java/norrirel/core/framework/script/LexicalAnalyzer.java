package norrirel.core.framework.script;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntPredicate;

import norrirel.core.framework.script.io.BackupInputStream;
import norrirel.core.framework.script.tokens.*;

/**
 * Lexikální analyzátor skriptu: rozloží celý vstup na tokeny, každý znak patří právě jednomu
 * tokenu. Tokeny se čtou kurzorem (getNext, getCurrent) nebo podle pořadí (get).
 */
public class LexicalAnalyzer {

    /**
     * Operators by their text. Every prefix of an operator is an operator too, so the longest
     * match grows one character at a time.
     */
    private static final Map<String, Function<String, Token>> OPERATORS = Map.ofEntries(
            Map.entry("+", PlusToken::new), Map.entry("++", IncrementToken::new), Map.entry("+=", AddAssignToken::new),
            Map.entry("-", MinusToken::new), Map.entry("--", DecrementToken::new), Map.entry("-=", SubAssignToken::new),
            Map.entry("*", MulToken::new), Map.entry("*=", MulAssignToken::new),
            Map.entry("/", DivToken::new), Map.entry("/=", DivAssignToken::new),
            Map.entry("%", ModToken::new), Map.entry("%=", ModAssignToken::new),
            Map.entry("=", AssignToken::new), Map.entry("==", EqualToken::new),
            Map.entry("!", NotToken::new), Map.entry("!=", NotEqualToken::new),
            Map.entry("<", LessToken::new), Map.entry("<=", LessOrEqualToken::new),
            Map.entry("<<", AritmeticalShiftLeftToken::new), Map.entry("<<=", AritmeticalShiftLeftAssignToken::new),
            Map.entry(">", GreatherToken::new), Map.entry(">=", GreatherOrEqualToken::new),
            Map.entry(">>", AritmeticalShiftRightToken::new), Map.entry(">>=", AritmeticalShiftRightAssignToken::new),
            Map.entry(">>>", LogicalShiftRightToken::new), Map.entry(">>>=", LogicalShiftRightAssignToken::new),
            Map.entry("&", BinaryAndToken::new), Map.entry("&&", LogicalAndToken::new), Map.entry("&=", BinaryAndAssignToken::new),
            Map.entry("|", BinaryOrToken::new), Map.entry("||", LogicalOrToken::new), Map.entry("|=", BinaryOrAssignToken::new),
            Map.entry("^", BinaryXorToken::new), Map.entry("^=", BinaryXorAssignToken::new),
            Map.entry("~", NegToken::new), Map.entry(".", PointToken::new), Map.entry("?", QueryToken::new),
            Map.entry(":", ColonToken::new), Map.entry(",", CommaToken::new), Map.entry(";", SemiColonToken::new),
            Map.entry("(", OpenBracketToken::new), Map.entry(")", CloseBracketToken::new),
            Map.entry("{", OpenCurlyBracketToken::new), Map.entry("}", CloseCurlyBracketToken::new),
            Map.entry("[", OpenSquareBracketToken::new), Map.entry("]", CloseSquareBracketToken::new));

    private InputStream inputStream;
    private BackupInputStream in;
    private List<Token> tokens = new ArrayList<>();
    private int index = -1;

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Reads the whole input into fresh tokens and puts the cursor before the first one.
     */
    public void process() {
        List<Token> out = new ArrayList<>();
        in = new BackupInputStream(inputStream, 4);
        int c;
        while ((c = read()) != -1) {
            int start = in.getPosition() - 1;
            StringBuilder text = new StringBuilder().append((char) c);
            Token token;
            if (Character.isWhitespace(c)) {
                readWhile(text, Character::isWhitespace);
                token = new SpaceToken(text.toString());
            } else if (c == '/' && (peek() == '/' || peek() == '*')) {
                token = note(text);
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                readWhile(text, ch -> Character.isLetterOrDigit(ch) || ch == '_' || ch == '$');
                token = word(text.toString());
            } else if (Character.isDigit(c)) {
                token = number(text);
            } else if (c == '"' || c == '\'') {
                token = string(text, c);
            } else if (OPERATORS.containsKey(text.toString())) {
                while ((c = read()) != -1 && OPERATORS.containsKey(text.toString() + (char) c)) {
                    text.append((char) c);
                }
                in.back();
                token = OPERATORS.get(text.toString()).apply(text.toString());
            } else {
                token = new UnknownToken(text.toString());
            }
            token.setStart(start);
            out.add(token);
        }
        tokens = out;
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

    private void readWhile(StringBuilder text, IntPredicate accept) {
        int c;
        while ((c = read()) != -1 && accept.test(c)) {
            text.append((char) c);
        }
        in.back();
    }

    /**
     * A // comment runs to the end of the line (the line break is left out), a block comment to
     * its closing star and slash or the end of input.
     */
    private Token note(StringBuilder text) {
        int c;
        text.append((char) read());
        if (text.charAt(1) == '/') {
            readWhile(text, ch -> ch != '\n' && ch != '\r');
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
    private Token number(StringBuilder text) {
        readWhile(text, Character::isDigit);
        boolean floating = false;
        if (peek() == '.') {
            read();
            if (Character.isDigit(peek())) {
                text.append('.');
                readWhile(text, Character::isDigit);
                floating = true;
            } else {
                in.back();
            }
        }
        int e = read();
        if (e == 'e' || e == 'E') {
            int sign = read();
            boolean signed = sign == '+' || sign == '-';
            int digit = signed ? read() : sign;
            in.back();
            if (Character.isDigit(digit)) {
                text.append((char) e);
                if (signed) {
                    text.append((char) sign);
                }
                readWhile(text, Character::isDigit);
                floating = true;
            } else {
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
    private Token string(StringBuilder text, int quote) {
        int c;
        while ((c = read()) != -1) {
            text.append((char) c);
            if (c == '\\') {
                if ((c = read()) == -1) {
                    break;
                }
                text.append((char) c);
            } else if (c == quote) {
                return new StringToken(text.toString());
            }
        }
        return new UnknownToken(text.toString());
    }

    /**
     * @return the token at the position, or null outside the list
     */
    public Token get(int i) {
        return i >= 0 && i < tokens.size() ? tokens.get(i) : null;
    }

    /**
     * @return position of the token that covers the document offset; past the last token the
     *         number of tokens
     */
    public int getIndex(int offset) {
        int low = 0;
        int high = tokens.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            Token t = tokens.get(mid);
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
