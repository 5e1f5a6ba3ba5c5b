/*
 * Wraps a Writer for nodes that serialize themselves: write calls the node's write, which emits
 * text through the methods here. Indentation is a count of spaces that increaseIndent and
 * decreaseIndent move by indentStep, which defaults to 2, with CRLF as the default newline.
 */
package electric.xml;

import java.io.IOException;
import java.io.Writer;

public class NodeWriter {
   /**
    * Static defaults taken by the two shorter constructors.
    */
   protected static           int  defaultIndent=2;
   protected static           String defaultNewline="\r\n";
   
   protected Writer      	   writer;
   protected int         	   indent;
   protected int         	   indentStep;
   protected boolean     	   pretty;
   protected String      	   newline;

	public NodeWriter(Writer writer) {
	   this(writer, 0, true);
	}

	public NodeWriter(Writer writer, int indent, boolean isPretty) {
	   this(writer, indent, isPretty, defaultIndent, defaultNewline);
	}

   public NodeWriter(Writer writer, int indent, boolean isPretty, int indentStep, String newline) {
      this.writer 	  = writer;
      this.indent 	  = indent;
      this.pretty 	  = isPretty;
      this.indentStep   = indentStep;
      this.newline      = newline;
   }

	public void setWriter(Writer writer) {
		this.writer = writer;
	}
	
	public final int getIndent() {
		return indent;
	}

   public final void setIndent(int indent) {
   	this.indent = indent;
   }

	public final void increaseIndent() {
		indent += indentStep;
	}
	
	public final void decreaseIndent() {
		indent -= indentStep;
	}

	public final boolean isPretty() {
		return pretty;
	}

	public void write(Node node) throws IOException {
		node.write(this);
	}

	public final void writeString(String s) throws IOException {
		writer.write(s);
	}

	public final void writeStringRange(String s, int index, int length) throws IOException {
		writer.write(s, index, length);
	}
	
	public final void writeChar(char c) throws IOException {
		writer.write(c);
	}
	
	/**
	 * Writes indent spaces whether or not pretty is set; a negative indent, as after more
	 * decreases than increases, writes none.
	 */
	public final void writeIndent() throws IOException {
		for(int k=0; k<indent; k++) {
			writer.write(' ');
		}
	}
	
	public final void writeNewline() throws IOException {
		writer.write(newline);
	}
	
   public void flush() throws IOException {
		writer.flush();
   }	
}
