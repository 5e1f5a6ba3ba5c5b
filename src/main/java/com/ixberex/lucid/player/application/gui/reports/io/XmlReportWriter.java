package com.ixberex.lucid.player.application.gui.reports.io;

import com.ixberex.lucid.core.CoreFeature;
import com.ixberex.lucid.core.score.ScoreType;
import com.ixberex.lucid.core.score.ScoreUnit;
import com.ixberex.lucid.core.score.ScoreUnitPrefix;
import com.ixberex.lucid.core.tree.CoreItemTreeNode;
import com.ixberex.lucid.core.util.StringUtils;
import com.ixberex.lucid.player.application.PlayerManager;

import electric.util.encoding.XMLEncodings;
import electric.xml.Child;
import electric.xml.Element;
import electric.xml.NodeWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Player Report XML writer.
 * 
 */
public class XmlReportWriter {

    private static Logger logger = Logger.getLogger(XmlReportWriter.class);

    private PlayerManager playerManager = null;

    private String basePath = null;

    /**
     * Constructor.
     * 
     * @param playerManager
     */
    public XmlReportWriter(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    /**
     * @param basePath
     *            the basePath to set
     */
    public final void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Writes player report in XML format.
     * 
     * @param stream
     *            OutputStream
     * @throws IOException
     *             an error occurred during file writing.
     */
    public final void writeData(OutputStream stream) throws IOException {
        try {
            // The stream is wrapped as UTF-8 to match the encoding declared in the XML prologue
            // written next; changing one without the other yields a mislabelled document.
            Writer writer = new OutputStreamWriter(stream, XMLEncodings.a("UTF-8"));
            NodeWriter nodeWriter = new NodeWriter(writer);
            nodeWriter.writeString("<?xml version='1.0' encoding='UTF-8'?>");
            nodeWriter.writeNewline();
            // The timestamp has no zone offset, so it is local time, e.g. "2024-03-05T14:07:09"
            // style output. basePath is escaped because it is placed inside a single-quoted
            // attribute; a null basePath becomes an empty attribute.
            nodeWriter.writeString("<report created='"
                    + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "' basePath='"
                    + (basePath != null ? escapeAttribute(basePath) : "") + "'>");
            nodeWriter.writeNewline();
            // Indent is raised here and lowered again before the closing tag, so each increase
            // must stay paired with a decrease to keep nesting aligned.
            nodeWriter.increaseIndent();
            // features
            writeSelectedFeatures(nodeWriter);
            // entities
            writeRemainingEntities(nodeWriter);
            // Sections are written in fixed order: selected features first, then remaining
            // entities.
            nodeWriter.decreaseIndent();
            nodeWriter.writeString("</report>");
            nodeWriter.writeNewline();
            nodeWriter.flush();
            // Flushing the writer pushes buffered characters into the stream; the stream itself is
            // left open for the caller to close.
            writer.flush();
        } catch (IOException ioe) {
            logger.error("ReportWriter.writeData(): Exception: " + ioe.getMessage(), ioe);
            // The exception is logged and rethrown unchanged so callers still see the failure.
            throw ioe;
        }
    }

    /**
     * Escapes a value for use inside a single-quoted XML attribute.
     * 
     * @param value
     *            raw attribute value
     * @return escaped value
     */
    private static String escapeAttribute(String value) {
        // Ampersand is replaced first so the entities added afterwards are not escaped a second
        // time; e.g. "a&<b" becomes "a&amp;&lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /**
     * Writes selected features into XML node.
     * 
     * @param nodeWriter
     *            NodeWriter
     * @throws IOException
     *             error occurred during node writing
     */
    private void writeSelectedFeatures(NodeWriter nodeWriter) throws IOException {
        // feature element
        nodeWriter.writeIndent();
        nodeWriter.writeString("<selectedFeatures>");
        nodeWriter.writeNewline();
        nodeWriter.increaseIndent();
        // write selected features only
        CoreItemTreeNode findingsItemTreeNode = playerManager.playerKey.featureTree.getRootNode();
        // Only top-level features of the feature tree are visited here; deeper levels are handled
        // by recursion in buildFeatureElement.
        for (int i = 0; i < findingsItemTreeNode.getChildCount(); i++) {
            Element featureElement;
            CoreItemTreeNode nodeFinding = findingsItemTreeNode.getChild(i);
            // if feature is selected (has at least one state selected)
            // or has child subtree with any state selected
            // add it as a child node
            featureElement = buildFeatureElement(nodeFinding);
            // A feature with no child elements (no selected state, input or selected subfeature)
            // is left out of the report entirely.
            if (featureElement.a_()) {
                nodeWriter.write(featureElement);
                nodeWriter.writeNewline();
            }
        }
        nodeWriter.decreaseIndent();
        nodeWriter.writeIndent();
        nodeWriter.writeString("</selectedFeatures>");
        nodeWriter.writeNewline();
    }

    /**
     * Writes remaining entities into XML node.
     * 
     * @param nodeWriter
     *            NodeWriter
     * @throws IOException
     *             error occurred during node writing
     */
    private void writeRemainingEntities(NodeWriter nodeWriter) throws IOException {
        // entity element
        nodeWriter.writeIndent();
        nodeWriter.writeString("<remainingEntities>");
        nodeWriter.writeNewline();
        nodeWriter.increaseIndent();
        // write all remaining entities
        CoreItemTreeNode entitiesItemTreeNode = playerManager.playerKey.entityTree.getRootNode();
        // top level entities with children
        for (int i = 0; i < entitiesItemTreeNode.getChildCount(); i++) {
            CoreItemTreeNode nodeEntity;
            Element entityElement;
            nodeEntity = entitiesItemTreeNode.getChild(i);
            entityElement = buildEntityElement(nodeEntity);
            // add only if it at least one node is selected
            if (isEntityIncluded(nodeEntity.getId()) || entityElement.a_()) {
                nodeWriter.write(entityElement);
                nodeWriter.writeNewline();
            }
        }
        nodeWriter.decreaseIndent();
        nodeWriter.writeIndent();
        nodeWriter.writeString("</remainingEntities>");
        nodeWriter.writeNewline();
    }

    /**
     * @param nodeFinding
     *            CoreItemTreeNode.
     * @return Element
     */
    private Element buildFeatureElement(CoreItemTreeNode nodeFinding) {
        Element finding;
        finding = new Element("feature");
        finding.setAttribute("id", nodeFinding.getId().toString());
        finding.setAttribute("name", getNodeName(nodeFinding));
        // check for numeric input if feature is selected
        if (playerManager.playerKey.getSelectedFeatureIds().get(nodeFinding.getId().intValue())
                && ((CoreFeature) nodeFinding.getItem()).getScoreType() == ScoreType.NUMERIC) {
            String inputText = playerManager.playerKey.getNumericInputText(nodeFinding.getId());
            // append unit name if there is unit adjustments
            CoreFeature coreFeature = (CoreFeature) nodeFinding.getItem();
            // A unit of 0 means no unit is appended. Otherwise the text becomes value,
            // space, prefix symbol, then unit symbol; unit 127 with a non-empty custom
            // unit uses the custom text instead.
            if (coreFeature.getBaseUnit() != 0) {
                inputText = inputText.concat(" ");
                inputText = inputText.concat(ScoreUnitPrefix.getSymbol(coreFeature.getUnitPrefix()));
                // check if unit is user-defined
                if (coreFeature.getBaseUnit() == ScoreUnit.OTHER
                        && StringUtils.isNotBlank(coreFeature.getOtherUnit())) {
                    inputText = inputText.concat(coreFeature.getOtherUnit());
                } else {
                    inputText = inputText.concat(ScoreUnit.getSymbol(coreFeature.getBaseUnit()));
                }
            }
            Element featureInput;
            featureInput = new Element("input");
            featureInput.setAttribute("value", inputText);
            finding.addChild((Child) featureInput);
        }
        // get all children nodeFinding, states and inputs
        for (int j = 0; j < nodeFinding.getChildCount(); j++) {
            CoreItemTreeNode nodeChild = nodeFinding.getChild(j);
            // if it is a selected state, add it to result
            if (nodeChild.getType() == 2
                    && playerManager.playerKey.getSelectedStateIds().get(nodeChild.getId().intValue())) {
                Element stateElement = new Element("state");
                stateElement.setAttribute("id", nodeChild.getId().toString());
                stateElement.setAttribute("name", getNodeName(nodeChild));
                finding.addChild((Child) stateElement);
            }
            // child feature
            if (nodeChild.getType() == 1) {
                Element childFinding = buildFeatureElement(nodeChild);
                // add if it at least one node is selected
                if (childFinding.a_()) {
                    finding.addChild((Child) childFinding);
                }
            }
        }
        return finding;
    }

    /**
     * @param nodeEntity
     *            CoreItemTreeNode.
     * @return Element
     */
    private Element buildEntityElement(CoreItemTreeNode nodeEntity) {
        Element entity;
        entity = new Element("entity");
        entity.setAttribute("id", nodeEntity.getId().toString());
        entity.setAttribute("name", getNodeName(nodeEntity));
        // get all children entity
        for (int j = 0; j < nodeEntity.getChildCount(); j++) {
            CoreItemTreeNode nodeChild = nodeEntity.getChild(j);
            Element childEntity = buildEntityElement(nodeChild);
            // add if it at least one node is selected
            if (isEntityIncluded(nodeChild.getId()) || childEntity.a_()) {
                entity.addChild((Child) childEntity);
            }
        }
        return entity;
    }

    /**
     * @param itemTreeNode
     * @return node name
     */
    private static String getNodeName(CoreItemTreeNode itemTreeNode) {
        String name = itemTreeNode.getName();
        // Names are normalized before being used as attribute values.
        name = StringUtils.removeAngleBracketed(name);
        return name;
    }

    // Checks if entity is included in report
    private boolean isEntityIncluded(Long entityId) {
        // The id is narrowed to int to index the remaining-entity set, so ids are assumed to fit
        // in an int.
        // Entities outside the active filters are not remaining, as in the entity trees.
        return playerManager.playerKey.getIncludedEntityIds().get(entityId.intValue())
                && playerManager.playerKey.getFilteredEntityIds().get(entityId.intValue());
    }
}
