package DE.gardetro.util.propertyeditor;

import DE.gardetro.util.ObjectNode;
import DE.gardetro.util.degexception.DegRTException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a properties file into a flat tree: one root node with one child per logical line, in file
 * order.
 */
public class PropertyParser {
	private BufferedReader reader;

	public static final String RCS_REVISION = "$Revision: 260272 $";

	protected final static int ROOT = -1;
	protected final static int KEY_VALUE = 0;
	protected final static int COMMENT = 1;
	protected final static int EMPTY = 2;
	protected final static int ERROR = 3;

	/** A line ending in an odd number of backslashes. */
	private final static String CONTINUED = "(?s).*(?<!\\\\)(\\\\\\\\)*\\\\";
	
	public PropertyParser(String file) {
		try {
			reader = new BufferedReader(new FileReader(file));
		} catch (Exception ex) {
			throw new DegRTException(ex);
		}
	}

	public PropertyParser(BufferedReader reader) {
		if (reader == null) {
			throw new DegRTException("reader is null");
		}
		this.reader = reader;
	}
	
	public PropFileNode parse() {
		// Type -1 is ROOT with line number 0; children are numbered from 1 upward.
		PropFileNode root = new PropFileNode(-1, 0, null, "ROOT", false); 
	    String line, key = null, value = null;
		int lineNo = 0;
		boolean multiLineValue = false;
		try {
			while ((line = reader.readLine()) != null) {
				// Trimming first means indented comments count as comments and whitespace-only
				// lines count as empty.
				line = line.trim();
				if (!multiLineValue) {
					if (line.startsWith("#")) {			// line is a comment
						root.add(new PropFileNode(PropertyParser.COMMENT, ++lineNo, null, line, false));
						continue;
					}
					else if (line.length() == 0) {		// line is empty
						root.add(new PropFileNode(PropertyParser.EMPTY, ++lineNo, null, "", false));
						continue;
					}
					else {								// line is a key/value line
						int index = line.indexOf('=');
						// An odd number of trailing backslashes marks a continuation (an even number are
						// escaped backslashes); key and value are kept across loop iterations until the
						// last continued line arrives.
						if (line.matches(CONTINUED)) {
							multiLineValue = true;
						}
							
						// A line with no '=' becomes an ERROR node holding its trimmed text, also
						// when it ends in a backslash; the next line then starts anew.
						if (index == -1) {
							multiLineValue = false;
							++lineNo;
							root.add(new PropFileNode(PropertyParser.ERROR, lineNo, null, line.trim(), false));
							continue;
						}
						
						// Only the first '=' splits the line, so "a=b=c" gives key "a" and value
						// "b=c".
						key = line.substring(0, index);
						
						value = line.substring(index + 1);
						
						if (key == null) {
							++lineNo;
							root.add(new PropFileNode(PropertyParser.ERROR, lineNo, null, line.trim(), false));
							continue;
						}
						else if (value == null) {
							value = "";
						}
						// A continued entry gets its node once its last line has been read.
						if (multiLineValue) {
							continue;
						}
					}
				}
				else {
					// Drops the accumulated value's trailing backslash and appends the next
					// trimmed line, e.g. "x=ab\" then "cd" gives value "abcd".
					value = value.substring(0, value.lastIndexOf("\\"));
					value = value.concat(line.trim());
					// The value still ends in an odd number of backslashes, so keep collecting and add
					// no node yet.
					if (value.matches(CONTINUED)) {
						multiLineValue = true;
						continue;
					}
					else {
						multiLineValue = false;
					}
				}

				// A continued entry takes one line number however many physical lines it spans, so
				// lineNo counts nodes, not file lines.
				++lineNo;
				root.add(new PropFileNode(PropertyParser.KEY_VALUE, lineNo, key.trim(), value.trim(), false)); 
			}
			// An entry continued on the file's last line gets its node at the end of the input.
			if (multiLineValue) {
				root.add(new PropFileNode(PropertyParser.KEY_VALUE, ++lineNo, key.trim(), value.trim(), false));
			}
		} catch (Exception ex) {
			throw new DegRTException(ex);
		}
		finally {
			// The reader is closed even on failure, including a reader handed to the constructor.
			try {
				reader.close();
			} catch (Exception ex) {
				throw new DegRTException(ex);
			}
		}
		return root;
	}
	
