<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/report">
    <html><body>
      <p>Key: <xsl:value-of select="@basePath"/></p>
      <xsl:for-each select="selectedFeatures/feature">
        <p><xsl:value-of select="@name"/>: <xsl:value-of select="state/@name"/></p>
      </xsl:for-each>
      <ul><xsl:for-each select="remainingEntities/entity"><li><xsl:value-of select="@name"/></li></xsl:for-each></ul>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
