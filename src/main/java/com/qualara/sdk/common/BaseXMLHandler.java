package com.qualara.sdk.common;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A callback for the given element with the given attributes. These methods can be stacked so
 * subhandlers can handle a portion of the xml.<p/>
 *
 * Note that element names include prefixes if they exist.
 *
 */
public abstract class BaseXMLHandler<T> extends DefaultHandler {

    /**
     * Null for the root handler. A subhandler hands the reader's callbacks back to its parent when
     * done.
     */
    protected final BaseXMLHandler parent;
    protected SAXParser parser;


    protected BaseXMLHandler() {
        this.parent = null;
    }

    protected BaseXMLHandler(BaseXMLHandler parent) {
        this.parent = parent;
     }


    /**
     * Takes over all four reader callbacks, then replays the current start tag so this handler
     * also sees the element that triggered it.
     */
    public void startHandlingEvents(SAXParser parser, String uri, String localName, String qName, Attributes attributes) throws SAXException {
        this.parser = parser;


        parser.getXMLReader().setContentHandler(this);
        parser.getXMLReader().setEntityResolver(this);
        parser.getXMLReader().setErrorHandler(this);
        parser.getXMLReader().setDTDHandler(this);

        startElement(uri, localName, qName, attributes);
    }

    /**
     * The root handler has no one to hand back to and keeps receiving events. The parent gets the
     * end tag, and its own default endElement passes control further up.
     */
    public void stopHandlingEvents(String uri, String localName, String qName) throws SAXException {
        if (parent != null) {
            parser.getXMLReader().setContentHandler(parent);
            parser.getXMLReader().setEntityResolver(parent);
            parser.getXMLReader().setErrorHandler(parent);
            parser.getXMLReader().setDTDHandler(parent);

            parent.endElement(uri, localName, qName);
        }
    }




   /**
    * By default the first end tag of any element ends this handler. Subclasses with nested
    * elements must override this and stop only at their own closing tag.
    */
   public void endElement(String uri,String localName, String qName) throws SAXException {
        stopHandlingEvents(uri, localName, qName);
    }


    public T parse(InputStream in) throws SAXException, ParserConfigurationException,
                                          IOException
    {
        // parse it
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true);
        // don't resolve external entities
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e) {
            // the parser doesn't support these features
        }
        catch (SAXNotRecognizedException e) {
            // the parser doesn't support these features
        }
        catch (SAXNotSupportedException e) {
            // the parser doesn't support these features
        }
        SAXParser rootParser = spf.newSAXParser();

        // Stored so subhandlers started from this one can swap the reader's handlers.
        parser = rootParser;
        rootParser.parse(in, this);

        return returnValue();
    }


    protected abstract T returnValue();

}
