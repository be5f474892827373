/*
 * Turns an XML input stream into a DOM Document, then passes its root element to the subclass's
 * parseContent, which builds the result of type E. The protected helpers let parseContent read
 * that tree either by tag name or by XPath expression, through one XPath object kept per parser
 * instance. Failed lookups return null or a caller-given default and log a warning instead of
 * throwing, so one malformed or absent value does not abort the parse. Errors from building the
 * document itself escape from parseInputStream.
 */
package fr.zenberel.modules.common.xmlparser;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Base parser program
 */
public abstract class BaseXmlParser<E> {
    /**
     * One XPath per parser instance, shared by getXNodeContent, getXNode and getXNodes.
     */
    private final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();
    private final XPath XPATH = XPATH_FACTORY.newXPath();

    protected abstract E parseContent(Element rootElement);

    /**
     * An empty or malformed stream makes the builder throw before parseContent is reached.
     */
    public E parseInputStream(InputStream is) throws Exception {
        Document xml = parseDocument(is);
        Element rootElement = xml.getDocumentElement();
        return parseContent(rootElement);
    }

    /**
     * A fresh factory is made on each call. The two setFeature calls stop the builder from
     * resolving external general and parameter entities. If the implementation rejects a feature,
     * the exception is swallowed and the builder keeps its default settings; if the first call is
     * rejected, the second is never attempted.
     */
    protected Document parseDocument(InputStream is) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // features not supported by this parser implementation
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        return db.parse(is);
    }

    @Nullable
    protected String getXNodeContent(Node node, String expression) {
       return getXNodeContent(node, expression, null);
    }

    /**
     * The expression is evaluated as an XPath string, so a missing node yields an empty string,
     * not defaultValue. The default comes back only when the expression itself cannot be
     * evaluated; for example, 'title' on an element without a title child gives ''.
     */
    protected String getXNodeContent(Node node, String expression, String defaultValue) {
        try {
            return (String) XPATH.evaluate(expression, node, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve node content from expression: %s", e, expression);
            return defaultValue;
        }
    }

    @Nullable
    protected String getNodeContent(Node node, String tagName) {
        return getNodeContent(node, tagName, null);
    }

    /**
     * Uses the first matching descendant at any depth, and getTextContent joins the text of that
     * element and all its children. defaultValue comes back when no such element exists or when
     * node is not an Element.
     */
    protected String getNodeContent(Node node, String tagName, String defaultValue) {
        Node nodeRef = getNode(node, tagName);
        String content = null;
        if (nodeRef != null) {
            content = nodeRef.getTextContent();
        }
        return (content != null) ? content : defaultValue;
    }

    @Nullable
    protected Node getXNode(Node node, String expression) {
        try {
            return (Node) XPATH.evaluate(expression, node, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve node from expression: %s", e, expression);
            return null;
        }
    }

    /**
     * getElementsByTagName searches all descendants in document order, so the earliest occurrence
     * wins, which is not necessarily a direct child.
     */
    @Nullable
    protected Node getNode(Node doc, String tagName) {
        NodeList nodeList = getNodes(doc, tagName);
        if (nodeList != null && nodeList.getLength() > 0) {
            return nodeList.item(0);
        }
        return null;
    }

    @Nullable
    protected NodeList getXNodes(Node node, String expression) {
        try {
            return (NodeList) XPATH.evaluate(expression, node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve nodes from expression: %s", e, expression);
            return null;
        }
    }

    /**
     * Only Element nodes are searched. A Document or text node gives null rather than an empty
     * list, and getNode treats that like no match.
     */
    @Nullable
    protected NodeList getNodes(Node node, String tagName) {
        if(node instanceof Element){
            return ((Element) node).getElementsByTagName(tagName);
        }
        return null;
    }

    @Nullable
    protected Double getAttributeDoubleByName(Node node, String attributeName) {
        return getAttributeDoubleByName(node, attributeName, null);
    }

    /**
     * Any failure falls back to defaultValue. A missing attribute reaches parseDouble as an empty
     * string and throws NumberFormatException; a null node passes null, which parseDouble rejects
     * with NullPointerException; both are caught. For example, value="2.5" gives 2.5, while
     * value="abc" logs a warning and gives the default.
     */
    protected Double getAttributeDoubleByName(Node node, String attributeName, Double defaultValue) {
        try {
            return Double.parseDouble(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Double on node %s", e, attributeName, node);
            return defaultValue;
        }
    }

    @Nullable
    protected Integer getAttributeIntegerByName(Node node, String attributeName) {
        return getAttributeIntegerByName(node, attributeName, null);
    }

    /**
     * Follows the same fallback rules as the Double variant. Integer.parseInt also rejects
     * decimals and values outside the int range, so "3.0" or "3000000000" yield defaultValue.
     */
    protected Integer getAttributeIntegerByName(Node node, String attributeName, Integer defaultValue) {
        try {
            return Integer.parseInt(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
            return defaultValue;
        }
    }

    @SuppressWarnings("unused")
    @Nullable
    protected Long getAttributeLongByName(Node node, String attributeName) {
        return getAttributeLongByName(node, attributeName, null);
    }

    protected Long getAttributeLongByName(Node node, String attributeName, Long defaultValue) {
        try {
            return Long.parseLong(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Long on node %s", attributeName, node);
            return defaultValue;
        }
    }

    @SuppressWarnings("unused")
    @Nullable
    protected boolean getAttributeBooleanByName(Node node, String attributeName) {
        return getAttributeBooleanByName(node, attributeName, false);
    }

    /**
     * Boolean.parseBoolean returns true only for "true", ignoring case, and false for anything
     * else, including an empty or null string.
     */
    protected boolean getAttributeBooleanByName(Node node, String attributeName, Boolean defaultValue) {
        try {
            return Boolean.parseBoolean(getAttributeByName(node, attributeName));
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Integer on node %s", e, attributeName, node);
            return defaultValue;
        }
    }

    /**
     * Null and non-element nodes give null. For an element, a missing attribute gives the DOM's
     * empty string, not null, and any exception from getAttribute falls back to null.
     */
    @Nullable
    protected String getAttributeByName(@Nullable Node node, String attributeName) {
        if(node != null && node.getNodeType() == Node.ELEMENT_NODE){
            try {
                return ((Element) node).getAttribute(attributeName);
            } catch (Exception e) {
                // ignored, falls back to null
            }
        }
        return null;
    }
}
