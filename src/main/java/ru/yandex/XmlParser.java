/*
 * Streaming XML tokenizer that reads characters from a Reader and reports text runs, element
 * starts with attributes, and element ends to an XmlHandler. A single state value drives a
 * per-character switch, and a small int stack keeps the state to resume after a tag, entity,
 * comment or CDATA section. One shared char buffer collects the current name, value or text and is
 * reset after each token, while a single XmlAttributes object gathers attributes and is cleared
 * per element. Parsing stops when the root closes, at end of input, or on an IOException, without
 * telling the handler.
 */
package ru.yandex;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

public final class XmlParser {
	
	/**
	 * IN_ANYTHING is the initial state and the one resumed after processing instructions and DTDs.
	 * It discards characters up to the next '<', so prolog whitespace never reaches the handler.
	 */
	private static final int IN_ANYTHING = 14;
	private static final int IN_TEXT = 0;
	
	private static final int IN_ATTR_NAME = 2;
	private static final int AFTER_ATTR_NAME = 8;
	private static final int BEFORE_ATTR_VALUE = 9;
	private static final int IN_ATTR_VALUE = 1;
	private static final int AFTER_ATTR_VALUE = 7;
	
	private static final int IN_OPEN_ELEMENT_NAME = 3;

	private static final int IN_ELEMENT_EMPTY = 11;
	
	private static final int IN_CLOSE_ELEMENT = 4;
	private static final int IN_TAG_START = 5;
	private static final int IN_ENTITY = 6;
	private static final int IN_COMMENT = 12;
	private static final int IN_CDATA = 15;
	private static final int IN_PROCESSING_INSTRUCTION = 13;
	private static final int IN_INSTRUCTION = 16;
	private static final int IN_DTD = 17;
	
