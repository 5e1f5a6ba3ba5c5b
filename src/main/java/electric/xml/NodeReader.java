/*
 * Drives parsing: parse hands the reader to the root node's read, which pulls characters and
 * tokens back through the final methods here, each a single call on the Lex tokenizer. The input
 * is wrapped in a FastBufferedReader when it does not support mark, and the Lex is built over that
 * wrapped stream. The last buffer from readBuffer is kept for later calls to getBuffer.
 */
package electric.xml;

import electric.util.io.FastBufferedReader;
import electric.util.lex.Lex;

import java.io.IOException;
import java.io.Reader;

public class NodeReader {
   protected Reader        reader;
   protected Lex           lex;
   protected boolean       namespaceAware;
   protected StringBuffer  buffer;

   public NodeReader(Reader reader) {
      this(reader, 0);
   }
   
   public NodeReader(Reader reader, int options) {
      if (reader.markSupported()) {
         this.reader = reader;
      }
      else {
         this.reader = new FastBufferedReader(reader); 
      }
      
      // the lowest option bit turns namespace analysis off
      namespaceAware = (options & 1) == 0;

      // Lex reads this.reader, not the argument, so it always gets a stream that supports mark.
      lex = new Lex(this.reader, "<>=/:", 1);
   }
   
   public String currentToken() {
      return lex.currentToken();
   }
   
   public boolean isNamespaceAware() {
      return namespaceAware;
   }

   /**
    * Any failure, including a runtime exception, becomes a ParseException that carries the
    * exception class, its message and the current token. The reader is closed in either case, so
    * one NodeReader parses only once.
    */
   public void parse(Node node) throws ParseException {
      try {
         readNode(node);
      } 
      catch(Exception e) {
         throw new ParseException(e.getClass().getName()+": "+e.getMessage()+"\n"+currentToken());
      }
      finally {
         try {
            reader.close();
         } 
         catch(IOException e) {
            // cannot really do anything
         }
      }
   }
   
   public void readNode(Node node) throws IOException, NamespaceException {
      node.read(this);      
   }
   
	public final int readLexInt() throws IOException {
		return lex.readChar();
	}
	
	public final StringBuffer readBuffer() throws IOException {
		buffer = lex.readWhitespace();
		return buffer;
	}
	
	/**
	 * Null until readBuffer is first called; after that, the buffer from the latest call.
	 */
	public final StringBuffer getBuffer() {
		return buffer;
	}

	public final void skipWhitespace() throws IOException {
      lex.skipWhitespace();
   }

	public final void skipCount(int count) throws IOException {
		lex.mark(count);
	}
	
	public final int readChar() throws IOException {
		return lex.read();
	}
	
	public final void skipToken() throws IOException {
		lex.reset();
	}

	public final boolean matches(String expected) throws IOException {
	   return lex.match(expected);
   }

	public final void expectChar(int i) throws IOException {
		lex.skip(i);
	}

   public final String readUntil(String stopString, int maxSize) throws IOException {
      return lex.readTo(stopString, maxSize);
   }

	public final void expectString(String s) throws IOException {
	   lex.expect(s);
	}

   public final String readString(String s) throws IOException {
      return lex.readDelimitedToken(s);
   }

   public final String readUntilLimit(String stopString, int maxSize) throws IOException {
      return lex.readString(stopString, maxSize);
   }

   public final String readRemainder() throws IOException {
      return lex.readToken();
   }

   public final void skipChar(int c) throws IOException {
      lex.expect((char) c);
   }

   public final int readDelimiter() throws IOException {
      return lex.peek();
   }

   public final void setStopChars(int[] chars) throws IOException {
      lex.lookahead(chars);
   }
}
