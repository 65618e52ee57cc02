/*
 * Shows a swipeable stack of user cards that is loaded page by page and reports each swipe as a
 * like, a dislike or the start of a chat. Paging hooks from BaseFilterFragment switch three views
 * between states: the LinearLayout l5, the ProgressBar m5 and the card view k5. The field
 * loadedCount carries the running total of received users into loadStream when the stack runs out.
 * showBonus redraws a bonus card in the FrameLayout g5 on resume, on a fresh first page and on
 * each BonusChangedEvent.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.dialog.GameDialog
import app.model.CoinPackage
import app.model.User
import app.profile.BonusViewHolder
import app.profile.MenuBinder
import app.relations.RelationRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.views.BaseProfileActivity
import com.alvira.datingapp.views.ChatActivity
import com.alvira.datingapp.widgets.DragLayout
import com.alvira.datingapp.widgets.DragListener
import com.alvira.datingapp.widgets.SwipeDirection
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R
import app.social.AccountState
import app.social.RelationType
import app.events.BonusChangedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HotOrNotFragment : BaseFilterFragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Running total of users received since the last fresh load, kept apart from the same-named
     * hook parameters. For example, pages of 20 and then 15 users give 35, and 35 is the offset
     * passed to loadStream when the cards run out.
     */
    private var loadedCount : Int = 0

    override fun onResume() {
        super.onResume()
        // Reads the bonus again on every resume, so a bonus changed while the fragment was paused
        // is shown.
        showBonus(MenuBinder.getBonus(requireContext()))
    }

    private fun showBonus(bonus: CoinPackage?) {
        // The container is emptied first, so repeated calls from resume, first page and event
        // replace the card instead of stacking copies.
        requireView().findViewById<FrameLayout>(ViewIds.g5).removeAllViews()

        // A missing bonus, or one of type EMAIL_CONFIRM, hides the container instead of drawing a
        // card.
        if (bonus != null && bonus.type != AccountState.EMAIL_CONFIRM) {
            // The parent is passed only so the item gets its layout params; attachToRoot is false
            // because the item is added explicitly below.
            val item = layoutInflater.inflate(
                R.layout.item_stream_bonus,
                requireView().findViewById<FrameLayout>(ViewIds.g5),
                false
            )
            val viewHolder = BonusViewHolder(requireContext(), item)
            requireView().findViewById<FrameLayout>(ViewIds.g5).addView(item)
            viewHolder.bind(bonus)
            requireView().findViewById<FrameLayout>(ViewIds.g5).visibility = View.VISIBLE
        } else
            requireView().findViewById<FrameLayout>(ViewIds.g5).visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<DragLayout>(ViewIds.k5).setDragListener(object : DragListener {
            override fun onDrag(duration: Long, dir: SwipeDirection, progress: Float) {

            }

            override fun onCardsEmpty() {
                // Asks for the next page, starting after the users already received.
                loadStream(loadedCount)
            }

            override fun onCardClick(user: User) {
                context?.let {
                    BaseProfileActivity.launch(
                        it,
                        getConfig(),
                        user
                    )
                }
            }

            override fun onSwipe(dir: SwipeDirection, user: User?) {
                context?.let {
                    user?.let { user ->
                        if (dir == SwipeDirection.RIGHT || dir == SwipeDirection.LEFT) {
                            user.state = if (dir == SwipeDirection.LEFT) RelationType.DISLIKE else RelationType.LIKE
                            RelationRepository(context = it).createRelation(
                                if (dir == SwipeDirection.LEFT) RelationType.DISLIKE else RelationType.LIKE,
                                user
                            )
                        } else if (dir == SwipeDirection.UP) {
                            ChatActivity.start(
                                it, user
                            )
                        }
                    }
                }
            }
        })
        requireView().findViewById<FloatingActionButton>(ViewIds.h5).setOnClickListener {
            openFilter(
                it
            )
        }

        // Stays hidden until onDataReady reports available data.
        requireView().findViewById<FloatingActionButton>(ViewIds.i5).visibility = View.GONE

        requireView().findViewById<FloatingActionButton>(ViewIds.i5).setOnClickListener {
            GameDialog(requireContext()).show()
        }

        // First load, called without an offset.
        loadStream()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hotornot, container, false)
    }

    override fun onDataReady(dataAvailable: Boolean, itemCount: Int) {
        super.onDataReady(dataAvailable, itemCount)
        // The count label is shown only when data is available and the count is above zero; for
        // example, dataAvailable true with itemCount 0 still hides it.
        requireView().findViewById<FloatingActionButton>(ViewIds.i5).visibility =
            if (dataAvailable) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(ViewIds.j5).text = "" + itemCount
        requireView().findViewById<AppCompatTextView>(ViewIds.j5).visibility =
            if (!dataAvailable || itemCount <= 0) View.GONE else View.VISIBLE
    }

    override fun supportsPaging() = true

    /**
     * Error state: only the LinearLayout l5 stays visible, while the spinner and the cards are
     * hidden.
     */
    override fun onNetworkError(loadedCount: Int) {
        view?.findViewById<LinearLayout>(ViewIds.l5)?.let {
            it.visibility = View.VISIBLE
        }
        view?.findViewById<ProgressBar>(ViewIds.m5)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(ViewIds.k5)?.let {
            it.visibility = View.GONE
        }
    }

    override fun onLoadStarted(loadedCount: Int) {
        // Only a fresh load (offset 0 or below) shows the spinner; later pages leave the current
        // cards on screen while they load.
        if (loadedCount <= 0) {
            view?.findViewById<LinearLayout>(ViewIds.l5)?.let {
                it.visibility = View.GONE
            }
            view?.findViewById<ProgressBar>(ViewIds.m5)?.let {
                it.visibility = View.VISIBLE
            }
            view?.findViewById<RelativeLayout>(ViewIds.k5)?.let {
                it.visibility = View.GONE
            }
        }
    }

    override fun onPageLoaded(
        result: List<User>,
        loadedCount: Int,
        hasMore: Boolean
    ) {
        // A page at offset 0 or below begins a new stream: the total is reset, old cards are
        // cleared and the bonus is redrawn before the new users are added.
        if (loadedCount <= 0) {
            this.loadedCount = 0
            context?.let { ctx ->
                view?.findViewById<DragLayout>(ViewIds.k5)?.let {
                    it.clearCards()
                }
                showBonus(MenuBinder.getBonus(ctx))
            }
        }

        // Counted after any reset, so a fresh page of 20 leaves the total at 20.
        this.loadedCount += result.size

        view?.findViewById<LinearLayout>(ViewIds.l5)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<ProgressBar>(ViewIds.m5)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(ViewIds.k5)?.let {
            it.visibility = View.VISIBLE
        }

        view?.findViewById<DragLayout>(ViewIds.k5)?.let {
            it.addCards(result)
        }
    }

    /**
     * Hides all three state views and shows none of them.
     */
    override fun onRetryRequired(loadedCount: Int) {
        view?.findViewById<LinearLayout>(ViewIds.l5)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<ProgressBar>(ViewIds.m5)?.let {
            it.visibility = View.GONE
        }
        view?.findViewById<RelativeLayout>(ViewIds.k5)?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Delivered on the main thread through EventBus ThreadMode.MAIN, so it can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BonusChangedEvent) {
        showBonus(event.bonus)
    }
}
