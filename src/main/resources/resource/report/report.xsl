<?xml version="1.0" encoding="UTF-8"?>
<!-- HTML report from XmlReportWriter's document:
     report(@created) / selectedFeatures / feature(@name) with state(@name), input(@value), feature
     report / remainingEntities / entity(@name) with entity -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/report">
    <html>
      <head>
        <title>Report</title>
      </head>
      <body>
        <h1>Report</h1>
        <p>Created <xsl:value-of select="translate(@created, 'T', ' ')"/></p>
        <h2>Features chosen</h2>
        <xsl:choose>
          <xsl:when test="selectedFeatures/feature">
            <ul><xsl:apply-templates select="selectedFeatures/feature"/></ul>
          </xsl:when>
          <xsl:otherwise><p>None</p></xsl:otherwise>
        </xsl:choose>
        <h2>Entities remaining</h2>
        <xsl:choose>
          <xsl:when test="remainingEntities/entity">
            <ul><xsl:apply-templates select="remainingEntities/entity"/></ul>
          </xsl:when>
          <xsl:otherwise><p>None</p></xsl:otherwise>
        </xsl:choose>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="feature | entity">
    <li>
      <xsl:value-of select="@name"/>
      <xsl:if test="*">
        <ul><xsl:apply-templates select="*"/></ul>
      </xsl:if>
    </li>
  </xsl:template>

  <xsl:template match="state">
    <li><em><xsl:value-of select="@name"/></em></li>
  </xsl:template>

  <xsl:template match="input">
    <li><em><xsl:value-of select="@value"/></em></li>
  </xsl:template>
</xsl:stylesheet>
