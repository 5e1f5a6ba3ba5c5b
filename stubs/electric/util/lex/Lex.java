/*
 * Small working replacement of a class of an outside XML library (electric), written from its
 * callers in this program (the XML readers NodeReader and SAXParser); no registry serves that
 * library. The reader's own mark and reset give the lookahead.
 */
package electric.util.lex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A tokenizer over a character stream. A token is a run of characters up to whitespace or a
 * delimiter; a delimiter on its own is a token of one character.
 *
 * <p>Flags of the constructor: 1 = whitespace before a token or an expected text is skipped.
 *
 * <p>Flags of readTo and readString: 1 = skip whitespace first; 2 = consume the stop text;
 * 4 = keep the stop text at the end of the result; 8 = the end of input ends the text too;
 * 16 = a stop text inside quotes does not count; 64 = decode character and entity references.
 */
public class Lex {
	private static final String STOPS = "?'\"[]";

	private final Reader reader;
	private final String delimiters;
	private final int flags;
	private int line = 1;
	private String token;

	public Lex(Reader reader, String delimiters, int flags) {
		this.reader = reader.markSupported() ? reader : new BufferedReader(reader);
		this.delimiters = delimiters + STOPS;
		this.flags = flags;
	}

	/**
	 * Returns the line of the next character, counting from 1.
	 */
	public int getLineNumber() {
		return line;
	}

	/**
	 * Returns the token read last, for error messages.
	 */
	public String currentToken() {
		return token;
	}

	// lookahead: mark, read, reset

	public void mark(int count) throws IOException {
		reader.mark(count);
	}

	/**
	 * Reads one character after a mark; the reset that follows gives it back, so the line count
	 * is left alone.
	 */
	public int read() throws IOException {
		return reader.read();
	}

	public void reset() throws IOException {
		reader.reset();
	}

	public int peek() throws IOException {
		reader.mark(1);
		int c = reader.read();
		reader.reset();
		return c;
	}

	public void lookahead(int[] chars) throws IOException {
		reader.mark(chars.length);
		for (int i = 0; i < chars.length; i++) {
			chars[i] = reader.read();
		}
		reader.reset();
	}

	/**
	 * Returns whether the coming characters are the given text, without consuming them.
	 */
	public boolean match(String text) throws IOException {
		reader.mark(text.length());
		try {
			for (int i = 0; i < text.length(); i++) {
				if (reader.read() != text.charAt(i)) {
					return false;
				}
			}
			return true;
		} finally {
			reader.reset();
		}
	}

	// consuming

	/**
	 * Consumes one character; -1 at the end of input.
	 */
	public int readChar() throws IOException {
		int c = reader.read();
		if (c == '\n') {
			line++;
		}
		return c;
	}

	public void skip(int count) throws IOException {
		for (int i = 0; i < count; i++) {
			readChar();
		}
	}

	public void skipWhitespace() throws IOException {
		while (Character.isWhitespace(peek())) {
			readChar();
		}
	}

	/**
	 * Reads the whitespace that comes next; null if none comes.
	 */
	public StringBuffer readWhitespace() throws IOException {
		StringBuffer buffer = null;
		while (Character.isWhitespace(peek())) {
			if (buffer == null) {
				buffer = new StringBuffer();
			}
			buffer.append((char) readChar());
		}
		return buffer;
	}

	public String readToken() throws IOException {
		return readDelimitedToken("");
	}

	/**
	 * Reads a token for which the given characters are delimiters too.
	 */
	public String readDelimitedToken(String moreDelimiters) throws IOException {
		if ((flags & 1) != 0) {
			skipWhitespace();
		}
		int c = peek();
		if (c == -1) {
			throw new IOException("unexpected end of input after " + token);
		}
		StringBuilder b = new StringBuilder();
		if (isDelimiter(c, moreDelimiters)) {
			b.append((char) readChar());
		} else {
			while (c != -1 && !Character.isWhitespace(c) && !isDelimiter(c, moreDelimiters)) {
				b.append((char) readChar());
				c = peek();
			}
		}
		token = b.toString();
		return token;
	}

	public void expect(char expected) throws IOException {
		if ((flags & 1) != 0) {
			skipWhitespace();
		}
		int c = readChar();
		if (c != expected) {
			throw new IOException("expected '" + expected + "' at line " + line + " but found " + describe(c));
		}
	}

	public void expect(String expected) throws IOException {
		if ((flags & 1) != 0) {
			skipWhitespace();
		}
		for (int i = 0; i < expected.length(); i++) {
			int c = readChar();
			if (c != expected.charAt(i)) {
				throw new IOException("expected \"" + expected + "\" at line " + line + " but found " + describe(c));
			}
		}
	}

	/**
	 * Reads up to the stop text, as the flags (see the class comment) say.
	 */
	public String readTo(String stop, int readFlags) throws IOException {
		if ((readFlags & 1) != 0) {
			skipWhitespace();
		}
		StringBuilder b = new StringBuilder();
		int quote = -1;
		for (;;) {
			if (quote == -1 && match(stop)) {
				if ((readFlags & 2) != 0) {
					skip(stop.length());
					if ((readFlags & 4) != 0) {
						b.append(stop);
					}
				}
				return b.toString();
			}
			int c = readChar();
			if (c == -1) {
				if ((readFlags & 8) != 0) {
					return b.toString();
				}
				throw new IOException("could not find \"" + stop + "\" before the end of input");
			}
			if ((readFlags & 16) != 0 && (c == '"' || c == '\'')) {
				if (quote == -1) {
					quote = c;
				} else if (quote == c) {
					quote = -1;
				}
			}
			if (c == '&' && (readFlags & 64) != 0) {
				b.append(readReference());
			} else {
				b.append((char) c);
			}
		}
	}

	/**
	 * Reads a quoted string and returns it without its quotes; the stop characters are those
	 * that may follow it.
	 */
	public String readString(String stops, int readFlags) throws IOException {
		if ((readFlags & 1) != 0) {
			skipWhitespace();
		}
		int quote = peek();
		if (quote != '"' && quote != '\'') {
			throw new IOException("expected a quoted string before one of \"" + stops + "\" at line "
					+ line + " but found " + describe(quote));
		}
		readChar();
		return readTo(String.valueOf((char) quote), 2);
	}

	// after '&': the character the reference stands for, or "&" if it is none
	private String readReference() throws IOException {
		reader.mark(12);
		StringBuilder name = new StringBuilder();
		int c = reader.read();
		while (c != ';' && c != -1 && name.length() < 10 && !Character.isWhitespace(c)) {
			name.append((char) c);
			c = reader.read();
		}
		String value = (c == ';') ? decode(name.toString()) : null;
		if (value == null) {
			reader.reset();
			return "&";
		}
		return value;
	}

	private static String decode(String name) {
		switch (name) {
			case "lt": return "<";
			case "gt": return ">";
			case "amp": return "&";
			case "quot": return "\"";
			case "apos": return "'";
			default:
		}
		try {
			if (name.startsWith("#x")) {
				return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			}
			if (name.startsWith("#")) {
				return new String(Character.toChars(Integer.parseInt(name.substring(1))));
			}
		} catch (IllegalArgumentException e) {
			// not a valid character number: left as it is
		}
		return null;
	}

	private boolean isDelimiter(int c, String moreDelimiters) {
		return delimiters.indexOf(c) >= 0 || moreDelimiters.indexOf(c) >= 0;
	}

	private static String describe(int c) {
		return c == -1 ? "the end of input" : "'" + (char) c + "'";
	}
}
