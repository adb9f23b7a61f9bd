<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/Daten">
    <xsl:text>Größe: </xsl:text>
    <xsl:for-each select="*"><xsl:value-of select="name()"/>=<xsl:value-of select="@Wert"/>;</xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
