package org.zalvanor.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class Parser.
 */
public class Parser {

	/**
	 * The Class Element.
	 */
	public class Element {

		/** The type. */
		private String type;

		/** The attributes. */
		private Hashtable attributes = null;

		/** The body. */
		private char[] body = null;

		/** The elements. */
		private Vector elements = null;

		/**
		 * Gets the type.
		 *
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * Gets the children.
		 *
		 * @return the children
		 */
		public Element[] getChildren() {
			if (elements != null) return (Element[]) elements
					.toArray(new Element[0]);
			else return new Element[0];
		}

		/**
		 * Gets the body.
		 *
		 * @return the body
		 */
		public char[] getBody() {
			return body;
		}

		/**
		 * Gets the body as string.
		 *
		 * @return the body as string
		 */
		public String getBodyAsString() {
			// An empty-element tag has no body and gives null.
			return body == null ? null : new String(body);
		}

		/**
		 * Sets the body.
		 *
		 * @param s
		 *            the new body
		 */
		public void setBody(char[] s) {
			body = s;
		}

		/**
		 * Sets the body.
		 *
		 * @param s
		 *            the new body
		 */
		public void setBody(String s) {
			body = getChars(s);
		}

		/**
		 * Sets the attributes.
		 *
		 * @param s
		 *            the new attributes
		 */
		public void setAttributes(String s) {
			attributes = parseAttributes(s);
		}

		/**
		 * Sets the attribute.
		 *
		 * @param a
		 *            the a
		 * @param value
		 *            the value
		 */
		public void setAttribute(String a, String value) {
			if (attributes == null) attributes = new Hashtable();
			attributes.put(a.toLowerCase(), value);
		}

		/**
		 * Gets the attribute.
		 *
		 * @param a
		 *            the a
		 * @return the attribute
		 */
		public String getAttribute(String a) {
			try {
				return (String) attributes.get(a.toLowerCase());
			} catch (Exception nie) {
				return null;
			}
		}

		/**
		 * Gets the attributes.
		 *
		 * @return the attributes
		 */
		public Hashtable getAttributes() {
			return attributes;
		}

		/**
		 * Parses the body.
		 *
		 * @param tags the tags
		 * @param bodies the bodies
		 */
		public void parseBody(String[] tags, boolean[] bodies) {
			if ( body != null && body.length > 0) {
				Parser bodyParser = new Parser(body, tags, bodies);
				bodyParser.parse();
				// The child parser reads this same body array; elements change only when the body
				// is non-empty.
				this.elements = bodyParser.elements;
			}
		}

		/**
		 * As a tag
		 */
		public String getAsTag() {
			if (type.equalsIgnoreCase("text")) {
				if (body != null) return new String(body);
				else return null;
			}
			String e = "<" + type;
			if (attributes != null) {
				// Attributes come out in Hashtable order with lowercased keys, so the output can
				// differ from the source tag.
				Enumeration keys = attributes.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					e += " " + key + "=\"" + attributes.get(key)
							+ "\"";
				}
			}

			// A null body marks an empty-element tag. When children were parsed, they are written
			// instead of the raw body.
			if (body == null) {
				e += "/>";
				return e;
			} else {
				e += ">";

				if (elements == null) {
					e += new String(body);
					e += "</" + type + ">";
					return e;
				}

				for (int i = 0; i < elements.size(); i++) {
					Element el = (Element) elements.get(i);
					e += el.getAsTag();
				}

				e += "</" + type + ">";

				return e;
			}
		}

		/**
		 * Get tag info as char []
		 */
		public char[] getTag() {
			if (type.equalsIgnoreCase("text")) {
				// Returns the element's own array, so changes to it change the body.
				if (body != null)
					return this.body;
				else return new char[0];
			} else {
				String tag = this.getAsTag();
				if (tag != null) {
					char[] ca = new char[tag.length()];
					tag.getChars(0, tag.length(), ca, 0);
					return ca;
				} else {
					return null;
				}
			}
		}

