<?xml version="1.0" encoding="UTF-8"?>
<!-- Plain-text report (ReportDialog) from XmlReportWriter's document; same elements as report.xsl -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:template match="/report">
    <xsl:value-of select="concat('Report, created ', translate(@created, 'T', ' '), '&#10;&#10;')"/>
    <xsl:text>Features chosen:&#10;</xsl:text>
    <xsl:apply-templates select="selectedFeatures/feature"/>
    <xsl:if test="not(selectedFeatures/feature)"><xsl:text>  None&#10;</xsl:text></xsl:if>
    <xsl:text>&#10;Entities remaining:&#10;</xsl:text>
    <xsl:apply-templates select="remainingEntities/entity"/>
    <xsl:if test="not(remainingEntities/entity)"><xsl:text>  None&#10;</xsl:text></xsl:if>
  </xsl:template>

  <xsl:template match="feature | entity">
    <xsl:param name="indent" select="'  '"/>
    <xsl:value-of select="concat($indent, @name, '&#10;')"/>
    <xsl:apply-templates select="*">
      <xsl:with-param name="indent" select="concat($indent, '  ')"/>
    </xsl:apply-templates>
  </xsl:template>

  <xsl:template match="state">
    <xsl:param name="indent"/>
    <xsl:value-of select="concat($indent, '- ', @name, '&#10;')"/>
  </xsl:template>

  <xsl:template match="input">
    <xsl:param name="indent"/>
    <xsl:value-of select="concat($indent, '= ', @value, '&#10;')"/>
  </xsl:template>
</xsl:stylesheet>
