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

      lex = new Lex(this.reader, "<>=/:", 1);
   }
   
   public String currentToken() {
      return lex.currentToken();
   }
   
   public boolean isNamespaceAware() {
      return namespaceAware;
   }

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
		return lex.readInt();
	}
	
	public final StringBuffer readBuffer() throws IOException {
		buffer = lex.readBuffer();
		return buffer;
	}
	
	public final StringBuffer getBuffer() {
		return buffer;
	}

	public final void skipWhitespace() throws IOException {
      lex.skipWhitespace();
   }

	public final void skipCount(int count) throws IOException {
		lex.skipCount(count);
	}
	
	public final int readChar() throws IOException {
		return lex.readChar();
	}
	
	public final void skipToken() throws IOException {
		lex.skipToken();
	}

	public final boolean matches(String expected) throws IOException {
	   return lex.matches(expected);
   }

	public final void expectChar(int i) throws IOException {
		lex.expectChar(i);
	}

   public final String readUntil(String stopString, int maxSize) throws IOException {
      return lex.readUntil(stopString, maxSize);
   }

	public final void expectString(String s) throws IOException {
	   lex.expectString(s);
	}

   public final String readString(String s) throws IOException {
      return lex.readString(s);
   }

   public final String readUntilLimit(String stopString, int maxSize) throws IOException {
      return lex.readUntilLimit(stopString, maxSize);
   }

   public final String readRemainder() throws IOException {
      return lex.readRemainder();
   }

   public final void skipChar(int c) throws IOException {
      lex.skipChar(c);
   }

   public final int readDelimiter() throws IOException {
      return lex.readDelimiter();
   }

   public final void setStopChars(int[] chars) throws IOException {
      lex.setStopChars(chars);
   }
}
