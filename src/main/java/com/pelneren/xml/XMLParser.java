package com.pelneren.xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX parsers: subclasses run parser.parse(is, this) in parse() and read, in their
 * callbacks, the name of the element being read (tag) and its text so far (text).
 */
public abstract class XMLParser extends DefaultHandler {

    protected InputStream is;
    protected SAXParser parser;

    /** Local name of the element whose text is being read; null once it has closed. */
    protected String tag;
    /** Text of the current element read so far; SAX may hand it over in several pieces. */
    protected String text;

    /**
     * Reused across elements and cleared on every start and end tag, so text never carries over
     * from one element to the next.
     */
    private StringBuilder buffer = new StringBuilder();

    public XMLParser(InputStream is) {
        this.is = is;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The subclasses compare localName, which is only filled in with namespaces on.
            factory.setNamespaceAware(true);
            parser = factory.newSAXParser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Parses the stream and returns what the subclass built from it. */
    public abstract Object parse();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // A child's start tag discards the text its parent has gathered so far. After the child
        // closes, tag is null, so the parent's trailing text arrives with tag == null.
        tag = localName;
        buffer.setLength(0);
        text = "";
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        buffer.append(ch, start, length);
        // SAX may split "x&amp;y" into three calls with "x", "&" and "y". text then reads "x",
        // then "x&", then "x&y".
        text = buffer.toString();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tag = null;
        buffer.setLength(0);
        text = "";
    }
}
