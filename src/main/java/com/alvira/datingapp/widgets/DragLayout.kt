/*
 * Keeps a queue of users and shows them as a stack of at most ten card views, where the last child
 * is the top card and is bound to the first user in the queue. A touch on the top card starts a
 * drag: onTouchDown records where it began, onTouchMove moves and tilts the card and reports
 * progress to the DragListener, and onTouchUp picks a fling direction or a return that animateTo
 * plays out. The swipe method runs the same animation from the card's buttons. When an animation
 * ends, the swiped user is reported and dropped, a new card is added underneath, and the shared
 * drag state is reset so the next gesture can start.
 */
package com.alvira.datingapp.widgets

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R
import app.state.AppContainer
import app.model.User
import app.navigation.CardStyle
import app.profile.CompactUserCardHolder
import app.profile.MinimalUserCardHolder
import app.profile.UserCardHolder
import com.hitperformance.whatsflirt.R.id as ViewIds
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Stack of user cards. The top card follows the finger and is flung left, right or up,
 * or sent back to its place when the gesture is too short.
 */
class DragLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
  val viewCache = mutableMapOf<Int, View>()
  /**
   * Users in stack order; index 0 is the user on the top card, which is the last child view.
   */
  private val cards = mutableListOf<User>()
  private val settings = AppContainer.get(context).settings()
  /**
   * The card being dragged or animated; null while no gesture or animation is running.
   */
  private var currentCard: View? = null
  private var dragListener: DragListener? = null
  /**
   * Offset from the card's corner to the finger, so the card keeps its grip point instead of
   * jumping under the finger.
   */
  private var touchOffsetX = 0f
  private var touchOffsetY = 0f

  private var originX = 0f
  private var originY = 0f

  private var touchDownX = 0f
  private var touchDownY = 0f
  /**
   * Start time of the gesture, used for tap detection and for the release velocity in pixels per
   * millisecond.
   */
  private var touchStartTime = 0L

  private var startX = 0f
  private var startY = 0f

  /**
   * Set from touch down or swipe until the animation ends, so a second gesture or button press
   * cannot start on a card already in motion.
   */
  private var dragging = false

  fun addCards(data: List<User>) {
    val wasEmpty = cards.isEmpty()
    cards.addAll(data)
    // The first card goes in at index 0 and the second is then inserted below it, so the top child
    // shows cards[0].
    if (wasEmpty) {
      showCardAt(0)
      showCardAt(1)
    } else if (childCount == 1) {
      showCardAt(1)
    }
  }

  fun clearCards() {
    cards.clear()
    removeAllViews()
  }

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    event?.run {
      when (action) {
        MotionEvent.ACTION_DOWN -> onTouchDown(event)
        MotionEvent.ACTION_MOVE -> onTouchMove(event)
        MotionEvent.ACTION_UP -> onTouchUp(event)
        // a parent took the gesture over: the card goes back to its place
        MotionEvent.ACTION_CANCEL -> if (currentCard != null) animateTo(0f, 0f, 1.5, 0f, SwipeDirection.BACK)
      }
    }
    // Always claims the event so that the later MOVE and UP events of the gesture reach this view.
    return true
  }

  private fun onTouchDown(ev: MotionEvent) {
    if (childCount > 0) {
      val currentView = getChildAt(childCount - 1)
      // Only the top child is hit-tested, and only when no other card is moving.
      if (currentCard == null && !dragging &&
          (ev.x >= currentView.x && ev.x <= currentView.x + currentView.width) &&
          (ev.y >= currentView.y && ev.y <= currentView.y + currentView.height)
      ) {
        dragging = true
        currentCard = currentView
        originX = currentCard!!.x
        originY = currentCard!!.y
        touchOffsetX = ev.x - originX
        touchOffsetY = ev.y - originY
        touchDownX = ev.x
        touchDownY = ev.y
        touchStartTime = System.currentTimeMillis()
        startX = ev.x
        startY = ev.y
      }
    }
  }

  private fun onTouchMove(ev: MotionEvent) {
    currentCard?.run {
      this.x = ev.x - touchOffsetX
      this.y = ev.y - touchOffsetY
      // Tilt is 30 degrees when grabbed at the top or bottom edge and 0 at the vertical center,
      // scaled by horizontal drag over layout width; e.g. a card grabbed at its top edge and
      // dragged half the layout width to the right tilts 30 * 0.5 = 15 degrees.
      var rotation = (30.0f / (this.height / 2)) * abs(touchOffsetY - this.height / 2)
      rotation /= this@DragLayout.width
      rotation *= abs(touchDownX - ev.x)
      // Dragging left tilts the other way, and grabbing below the middle flips the sign again.
      if (ev.x <= touchDownX) rotation *= -1
      if (touchOffsetY > this.height / 2) rotation *= -1
      this.rotation = rotation
      // Reports elapsed ms, a direction and a 0 to 100 progress; when none of the three cases
      // holds, such as a card moved only downward, the else branches return before onDrag is
      // called.
      dragListener?.onDrag(
          System.currentTimeMillis() - touchStartTime, when {
        (this.x < 0 && this.x <= this.y) -> {
          SwipeDirection.LEFT
        }
        (this.x + this.width > this@DragLayout.width && this.x + this.width - this@DragLayout.width >= abs(
            this.y)) -> {
          SwipeDirection.RIGHT
        }
        (this.y < 0) -> {
          SwipeDirection.UP
        }
        else -> return
      }, when {
        (this.x < 0 && this.x <= this.y) -> {
          // Progress is the overflow over half the card width, capped at 100; e.g. a 600 px card
          // at x = -150 gives 150 / 300 * 100 = 50.
          min(100f, abs(this.x) / (this.width / 2) * 100)
        }
        (this.x + this.width > this@DragLayout.width && this.x + this.width - this@DragLayout.width >= abs(
            this.y)) -> {
          // On the right the overflow is measured against half the layout width instead.
          min(100f, (this.x + this.width - this@DragLayout.width) / (this@DragLayout.width / 2) * 100)
        }
        (this.y < 0) -> {
          min(100f, abs(this.y) / (this.height / 2) * 100)
        }
        else -> return
      })
    }
  }

  private fun animateTo(toX: Float, toY: Float, velocity: Double, toRotation: Float,
                        direction: SwipeDirection) {
    val backToMiddle = direction == SwipeDirection.BACK
    // Captured so the end listener removes this view even after currentCard is reset.
    val card = currentCard!!
    // Targets are translations, so 0, 0 puts the card back at its layout position. E.g. 600 px of
    // travel at 1.5 px/ms takes 600 / 3 = 200 ms, and 1000 px at 0.5 px/ms is capped at 800 ms.
    currentCard!!.animate()
        .translationX(toX)
        .translationY(toY)
        .rotation(toRotation)
        // duration follows distance over velocity, kept between 200 and 800 ms
        .setDuration(
            max(200.0, min(800.0,
                sqrt(abs(card.x - toX).toDouble().pow(2) + abs(card.y - toY).toDouble().pow(2)) / (velocity * 2))).toLong())
        .setListener(object : Animator.AnimatorListener {
          override fun onAnimationRepeat(animation: Animator) {}
          override fun onAnimationEnd(animation: Animator) {
            if (cards.isNotEmpty()) {
              if (!backToMiddle) {
                // The animated card shows cards[0], so the listener gets that user before it
                // leaves the queue.
                dragListener?.onSwipe(direction, cards[0])
                cards.removeAt(0)
                removeView(card)
                // After the removal cards[1] is the user now second in line, and it gets a view
                // beneath the new top card.
                if (cards.size > 1) {
                  showCardAt(1)
                }
                // Fires on every swipe that leaves fewer than five users, not only at zero.
                if (cards.size < 5) {
                  dragListener?.onCardsEmpty()
                }
              }
            } else {
              dragListener?.onCardsEmpty()
              removeAllViews()
            }

            // Resetting here, and not when the finger lifts, keeps new gestures and swipe calls
            // out until the card has landed.
            currentCard = null
            originX = 0f
            originY = 0f
            dragging = false
          }

          override fun onAnimationCancel(animation: Animator) {}
          override fun onAnimationStart(animation: Animator) {}
        })
        .start()
  }

  private fun showCardAt(position: Int) {
    // Caps the stack at ten views; a call at the cap adds nothing.
    if (childCount < 10) {
      var view: View
      // The card style setting picks both the layout and the button ids.
      val hot2 = settings.cardStyle() == CardStyle.CARD2
      if (hot2) {
        view = LayoutInflater.from(context)
            .inflate(R.layout.item_stream_hot_or_not2, this, false)
      } else {
        view = LayoutInflater.from(context)
            .inflate(R.layout.item_stream_hot_or_not, this, false)
      }
      view.findViewById<FloatingActionButton>(if (hot2) ViewIds.hotOrNot2LeftButton else ViewIds.hotOrNotLeftButton)
          .setOnClickListener { swipe(SwipeDirection.LEFT) }
      view.findViewById<FloatingActionButton>(if (hot2) ViewIds.hotOrNot2UpButton else ViewIds.hotOrNotUpButton)
          .setOnClickListener { swipe(SwipeDirection.UP) }
      view.findViewById<FloatingActionButton>(if (hot2) ViewIds.hotOrNot2RightButton else ViewIds.hotOrNotRightButton)
          .setOnClickListener { swipe(SwipeDirection.RIGHT) }

      // With no user at this position the card is still added, only unbound.
      if (cards.size > position) {
        var holder: UserCardHolder
        if (hot2) {
          holder = MinimalUserCardHolder(context, this.settings, view, true)
        } else {
          holder = CompactUserCardHolder(context, this.settings, view, true)
        }
        holder.bind(cards[position])
        view.setOnClickListener(null)
        view.isClickable = false
      }
      // Index 0 puts the new card at the bottom, under every existing card.
      this.addView(view, 0)
    }
  }

  private fun onTouchUp(ev: MotionEvent) {
    if (currentCard == null) {
      return
    }
    val dragDistance = sqrt((abs(ev.y.toDouble() - startY)).pow(2) + (abs(ev.x.toDouble() - startX)).pow(2))
    val endTime = System.currentTimeMillis()
    val velocity = dragDistance / (endTime - touchStartTime)

    var toX = 0f
    var toY = 0f
    var rotation = 0f

    var swipeDirection = SwipeDirection.BACK
    // a short and small movement counts as a tap on the top card
    if (endTime - touchStartTime < 200 && dragDistance < 50) {
      if (cards.isNotEmpty()) {
        dragListener?.onCardClick(cards[0])
      }
    } else
      if (abs(ev.x - touchDownX) >= abs(
              touchDownY - ev.y) && ((abs(
              ev.x - touchDownX) >= this.width * 0.1 && (ev.x <= this.width * 0.1 || ev.x >= this.width * 0.9)) || (velocity >= 2) || (abs(
              ev.x - touchDownX) >= this.width / 3))) {
        // The card's diagonal is far enough to clear the screen, and toY carries on along the
        // slope of the drag.
        toX = (sqrt(currentCard!!.width.toDouble().pow(2) + currentCard!!.height.toDouble().pow(2)) * if (ev.x > touchDownX) 1 else -1).toFloat()
        toY = ((toX - currentCard!!.x) / (ev.x - touchDownX)) * (ev.y - touchDownY) + (ev.y - touchDownY)
        // Rotation keeps growing over the remaining travel at the rate it grew during the drag.
        rotation = (currentCard!!.rotation / abs(ev.x - touchDownX)) * abs(toX - currentCard!!.x)
        swipeDirection = when {
          (toX <= 0) -> {
            SwipeDirection.LEFT
          }
          else -> {
            SwipeDirection.RIGHT
          }
        }
      } else if ((((touchDownY - ev.y) >= 0) && ((abs(ev.x - touchDownX) >= this.height * 0.05 && ev.y <= this.height * 0.1) || (velocity >= 2) || (touchDownY - ev.y >= this.height / 3))) || (currentCard!!.y <= currentCard!!.height / -2f)) {
        toY = (sqrt(currentCard!!.width.toDouble().pow(2) + currentCard!!.height.toDouble().pow(2)) * -1).toFloat()
        toX = ((toY - currentCard!!.y) / (ev.y - touchDownY)) * (ev.x - touchDownX) + (ev.x - touchDownX)
        rotation = (currentCard!!.rotation / (touchDownY - ev.y)) * abs(toY - currentCard!!.y)
        swipeDirection = SwipeDirection.UP
      }

    // For a tap or an undecided release the targets stay 0, and BACK returns the card.
    animateTo(toX, toY, velocity, rotation, swipeDirection)
  }

  fun swipe(swipeDirection: SwipeDirection) {
    if (childCount > 0 && !dragging) {
      val toRotation: Float
      val toY: Float
      val toX: Float
      // Buttons swipe the top card, the same one a drag would take.
      currentCard = getChildAt(childCount - 1)
      dragging = true
      when (swipeDirection) {
        SwipeDirection.LEFT -> {
          toX = -1.5f * currentCard!!.width
          toY = currentCard!!.y
          toRotation = -45f
        }
        SwipeDirection.RIGHT -> {
          toX = this.width + 1.5f * currentCard!!.width
          toY = currentCard!!.y
          toRotation = 45f
        }
        SwipeDirection.UP -> {
          toX = currentCard!!.x
          toY = -1.5f * currentCard!!.height
          toRotation = 0f
        }
        else -> {
          currentCard = null
          dragging = false
          return
        }
      }
      animateTo(toX, toY, 1.5, toRotation, swipeDirection)
    }
  }

  fun setDragListener(dragListener: DragListener) {
    this.dragListener = dragListener
  }
}