	static public void parse(XmlHandler handler, Reader reader) {
		
		String elemName = null;
		String attrName = null;
		
		XmlAttributes attrs = new XmlAttributes();
		StringBuilder entity = new StringBuilder(20);
		
		
		char[] buf = new char[8192];
		char[] cdata = "![CDATA".toCharArray();
		char[] dtd = "!DOCTYP".toCharArray();
		// data holds one chunk from the reader, pos indexes into it, and level is its fill count.
		char[] data = new char[1024];
		int pos = 0;

		int len = 0;

		int level = 0;
		
		int size = 100;
		// Pushes and pops are paired per tag or entity rather than per nesting level, so the stack
		// stays shallow regardless of element depth.
		int[] states = new int[size];
		int stateLen = 0;
		
				
		// A '\r' is turned into '\n' and sets this flag, and an immediately following '\n' is then
		// dropped. For example, "a\r\nb" reaches the switch as 'a', '\n', 'b'.
		boolean crDetected = false;
		int elemDepth = 0;

		char quoteChar = '"';
		int state = IN_ANYTHING;
		
		try {
			while (true) {
				if (pos >= level) {
					level = reader.read(data);
					if (level == -1) {
						return; //FAILED
					}
					pos = 0;
				}
				char c = data[pos++];
								
				// обрабатываем \r\n
				if (c == '\n' && crDetected) {
					crDetected = false;
					continue;
				}
				if (crDetected) {
					crDetected = false;
				} else if (c == '\r') {
					c = '\n';
					crDetected = true;
				}

				// за один символ в буфер может попасть не больше entity.length() + 2 символов
				int required = len + entity.length() + 3;
				if (required > buf.length) {
					// Growing the buffer before the switch lets every branch write without bounds
					// checks. Doubling keeps the growth amortized.
					buf = Arrays.copyOf(buf, Math.max(buf.length * 2, required));
				}
								
				switch(state) {
					case IN_TEXT:
						if (c == '<') {
							//обработка текста между тегов
							states[stateLen++] = state;
							state = IN_TAG_START;
							if (len > 0) {
								// Text is flushed only at '<', so a run containing decoded
								// entities arrives as one call. The handler gets the shared
								// buffer, which later characters overwrite.
								handler.characters(buf, len);
								len = 0;
							}
						} else {
							if (c == '&') {
								states[stateLen++] = state;
								state = IN_ENTITY;
								entity.setLength(0);									
							} else {
								buf[len++] = c;
							}
						}
						continue;
					case IN_ATTR_NAME:
						if (Character.isWhitespace(c)) {
							attrName = new String(buf, 0, len);
							len = 0;
							state = AFTER_ATTR_NAME;
						} else if (c == '=') {
							attrName = new String(buf, 0, len);
							len = 0;
							state = BEFORE_ATTR_VALUE;
						} else {
							buf[len++] = c;
						}
						continue;
					// Anything before '=' is ignored here, including whitespace.
					case AFTER_ATTR_NAME:
						if (c == '=') {
							state = BEFORE_ATTR_VALUE;
						}
						continue;
					case BEFORE_ATTR_VALUE:
						// ждём открывающую кавычку значения
						if (c == '"' || c == '\'') {
							quoteChar = c;
							state = IN_ATTR_VALUE;
						}
						continue;
					case IN_ATTR_VALUE:
						// Only the quote that opened the value closes it, so a value opened with '
						// keeps any " inside it. Entities push this state so decoding returns into
						// the value.
						if (c == quoteChar) {
							String value = new String(buf, 0, len);
							len = 0;
							state = AFTER_ATTR_VALUE;
							attrs.add(attrName, value);
						} else if (c == ' ' || c == '\r' || c == '\n' || c == '\t') {
							buf[len++] = ' '; // <TurboId id="0\n1" /> -> ' '
						} else {
							if (c == '&') {
								states[stateLen++] = state;
								state = IN_ENTITY;
								entity.setLength(0);
							} else {
								buf[len++] = c;
							}
						}
						continue;
					case AFTER_ATTR_VALUE:
						// This state is also entered after an element name followed by whitespace,
						// so '>', '/' or an attribute name can follow either a name or a value.
						if (c == '>') {
							if (stateLen == 0) {
								state = IN_ANYTHING;
							} else {
								state = states[--stateLen];
							}
							handler.startElement(elemName, attrs);
							attrs.clear();
							// elemDepth counts open elements. IN_CLOSE_ELEMENT and
							// IN_ELEMENT_EMPTY end parsing when it is 0.
							elemDepth++;
							len = 0;
							elemName = null;
						} else if (c == '/') {
							state = IN_ELEMENT_EMPTY;
						} else if (!Character.isWhitespace(c)) {
							//начало имени следующего атрибута
							buf[len++] = c;
							state = IN_ATTR_NAME;
						}
						continue;
					case IN_ENTITY:
						// Named and numeric references are decoded; "#65" and "#x41" both give
						// 'A'. Unknown names are written back literally, so "&nbsp;" stays as it
						// is. Malformed digits make parseInt throw NumberFormatException, which
						// parse does not catch.
						if (c == ';') {
							if (stateLen == 0) {
								state = IN_ANYTHING;
							} else {
								state = states[--stateLen];
							}
							
							String desc = entity.toString();
							entity.setLength(0);
							if (desc.equals("lt")) {
								buf[len++] = '<';
							} else if (desc.equals("gt")) {
								buf[len++] = '>';
							} else if (desc.equals("amp")) {
								buf[len++] = '&';
							} else if (desc.equals("quot")) {
								buf[len++] = '"';
							} else if (desc.equals("apos")) {
								buf[len++] = '\'';
							} else if (desc.startsWith("#x")) {
								int code = Integer.parseInt(desc.substring(2), 16);
								buf[len++] = (char) code;
							} else if (desc.startsWith("#")) {
								int code = Integer.parseInt(desc.substring(1));
								buf[len++] = (char) code;
							} else {
								buf[len++] = '&';
								int l = desc.length();
								for (int i = 0; i < l; i++) {
									buf[len++] = desc.charAt(i);
								}
								buf[len++] = ';';
							}
						} else {
							entity.append(c);
						}
						continue;
					case IN_OPEN_ELEMENT_NAME:							
							//вошли в space
							if (Character.isWhitespace(c)) {
								elemName = new String(buf, 0, len);
								len = 0;
								state = AFTER_ATTR_VALUE;
							} else if (c == '>') {
								if (elemName == null) {
									elemName = new String(buf, 0, len);
								}
								elemDepth++;
								handler.startElement(elemName, attrs);
								attrs.clear();
								if (stateLen == 0) {
									state = IN_ANYTHING;
								} else {
									state = states[--stateLen];
								}
								len = 0;
								elemName = null;
							} else if (c == '/') {
								state = IN_ELEMENT_EMPTY;
							} else if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
								buf[len++] = c;
							} else if (c == ':') {
								//отбрасываем префикс пространства имён
								len = 0;
							}													
						continue;
					case IN_COMMENT:
						// Comment text is buffered only to spot the closing "-->" and then
						// dropped; the handler gets no call.
						if (c == '>' && len > 1 && buf[len-1] == '-' && buf[len-2] == '-') {
							if (stateLen != 0) {
								state = states[--stateLen];
							} else {
								state = IN_ANYTHING;
							}
							len = 0;
						} else {
							buf[len++] = c;
						}
						continue;
					case IN_CDATA:
						// The trailing "]]" is stripped before reporting, so <![CDATA[a<b]]>
						// reports "a<b" as its own characters call.
						if (c == '>' && len > 1 && buf[len-1] == ']' && buf[len-2] == ']') {
							len = len - 2;
							handler.characters(buf, len);
							if (stateLen == 0) {
								state = IN_ANYTHING;
							} else {
								state = states[--stateLen];
							}
							len = 0;
						} else {
							buf[len++] = c;
						}

						continue;
					case IN_INSTRUCTION:
						// buf begins with the '!' stored by IN_TAG_START. "!-" followed by '-'
						// starts a comment. The CDATA and DOCTYPE tests fire only when exactly
						// seven characters, checked from buf[0], precede '[' or 'E'.
						if (c == '-' && len > 1 && buf[len-1] == '-' && buf[len-2] == '!') {
							//обработка комментариев
							state = IN_COMMENT;
						} else if (c == '[' && len == 7 && matchesTail(cdata, buf)){
							//вошли в секцию данных
							state = IN_CDATA;
							len = 0;
						} else if (c == 'E' && len == 7 && matchesTail(dtd, buf)) {
							//вошли в блок описания типа
							state = IN_DTD;
							len = 0;
						} else {
							buf[len++] = c;
						}
						continue;
					case IN_TAG_START:
						//снимаем со стека состояние, из которого пришли к тегу
						int prevState;
						// The state saved at '<' is popped and pushed back for every branch except
						// '?'. A processing instruction therefore pops an outer state and resumes
						// IN_ANYTHING.
						if (stateLen == 0) {
							prevState = IN_ANYTHING;
						} else {
							prevState = states[--stateLen];
						}
						if (c == '?') {
							//пропускаем инструкции
							state = IN_PROCESSING_INSTRUCTION;
						} else if (c == '!') {
							states[stateLen++] = prevState;
							state = IN_INSTRUCTION;
							attrs.clear();
							buf[len++] = c;

							elemName = null;
						} else if (c == '/') {
							//стартовал блок закрытия тега
							states[stateLen++] = prevState;
							state = IN_CLOSE_ELEMENT;								
						} else {
							//получили начало имени открытого тега
							states[stateLen++] = prevState;
							state = IN_OPEN_ELEMENT_NAME;
							attrs.clear();
							buf[len++] = c;

							elemName = null;
						}
						continue;
					case IN_PROCESSING_INSTRUCTION:
						//просто пропускаем текст до окончания
						if (c == '>') {
							if (stateLen == 0) {
								state = IN_ANYTHING;
							} else {
								state = states[--stateLen];
							}
							if (state == IN_TEXT) {
								state = IN_ANYTHING;
							}
						}
						continue;
					case IN_DTD:
						// A DTD ends at "]>" or, when it has no internal subset, at the first '>'.
						if (c == '>' && ((len > 0 && buf[len-1] == ']') || !containsChar(buf, len, '['))) {
							if (stateLen == 0) {
								state = IN_ANYTHING;
							} else {
								state = states[--stateLen];
							}
							if (state == IN_TEXT) {
								state = IN_ANYTHING;
							}
							len = 0;
						} else {
							buf[len++] = c;
						}
						continue;
					case IN_CLOSE_ELEMENT:
						if (c == '>') {
							if (stateLen == 0) {
								state = IN_ANYTHING;
							} else {
								state = states[--stateLen];
							}
							elemName = new String(buf, 0, len);
							// Reaching depth 0 returns at once, so nothing after the root's end
							// tag is read. For <a><b/></a>, depth goes 1 after <a>, stays 1 across
							// <b/>, and returns to 0 at </a>.
							elemDepth--;
							handler.endElement(elemName);
							if (elemDepth == 0) {
								return;
							}
							len = 0;
							elemName = null;
						} else if (c == ':') {
							//отбрасываем префикс пространства имён
							len = 0;
						} else {
							buf[len++] = c;
						}
						continue;
					// The character after '/' is consumed without checking that it is '>'. Depth
					// does not change, so a self-closing root ends parsing.
					case IN_ELEMENT_EMPTY:
						//любой символ после '/' завершает пустой элемент
						if (stateLen == 0) {
							state = IN_ANYTHING;
						} else {
							state = states[--stateLen];
						}
						if (elemName == null) {
							elemName = new String(buf, 0, len);
						}
						handler.startElement(elemName, attrs);
						handler.endElement(elemName);
						len = 0;
						if (elemDepth == 0) {
							return;
						}
						attrs.clear();
						elemName = null;
						continue;
					case IN_ANYTHING:
						if (c == '<') {
							// Pushing IN_TEXT here means that once the first tag ends, text starts
							// being collected.
							states[stateLen++] = IN_TEXT;
							state = IN_TAG_START;
						}
						continue;
				}
			}
		} catch (IOException e) {
			// A reader IOException ends parsing just like end of input does.
			return;
		}
	}

	/**
	 * Linear scan of the first len characters of buf.
	 */
	private static boolean containsChar(char[] buf, int len, char c) {
		for (int i = 0; i < len; i++) {
			if (buf[i] == c)
				return true;
		}

		return false;
	}

	/**
	 * Compares tail against the first tail.length characters of buf, from the last index down.
	 */
	private static boolean matchesTail(char[] tail, char[] buf) {
		for (int i = tail.length - 1; i >= 0; --i) {
			if (tail[i] != buf[i])
				return false;
		}

		return true;
	}
}
