/*
 * Holds a fixed set of composable lambdas as fields of one object, so each is built once and the
 * same instance is handed out on every use. The tab lambdas take a KundliContext and pass it
 * straight to the matching tab composable without reading it. The other lambdas draw one icon or
 * one fixed label that goes through lbl. These fields keep no state and need no call order.
 */
package org.welterex.jyotish.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.welterex.jyotish.ui.icons.VaeIcons
import org.welterex.jyotish.ui.localStrings
import org.welterex.jyotish.ui.lbl
import org.welterex.jyotish.ui.screens.kundli.ChakrasTab
import org.welterex.jyotish.ui.screens.kundli.DashaSystemsTab
import org.welterex.jyotish.ui.screens.kundli.JaiminiTab
import org.welterex.jyotish.ui.screens.kundli.KpTab
import org.welterex.jyotish.ui.screens.kundli.GocharTab
import org.welterex.jyotish.ui.screens.kundli.StrengthTab
import org.welterex.jyotish.ui.screens.kundli.VarshaphalTab

/**
 * Each field is initialised once with the object, and nothing reassigns it, so a caller that
 * passes a field twice passes the same instance both times.
 */
internal object ComposableSingletonsKundliScreenKt {
  @JvmField
  val chartTab: @Composable (KundliContext) -> Unit = { k ->
        ChartTab(k)
      }

  @JvmField
  val dashaSystemsTab: @Composable (KundliContext) -> Unit = { k ->
        DashaSystemsTab(k)
      }

  @JvmField
  val positionsTab: @Composable (KundliContext) -> Unit = { k ->
        PositionsTab(k)
      }

  @JvmField
  val birthInfoTab: @Composable (KundliContext) -> Unit = { k ->
        BirthInfoTab(k)
      }

  @JvmField
  val vargasTab: @Composable (KundliContext) -> Unit = { k ->
        VargasTab(k)
      }

  @JvmField
  val strengthTab: @Composable (KundliContext) -> Unit = { k ->
        StrengthTab(k)
      }

  @JvmField
  val ashtakavargaTab: @Composable (KundliContext) -> Unit = { k ->
        AshtakavargaTab(k)
      }

  @JvmField
  val aspectsTab: @Composable (KundliContext) -> Unit = { k ->
        AspectsTab(k)
      }

  @JvmField
  val dignityTab: @Composable (KundliContext) -> Unit = { k ->
        DignityTab(k)
      }

  @JvmField
  val yogasTab: @Composable (KundliContext) -> Unit = { k ->
        YogasTab(k)
      }

  @JvmField
  val gocharTab: @Composable (KundliContext) -> Unit = { k ->
        GocharTab(k)
      }

  @JvmField
  val jaiminiTab: @Composable (KundliContext) -> Unit = { k ->
        JaiminiTab(k)
      }

  @JvmField
  val chakrasTab: @Composable (KundliContext) -> Unit = { k ->
        ChakrasTab(k)
      }

  @JvmField
  val varshaphalTab: @Composable (KundliContext) -> Unit = { k ->
        VarshaphalTab(k)
      }

  @JvmField
  val kpTab: @Composable (KundliContext) -> Unit = { k ->
        KpTab(k)
      }

  @JvmField
  val readingTab: @Composable (KundliContext) -> Unit = { k ->
        ReadingTab(k)
      }

  /**
   * The null content description marks this icon as decorative, so accessibility services skip it;
   * the edit and more icons below give lbl text instead.
   */
  @JvmField
  val backIcon: @Composable () -> Unit = {
        Icon(VaeIcons.back, null)
      }

  @JvmField
  val editIcon: @Composable () -> Unit = {
        Icon(VaeIcons.edit, lbl("Edit"))
      }

  @JvmField
  val moreIcon: @Composable () -> Unit = {
        Icon(VaeIcons.more, lbl("More"))
      }

