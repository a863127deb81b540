/*
 * In tests, stands in for Xml.parse(String, ContentHandler). It feeds the string to a JDK SAX
 * reader that drives the caller's handler, so the handler receives its events as it would on a
 * device.
 */
package com.garrorel.animeradio;

import android.util.Xml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Part of the host: Robolectric has no native expat behind android.util.Xml.parse, so this shadow
 * (named in robolectric.properties) parses with the JDK's SAX parser, namespace-aware as
 * android.sax needs.
 */
@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(contentHandler);
        // A StringReader supplies characters, so the encoding named in the XML declaration plays
        // no part in decoding.
        reader.parse(new InputSource(new StringReader(xml)));
    }
}
