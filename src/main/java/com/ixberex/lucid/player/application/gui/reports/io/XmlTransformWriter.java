package com.ixberex.lucid.player.application.gui.reports.io;

import electric.xml.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * XSL transform writer.
 * 
 */
public class XmlTransformWriter {

    private static Logger logger = Logger.getLogger(XmlTransformWriter.class);

    /**
     * Transform operation with external output stream.
     * 
     * @param xmlStream
     *            XML InputStream
     * @param xslStream
     *            XSL InputStream for transformation
     * @param outputStream
     *            OutputStream for writing final HTML
     * @throws IOException
     *             an error occurred during transform operation.
     */
    public static void transform(
            InputStream xmlStream,
            InputStream xslStream,
            OutputStream outputStream) throws IOException {
        Document xmlDoc;
        try {
            // load source XML
            xmlDoc = new Document(xmlStream);
            // get XSLT transformer
            StreamSource xslSource = new StreamSource(xslStream);
            StreamResult result = new StreamResult(outputStream);
            TransformerFactory transfomerFactory = TransformerFactory.newInstance();
            // A new transformer is compiled from the stylesheet on every call; nothing is cached
            // between transforms.
            Transformer transformer = transfomerFactory.newTransformer(xslSource);
            // transform
            transformer.transform(new DOMSource(xmlDoc), result);
            outputStream.flush();
        } catch (Exception exc) {
            logger.error("TransformWriter.doTransform(): Exception: " + exc.getMessage(), exc);
            // Any failure, including parse and stylesheet errors, is logged and rethrown as an
            // IOException wrapping the cause, so callers handle one exception type.
            throw new IOException(exc);
        }
    }
}
