/*
 * Parses an ad policy XML document into seven string fields and exposes five of them through the
 * AdPolicy getters. Both public constructors turn their input into a DOM Document with a parser
 * from newDocumentBuilder and pass it to the private constructor. That constructor walks the
 * direct children of a root element named data, in any letter case, and copies each recognised
 * element's text through getNodeText. adSize and adGeoEnabled are read, logged and shown by
 * toString but have no getter here. A document whose root is not named data is rejected with
 * IllegalArgumentException.
 */
package com.teltelin.ads;

import com.teltelin.logging.LogManager;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class AdPolicy2 implements AdPolicy {

    /**
     * Each field stays null when its element is absent and becomes an empty string when the
     * element has no leading text. When an element repeats, the last occurrence wins, because
     * later matches in the loop overwrite earlier ones.
     */
    private String adTarget;
    private String adCampaignNum;
    private String callbackUrl;
    private String adSize;
    private String adKeywords;
    private String adGeoEnabled;
    private String adRefreshInterval;

    public AdPolicy2(String xml) throws IOException, ParserConfigurationException, SAXException {
        // String.getBytes() turns the text into bytes with the platform default charset before
        // parsing.
        this(newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())));
    }

    public AdPolicy2(FileInputStream fileInputStream) throws IOException, ParserConfigurationException, SAXException {
        this(newDocumentBuilder().parse(fileInputStream));
    }

    // Builds a parser that never loads external entities
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every public and system id resolves to an empty reader, so a referenced DTD or
                // external entity contributes no content instead of being fetched.
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    // Constructor
    private AdPolicy2(Document dataDoc) {
        //get the element that contains all the data
        Node root = dataDoc.getDocumentElement();
        // Element names are matched case-insensitively, so DATA or Data also pass. Only direct
        // children of the root are examined, so nested elements with these names are ignored.
        if (null != root && root.getNodeName().equalsIgnoreCase("data")) {
            NodeList list = root.getChildNodes();
            // extract the policy node data
            for (int i = 0; i < list.getLength(); i++) {
                // Children include whitespace text nodes and comments; their node names, such as
                // #text, match no branch and are skipped.
                Node n = list.item(i);
                if (n.getNodeName().equalsIgnoreCase("adTarget")) {
                    adTarget = getNodeText(n);
                }
                else if (n.getNodeName().equalsIgnoreCase("adCampaignNum")) {
                    adCampaignNum = getNodeText(n);
                }
                else if (n.getNodeName().equalsIgnoreCase("CallBackURL")) {
                    // The element CallBackURL fills callbackUrl, which getUrl returns.
                    callbackUrl = getNodeText(n);
                }
                else if (n.getNodeName().equalsIgnoreCase("adSize")) {
                    adSize = getNodeText(n);
                }
                else if (n.getNodeName().equalsIgnoreCase("adKeywords")) {
                    adKeywords = getNodeText(n);
                }
                else if (n.getNodeName().equalsIgnoreCase("adGeoEnabled")) {
                    adGeoEnabled = getNodeText(n);
                }
                else if (n.getNodeName().equalsIgnoreCase("adRefreshInterval")) {
                    adRefreshInterval = getNodeText(n);
                }
            }
            LogManager.logger.debug("AdPolicy: mAdTarget: " + adTarget);
            LogManager.logger.debug("AdPolicy: mAdCampaignNum: " + adCampaignNum);
            LogManager.logger.debug("AdPolicy: mAdCallback: " + callbackUrl);
            LogManager.logger.debug("AdPolicy: mAdSize: " + adSize);
            LogManager.logger.debug("AdPolicy: mAdKeyword: " + adKeywords);
            LogManager.logger.debug("AdPolicy: mAdGeoEnabled: " + adGeoEnabled);
            LogManager.logger.debug("AdPolicy: mAdRefreshInterval: " + adRefreshInterval);
        }
        else {
            throw new IllegalArgumentException("Bad policy XML - no 'data' element!");
        }
    }

    @Override
    public final  String getAdTarget() {
        return adTarget;
    }

    @Override
    public final  String getChannel() {
        // The channel is the text of the adCampaignNum element.
        return adCampaignNum;
    }

    @Override
    public final  String getUrl() {
        return callbackUrl;
    }

    @Override
    public final  String getKeywords() {
        return adKeywords;
    }

    @Override
    public final  String getRefreshPolicy() {
        return adRefreshInterval;
    }

    @Override
    public final  String toString() {
        return "AdPolicy: target: " +adTarget + " campaignNum: " + adCampaignNum + " callback: " + callbackUrl + " size: " + adSize + " keyword: " + adKeywords + " geoEnabled: " + adGeoEnabled + " refreshInterval: " + adRefreshInterval;
    }

    /**
     * Returns the data of the element's first child only when that child is a plain text node. An
     * empty element, a leading comment or child element, or a CDATA section (whose node type is
     * not TEXT_NODE) yields an empty string and an info log. Text split over several child nodes
     * contributes only its first piece. Example: <adSize>300x50</adSize> gives 300x50, while
     * <adSize/> gives an empty string.
     */
    private static String getNodeText(Node node) {
        String nodeData = "";
        Node child = node.getFirstChild();
        if (child != null && child.getNodeType() == Node.TEXT_NODE) {
            nodeData = ((Text) child).getData();
        }
        else {
            LogManager.logger.info("AdPolicy: no text in XML element: " + node.getNodeName());
        }
        return nodeData;
    }
}