	public static class PropFileNode extends ObjectNode implements Cloneable {
		private int type;
		private int lineNo;
		private String key;
		private boolean editable;
		
		/**
		 * Constructor for a node of the parsed tree.
		 * 
		 * @param type		the type of the node; for the valid types see the static definitions in PropertyParser (e.g. PropertyParser.COMMENT, ...)
		 * @param lineNo	the line number used for mapping the parsed data to the related propertyfile
		 * @param value		the value of the node. If the type of the node is key then the value is also the value for the key. 
		 * @param editable	indicates whether the node is editable or not
		 */
		public PropFileNode(int type, int lineNo, String key, String value, boolean editable) {
			// Rejects a null value, a negative line number or an unknown type; the key may be
			// null.
			if (value == null || lineNo < 0 || !isTypeValue(type)) {
				throw new IllegalArgumentException("type:" + type + "; lineNo:" + lineNo + "; value:" + value);
			}
			
			setUserObject(value);
			this.type = type;
			this.lineNo = lineNo;
			this.key = key;
			this.editable = editable;
		}

		/**
		 * Returns the descendants of this node in breadth-first order.
		 * 
		 * @return the content of the parsed tree
		 */
		public Iterator getContent() {
			// The root itself is skipped; since the parser attaches every node directly to the
			// root, this order equals file order.
			Enumeration enumeration = breadthFirstEnumeration();
			List result = new ArrayList();
			while (enumeration.hasMoreElements()) {
				PropFileNode node = (PropFileNode)enumeration.nextElement();
				if (node.isRoot()) {
					continue;
				}
				result.add(node);
			}
			return result.iterator();
		}
		
		/**
		 * Returns a string representation of the current node.
		 */
		public String toString() {
			StringBuffer buf = new StringBuffer();
			
			if (isKeyValue()) {
				buf.append(key);
				buf.append("=");
			} 
			// Every node becomes one "\n"-terminated line: key=value for key/value nodes, the bare
			// value otherwise. A continued entry is written joined onto one line.
			buf.append((String)getUserObject() + "\n");
			return buf.toString();		
		}
		
		/**
		 * Returns a clone of the current node. If the node is root then 
		 * its descendants are cloned, too.
		 * 
		 * @return the cloned node
		 */
		public Object clone() {
			// A non-root node is copied without its children.
			if (!isRoot()) {
				return cloneNode(this);
			}
			PropFileNode root = cloneNode(this);

			// clone the descendants
			Iterator iter = getContent();
			while (iter.hasNext()) {
				PropFileNode node = (PropFileNode)iter.next();
				// Each descendant is attached directly to the new root, so any deeper nesting is
				// flattened.
				root.add((PropFileNode)node.clone());
			}
			
			return root;
		}
		
		public boolean isEditable() {
			return editable;
		}
		
		public void setEditable(boolean editable) {
			this.editable = editable;
		}
		
		public boolean isComment() {
			return (type == PropertyParser.COMMENT);
		}
		
		public boolean isEmpty() {
			return (type == PropertyParser.EMPTY);
		}
		
		public boolean isKeyValue() {
			return (type == PropertyParser.KEY_VALUE);
		}
		
		public boolean isError() {
			return (type == PropertyParser.ERROR);
		}
		
		public int getLineNo() {
			return lineNo;
		}
		
		public String getValue() {
			return (String)getUserObject();
		}
		
		public String getKey() {
			return key;
		}
		
		public void setValue(String value) {
			setUserObject(value);
		}
		
		private PropFileNode cloneNode(PropFileNode node) {
			if (node.isKeyValue()) { 
				return new PropFileNode(node.type, node.getLineNo(), new String(node.getKey()), new String((String)node.getUserObject()), node.isEditable());
			}
			return new PropFileNode(node.type, node.getLineNo(), null, new String((String)node.getUserObject()), node.isEditable());
		}
		
		private boolean isTypeValue(int type) {
			return (type == PropertyParser.ROOT || 
					type == PropertyParser.KEY_VALUE ||
					type == PropertyParser.COMMENT || 
					type == PropertyParser.EMPTY ||
					type == PropertyParser.ERROR);
		}
	}
	
	public static void main(String[] args) {
		PropertyParser p = new PropertyParser("d:/src2/DE/gardetro/profi/prodexim/ExportMappeExplorerRes.properties");
		Iterator i = p.parse().getContent();
		
		while (i.hasNext()) {
			System.out.println(i.next().toString());
		}
	}
}
