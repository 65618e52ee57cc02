/*
 * Shows a horizontal row of badge buttons, one per Screen, with each screen's title drawn under
 * its button. The buttons list and the child views share indexes. A click finds its Screen through
 * the clicked child's position, selects it and passes it to the FabClickListener. setSelected
 * recolors every button so that the buttons for the chosen screen are highlighted, and setBadge
 * reaches a button by that same index.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R
import app.state.AppContainer
import app.navigation.Screen

class FloatingActionMenu(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
  val viewCache = mutableMapOf<Int, View>()
  /**
   * Parallel to the children: buttons[i] is the screen of child i, and the click handler,
   * dispatchDraw and setSelected all rely on this.
   */
  private val buttons = mutableListOf<Screen>()
  private var selectedTab = Screen.STREAM
  private val settings = AppContainer.get(context).settings()
  private val selectedColor = ContextCompat.getColor(context, R.color.primary)
  private val unSelectedColor = ContextCompat.getColor(context, R.color.background_light)
  private var clickListener: FabClickListener? = null
  private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, settings.menuItemColor())
    textAlign = Paint.Align.CENTER
    textSize = resources.getDimension(R.dimen.textSmall)
  }

  fun addButton(target: Screen) {
    buttons.add(target)
    // Resets the menu's own size on every add, to full width and wrap-content height.
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    var button = BadgeFab(context)
    button.setImageResource(Screen.getIconRes(target))
    // The screen is looked up by the clicked child's current index rather than captured from
    // target.
    button.setOnClickListener { view ->
      var selectedTab = buttons[children.indexOf(view)]
      setSelected(selectedTab)
      clickListener?.onItemClicked(selectedTab)
    }
    var params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    // These margins are raw pixels, not dp.
    params.setMarginEnd(16)
    params.setMarginStart(16)
    button.setLayoutParams(params)
    tintButton(button, target == selectedTab)
    addView(button)
  }

  // the word of each button, under it
  override fun dispatchDraw(canvas: Canvas) {
    super.dispatchDraw(canvas)
    children.forEachIndexed { i, button ->
      val title = context.getString(if (buttons[i] == Screen.GAME) settings.game.getTitle() else Screen.getTitleRes(buttons[i]))
      // Each title is centered under its button, one and a half text sizes below the button's
      // bottom edge.
      canvas.drawText(title, (button.left + button.right) / 2f, button.bottom + titlePaint.textSize * 1.5f, titlePaint)
    }
  }

  fun setBadge(index: Int, count: Int) {
    getChildAt(index)?.run {
      // An index with no child is skipped, but a child that is not a BadgeFab makes the cast
      // throw.
      val fab = this as BadgeFab
      fab.setBadgeCount(count)
    }
  }

  fun setClickListener(clickListener: FabClickListener) {
    this.clickListener = clickListener
  }

  fun setSelected(target: Screen) {
    // Selecting the screen that is already current does no recoloring.
    if (selectedTab != target) {
      selectedTab = target
      var i = 0
      while (i < childCount) {
        var fab = getChildAt(i) as FloatingActionButton
        tintButton(fab, buttons[i] == target)
        i++
      }
    }
  }

  fun setSelectedIndex(index: Int) {
    setSelected(buttons[index])
  }

  private fun tintButton(button: FloatingActionButton, selected: Boolean) {
    // The two colors swap: the selected button gets a primary background with a light icon, and
    // the others the reverse.
    button.setImageTintList(ColorStateList.valueOf(if (selected) unSelectedColor else selectedColor))
    button.setBackgroundTintList(ColorStateList.valueOf(if (!selected) unSelectedColor else selectedColor))
  }
}