		/**
		 * Parses the attributes.
		 *
		 * @param a
		 *            the a
		 * @return the hashtable
		 */
		private Hashtable parseAttributes(String a) {
			if (a == null || a.length() == 0) return null;
			Hashtable table = new Hashtable();
			a = replace(a, "\n", " ");
			a = replace(a, "\r", " ");
			// replace makes a single pass, so runs need the loop; "a  =  b" becomes "a=b".
			while (a.indexOf(" =") >= 0) {
				a = replace(a, " =", "=");
			}
			while (a.indexOf("= ") >= 0) {
				a = replace(a, "= ", "=");
			}
			while (a.indexOf("  ") >= 0) {
				a = replace(a, "  ", " ");
			}

			Matcher st = ATTRIBUTE_TOKEN.matcher(a);
			while (st.find()) {
				String token = st.group();
				String parm = null;
				String value = "";

				try {
					StringTokenizer kv = new StringTokenizer(token, "=");
					parm = kv.nextToken();
					// A token without '=' throws here and is kept as a key with an empty value;
					// for "a=b=c" the value is "b=c".
					value = kv.nextToken("").substring(1);
					if ((value.indexOf("\"") == 0 && value.lastIndexOf("\"") == value
							.length() - 1)
							|| (value.indexOf("'") == 0 && value
									.lastIndexOf("'") == value.length() - 1)) {
						// Strips one pair of matching quotes, so 'x' gives x.
						value = value.substring(1, value.length() - 1);
					}
				} catch (Exception e) {
				}

				if (parm != null) table.put(parm.toLowerCase(), value);
			}
			// An empty table becomes null; setAttribute then makes a new one, and getAttribute
			// returns null.
			if (table.size() > 0) return table;
			else return null;
		}
	}

	/** A token of a tag's attributes; a quoted value is one token, spaces and all. */
	private static final Pattern ATTRIBUTE_TOKEN = Pattern.compile("[^\\s\"']*=(\"[^\"]*\"|'[^']*')|\\S+");

	/** The file. */
	private char[] file;

	/** The pos. */
	private int pos = 0;

	/** The tags. */
	private String[] tags;

	/** The elements. */
	private Vector elements;

	/** The cur tag type. */
	private String curTagType;

	/** The cur attributes. */
	private String curAttributes;

	/** The cur body. */
	private char[] curBody;

	/** The has body tags. */
	private boolean[] hasBodies;

	/**
	 * Instantiates a new parser.
	 *
	 * @param file
	 *            the file
	 * @param tags
	 *            the tags
	 * @param hasBodies
	 *            the has bodies
	 */
	public Parser(String file, String[] tags, boolean[] hasBodies) {
		this.file = getChars(file);
		this.tags = tags;
		this.hasBodies = hasBodies;
	}

	/**
	 * Instantiates a new parser.
	 *
	 * @param file
	 *            the file
	 * @param tags
	 *            the tags
	 * @param hasBodies
	 *            the has bodies
	 */
	public Parser(char[] file, String[] tags, boolean[] hasBodies) {
		this.file = file;
		this.tags = tags;
		this.hasBodies = hasBodies;
	}

	/**
	 * Gets the elements.
	 *
	 * @return the elements
	 */
	public Element[] getElements() {
		if (elements != null) return (Element[]) elements
				.toArray(new Element[0]);
		else return new Element[0];
	}

	/**
	 * Gets the next point.
	 *
	 * @param type
	 *            Set type == 0 for position of start tag, 1 for position of
	 *            close tag
	 * @return the next point
	 */
	protected int getNextPoint(int type) {

		if (type == 0) {
			while (true) {
				int startPos = getNextPosition('<', false, true);
				if (startPos == -1) return -1;
				pos++;
				// Spaces and line breaks after '<' are skipped, so "< a>" is read as tag "a".
				int testPos = getNextPosition(' ', false, false);
				if (testPos == -1) continue;

				int beginTagType = pos;
				// The whole name is read before the lookup, so "<abbr>" does not match a listed
				// tag "a".
				while (pos < file.length
						&& (Character.isLetterOrDigit(file[pos])
								|| file[pos] == '_' || file[pos] == ':')) {
					pos++;
				}
				// A '<' that does not start a listed tag is skipped without moving lastPos, so it
				// stays inside the surrounding text element.
				if (beginTagType == pos) continue;

				int endTagType = pos;
				if (!isMatchedTag(beginTagType, endTagType)) continue;

				int endPos = getNextPosition('>', false, true);
				if (endPos == -1) continue;

				// The '/' of "<br/>" is kept out of the attributes; parse() detects it later
				// through pos - 2.
				if (file[endPos - 1] == '/') {
					endPos--;
				}

				if (endPos - endTagType > 0) {
					curAttributes = new String(file, endTagType, endPos
							- endTagType);
				} else {
					curAttributes = "";
				}

				pos++;
				return startPos;

			}// end while

		} else if (type == 1) {
			int tagBodyStart = pos;
			while (true) {
				int startPos = getNextPosition('<', false, true);
				if (startPos == -1) return -1;
				pos++;
				// At least two characters must follow the '<' to hold "/" and a name.
				if (pos >= file.length - 1) return -1;
				// Only "</" starts a close tag. The body ends at the first close tag of the same
				// name, and nested tags of that name are not counted.
				if (file[pos] != '/') continue;
				pos++;

				int testPos = getNextPosition(' ', false, false);
				if (testPos == -1) continue;

				int beginTagType = pos;
				while (pos < file.length
						&& (Character.isLetterOrDigit(file[pos])
								|| file[pos] == '_' || file[pos] == ':')) {
					pos++;
				}
				if (beginTagType == pos) continue;
				int endTagType = pos;

				if (!curTagType.equalsIgnoreCase(new String(file, beginTagType,
						endTagType - beginTagType))) continue;

				testPos = getNextPosition(' ', false, false);
				if (testPos != -1) {
					if (file[pos] == '>') {
						// The body is the raw text from just after the opening '>' up to the '<'
						// of the close tag; parseBody must be called to get its children.
						curBody = new char[startPos - tagBodyStart];
						System.arraycopy(file, tagBodyStart, curBody, 0,
								startPos - tagBodyStart);
						pos++;
						return pos - 1;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Gets the next position.
	 *
	 * @param ch
	 *            the ch
	 * @param ln
	 *            the ln
	 * @param ic
	 *            the ic
	 * @return the next position
	 */
	private int getNextPosition(char ch, boolean ln, boolean ic) {
		// With ic true, moves to the next ch. With ic and ln false, skips over ch and line breaks
		// and stops on the first other character. Returns -1 at the end, leaving pos at
		// file.length.
		int p = pos;
		while ((pos < file.length && ((ic && file[pos] != ch) || (!ic && ((
				ln && file[pos] == ch) || (!ln && (file[pos] == ch
				|| file[pos] == '\r' || file[pos] == '\n')))))
				&& (!ln || (file[pos] != '\r' && file[pos] != '\n')))) {
			pos++;
		}
		if (pos == file.length || (ln && (file[pos] == '\r' || file[pos] == '\n')))
			return -1;
		else return pos;
	}

	/**
	 * Checks if is matched tag.
	 *
	 * @param p1
	 *            the p1
	 * @param p2
	 *            the p2
	 * @return true, if is matched tag
	 */
	private boolean isMatchedTag(int p1, int p2) {
		String candidate = new String(file, p1, p2 - p1);
		for (int i = 0; i < tags.length; i++) {
			if (tags[i].equalsIgnoreCase(candidate)) {
				// Stored lowercased. parse() and the close-tag match read this side effect.
				this.curTagType = candidate.toLowerCase();
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts a string to a char array
	 *
	 * @param s
	 *            the string to be converted
	 * @return the chars
	 */
	private char[] getChars(String s) {
		// null gives an empty array, so a parser built from null finds no elements.
		if (s == null) return new char[0];
		char[] c = new char[s.length()];
		s.getChars(0, s.length(), c, 0);
		return c;
	}

	/**
	 * Parses the file.
	 */
	public void parse() {
		pos = 0;
		elements = new Vector();
		int lastPos = 0;

		while (this.pos < file.length) {
			int start;
			int stop;
			Element e = new Element();
			if ((start = getNextPoint(0)) == -1) {

				// With no further tags, the rest from lastPos becomes one text element; pos is
				// then at the end, which ends the loop.
				if (file.length > lastPos) {
					e.type = "text";
					e.body = new char[file.length - lastPos];
					System.arraycopy(file, lastPos, e.body, 0, file.length
							- lastPos);
					elements.add(e);
					lastPos = file.length;
				}
				continue;
			}

			if (start > lastPos) {
				Element e2 = new Element();
				e2.type = "text";
				e2.body = new char[start - lastPos];
				System.arraycopy(file, lastPos, e2.body, 0, start - lastPos);
				elements.add(e2);
			}
			boolean hasBody = true;
			// A tag with no hasBodies entry at its index keeps the default of true.
			try {
				for (int i = 0; i < tags.length; i++) {
					if (tags[i].equalsIgnoreCase(curTagType)) {
						hasBody = this.hasBodies[i];
						break;
					}
				}
			} catch (Exception e2) {
			}

			// getNextPoint(0) leaves pos one past '>', so pos - 2 is the character before it; for
			// "<br/>" at index 0, pos is 5 and file[3] is '/'.
			if (file[this.pos - 2] == '/' || !hasBody) {
				e.type = curTagType;
				e.setAttributes(curAttributes);
				e.body = null;
				elements.add(e);
				lastPos = this.pos;
			} else {
				int bodyStart = pos;
				if ((stop = getNextPoint(1)) == -1) {
					// A tag that is never closed stays in the text, and parsing goes on after it;
					// pos is set on its '>', so the loop runs again even at the end of the file.
					lastPos = start;
					pos = bodyStart - 1;
					continue;
				}
				e.type = curTagType;
				e.setAttributes(curAttributes);
				e.body = curBody;
				elements.add(e);
				lastPos = pos;
			}
		}
	}

	/**
	 * Replace.
	 *
	 * @param s
	 *            the s
	 * @param f
	 *            the f
	 * @param o
	 *            the o
	 * @return the string
	 */
	public static String replace(String s, String f, String o) {
		try {
			StringBuffer buf = new StringBuffer(s.length());
			int b = 0, e = 0, ol = f.length();
			// Matches are taken left to right without overlap; replace("aaa", "aa", "a") gives
			// "aa".
			while ((b = s.indexOf(f, b)) >= 0) {
				buf = buf.append(s.substring(e, b)).append(o);
				b += ol;
				e = b;
			}
			buf = buf.append(s.substring(e));
			return buf.toString();
		} catch (Exception e) {
			// Any exception, such as from a null argument, yields null.
			return null;
		}

	}

	/**
	 * Append.
	 *
	 * @param a
	 *            the a
	 * @param b
	 *            the b
	 * @return the char[]
	 */
	public static char[] append(char[] a, char[] b) {
		// A null side returns the other array itself, not a copy; two nulls give null.
		if (a == null) return b;
		else if (b == null) return a;
		char[] c = new char[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * The main method.
	 *
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {
	}
}
