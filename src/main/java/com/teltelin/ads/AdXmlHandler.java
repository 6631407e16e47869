/*
 * Collects, as a SAX content handler, the text of adimage and adtarget elements into two strings
 * that the getters return after parsing. startElement raises a flag for the matching element,
 * characters appends text while a flag is set, and any endElement clears both flags.
 */
package com.teltelin.ads;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class AdXmlHandler extends DefaultHandler {
    private String adImage = "";
    private String adTarget = "";
    private boolean inAdTarget = false;
    private boolean inAdImage = false;

    public final String getAdImage() {
        return adImage;
    }

    public final String getAdTarget() {
        return adTarget;
    }

    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) {

        // Matching uses localName with exact lowercase names, which SAX fills in when the parser
        // is namespace-aware.
        if (localName.equals("adtarget")) {
            inAdTarget = true;
        }
        else if (localName.equals("adimage")) {
            inAdImage = true;
        }
    }


    @Override
    public final void endElement(String namespaceURI, String localName, String qName) {
        // Because every end tag clears both flags, text that follows a nested child's closing tag
        // inside adtarget or adimage is not collected.
        inAdTarget = false;
        inAdImage = false;
    }


    @Override
    public final void characters(char[] ch, int start, int length) {
        if (inAdImage) {
            // Text is appended because one text run may arrive over several characters calls;
            // repeated elements also concatenate.
            this.adImage += new String(ch, start, length);
        }
        else if (inAdTarget) {
            this.adTarget += new String(ch, start, length);
        }
    }

}