  @JvmField
  val personalPanchangText: @Composable () -> Unit = {
        Text(lbl("Personal panchang"))
      }

  @JvmField
  val muhurtaForThisPersonText: @Composable () -> Unit = {
        Text(lbl("Muhurta for this person"))
      }

  @JvmField
  val shareAsImageText: @Composable () -> Unit = {
        Text(lbl("Share as image"))
      }

  @JvmField
  val chartAsPdfText: @Composable () -> Unit = {
        Text(lbl("Chart as PDF"))
      }

  @JvmField
  val birthTimeStepperText: @Composable () -> Unit = {
        Text(lbl("Birth-time stepper"))
      }

  @JvmField
  val deleteText: @Composable () -> Unit = {
        Text(lbl("Delete"))
      }

  @JvmField
  val exportText: @Composable () -> Unit = {
        Text(lbl("Export"))
      }

  /**
   * Like the back icon, this one passes a null description and is not announced.
   */
  @JvmField
  val pdfIcon: @Composable () -> Unit = {
        Icon(VaeIcons.pdf, null)
      }

  /**
   * The RowScope receiver matches the content slot of Material3 buttons, so the fields typed this
   * way can only fill a button-style row.
   */
  @JvmField
  val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text(lbl("Delete"))
      }

  /**
   * Unlike the labels around it, this one reads cancel from localStrings.current instead of lbl,
   * so its text depends on what localStrings supplies where the button is composed.
   */
  @JvmField
  val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(localStrings.current.cancel)
      }

  /**
   * The whole warning sentence goes to lbl as a single key, so any change to its wording must also
   * change whatever lbl matches against.
   */
  @JvmField
  val removeConfirmationText: @Composable () -> Unit = {
        Text(lbl("This removes the saved birth details from this phone. It cannot be undone."))
      }

  @JvmField
  val addBirthDetailsButtonText: @Composable RowScope.() -> Unit = {
        Text(lbl("Add birth details"))
      }

  /**
   * This lambda emits nothing, which fills a required slot and leaves it blank.
   */
  @JvmField
  val emptyContent: @Composable () -> Unit = {}

  @JvmField
  val savOnChartText: @Composable () -> Unit = {
        Text(lbl("SAV on chart"))
      }

  @JvmField
  val outerPlanetsText: @Composable () -> Unit = {
        Text(lbl("Outer planets"))
      }

  /**
   * This field and technicalText carry the two labels of one pair of options; neither holds any
   * selection state.
   */
  @JvmField
  val simpleText: @Composable () -> Unit = {
        Text(lbl("Simple"))
      }

  @JvmField
  val technicalText: @Composable () -> Unit = {
        Text(lbl("Technical"))
      }

  @JvmField
  val nameText: @Composable () -> Unit = {
        Text(lbl("Name"))
      }

  @JvmField
  val phoneText: @Composable () -> Unit = {
        Text(lbl("Phone"))
      }

  @JvmField
  val organisationText: @Composable () -> Unit = {
        Text(lbl("Organisation"))
      }

  @JvmField
  val noneText: @Composable () -> Unit = {
        Text(lbl("None"))
      }

  @JvmField
  val templateNameText: @Composable () -> Unit = {
        Text(lbl("Template name"))
      }

  /**
   * Another RowScope label, so it is meant as the content of a button rather than a free-standing
   * text.
   */
  @JvmField
  val saveAsTemplateButtonText: @Composable RowScope.() -> Unit = {
        Text(lbl("Save as my template"))
      }

  @JvmField
  val varshaphalButtonText: @Composable RowScope.() -> Unit = {
        Text(lbl("Varshaphal (running year)"))
      }

  /**
   * Like varshaphalButtonText, the text in brackets is part of the lbl key itself.
   */
  @JvmField
  val transitsButtonText: @Composable RowScope.() -> Unit = {
        Text(lbl("Transits (today)"))
      }
}
