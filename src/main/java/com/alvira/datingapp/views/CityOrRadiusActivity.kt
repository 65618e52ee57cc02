/*
 * Shows a paged grid of the users found by city, country and an online flag. onCreate reads these
 * from the intent, inflates the stream layout into the single-fragment container with its filter
 * and game views hidden, and loads offset 0. Each scroll to the end then loads from the adapter's
 * current user count. loadPage shows the full progress only for a first, empty load. onPageLoaded
 * builds the adapter and layout manager on the first result, clears the grid on offset 0, and
 * marks the list complete when a page brings fewer than PAGE_SIZE users.
 */
package com.alvira.datingapp.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.RelationAdapter
import app.dialogs.DialogUtils
import app.exceptions.ApiException
import com.arasthel.spannedgridlayoutmanager.SpanSize
import app.model.User
import app.relations.ProfileListRepository
import app.relations.ResultCallback
import app.social.RelationType
import com.alvira.datingapp.widgets.CustomRecyclerView
import com.alvira.datingapp.widgets.SpacingDecoration
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager
import com.hitperformance.whatsflirt.R
import com.hitperformance.whatsflirt.R.id as ViewIds

/**
 * Grid of the users of one city (a discovery hotspot) or, without a city, of the user's surroundings;
 * [online] keeps only the users online now. Pages of 20 like the stream, without its filter and game.
 */
class CityOrRadiusActivity : BasicActivity() {
    private lateinit var listView: CustomRecyclerView
    private lateinit var dataManager: ProfileListRepository
    private var streamAdapter: RelationAdapter? = null

    /**
     * Filled from the intent extras in onCreate and passed unchanged to every page request.
     */
    private var city = ""
    private var country = ""
    private var online = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.act_sing_frg_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        city = intent.getStringExtra(EXTRA_CITY) ?: ""
        country = intent.getStringExtra(EXTRA_COUNTRY) ?: ""
        online = intent.getBooleanExtra(EXTRA_ONLINE, false)
        findViewById<TextView>(ViewIds.act_sing_frg_title).text = if (city.isEmpty()) getString(R.string.discovery) else city

        // the stream's grid, without its filter and game buttons
        layoutInflater.inflate(R.layout.fragment_stream, findViewById<FrameLayout>(ViewIds.act_sing_frg_container), true)
        // These views belong to fragment_stream, so they can be found only after the inflate above
        // attaches it to the container.
        findViewById<View>(ViewIds.streamFilterButton).visibility = View.GONE
        findViewById<View>(ViewIds.streamGameButton).visibility = View.GONE
        findViewById<View>(ViewIds.streamGameBadge).visibility = View.GONE

        listView = findViewById(ViewIds.frgmt_strm_listView)
        listView.setOnLoadNextListener(object : CustomRecyclerView.OnLoadNextListener {
            override fun onLoadNext() {
                // The next offset is the number of users already shown, e.g. 40 after two full
                // pages. While no adapter exists yet, 0 is used.
                loadPage(streamAdapter?.getUserCount() ?: 0)
            }
        })

        dataManager = ProfileListRepository(this)
        loadPage(0)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onUserMatched(user: User) {
        streamAdapter?.updateRelation(user.userId, RelationType.MATCH)
    }

    private fun loadPage(offset: Int) {
        // The progress replaces the grid only for a first load with nothing shown yet; later pages
        // keep the grid visible.
        if (offset <= 0 && (streamAdapter?.getUserCount() ?: 0) <= 0) {
            findViewById<ProgressBar>(ViewIds.streamProgress).visibility = View.VISIBLE
            listView.visibility = View.INVISIBLE
        }
        // Each load hides an earlier error layout; onException shows it again only for an
        // ApiException.
        findViewById<LinearLayout>(ViewIds.streamErrorLayout).visibility = View.GONE

        dataManager.loadByCity(city, country, online, offset, PAGE_SIZE, object : ResultCallback<List<User>>() {
            override fun onFinish() {
                // Resets the list's loading flag and, for a first page, swaps the progress back
                // for the grid.
                listView.setLoading(false)
                if (offset <= 0) {
                    findViewById<ProgressBar>(ViewIds.streamProgress).visibility = View.INVISIBLE
                    listView.visibility = View.VISIBLE
                }
            }

            // Error codes from the backend get the generic error dialog, unless the screen is
            // closing.
            override fun onErrorCodes(codes: List<Int>) {
                if (!isFinishing) {
                    DialogUtils.showErrorDialog(this@CityOrRadiusActivity)
                }
            }

            override fun onException(e: Exception?) {
                // An ApiException replaces the whole grid with the error layout; any other failure
                // keeps the screen as it is and shows a dialog instead.
                if (e is ApiException) {
                    findViewById<LinearLayout>(ViewIds.streamErrorLayout).visibility = View.VISIBLE
                    listView.visibility = View.GONE
                    findViewById<ProgressBar>(ViewIds.streamProgress).visibility = View.GONE
                } else if (!isFinishing) {
                    DialogUtils.showNetworkOrGenericError(this@CityOrRadiusActivity, e)
                }
            }

            override fun onAnyResult(result: List<User>) {
                onPageLoaded(result, offset)
            }
        })
    }

    private fun onPageLoaded(users: List<User>, offset: Int) {
        // The adapter and layout manager are built once, on the first result, with the column
        // count and tiled mode taken from the settings.
        if (streamAdapter == null) {
            val numColumns = getSettings().getStreamSpanCount()
            val gridLayoutManager = GridLayoutManager(this, numColumns)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Each cell takes its column span from the adapter, or 1 while no adapter
                    // exists.
                    return streamAdapter?.getSpan(position)?.getColumnSpan() ?: 1
                }
            }
            var manager: RecyclerView.LayoutManager = gridLayoutManager
            // A tiled mode above 0 swaps in the spanned grid, which takes both column and row span
            // from the adapter and adds spacing between tiles.
            if (getSettings().getTiledStreamMode() > 0) {
                val spannedGridLayoutManager = SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, numColumns)
                spannedGridLayoutManager.spanSizeLookup = SpannedGridLayoutManager.SpanSizeLookup { position ->
                    streamAdapter?.getSpan(position) ?: SpanSize(1, 1)
                }
                listView.addItemDecoration(SpacingDecoration(this))
                manager = spannedGridLayoutManager
            }
            streamAdapter = RelationAdapter(this, getSettings(), getSettings().getTiledStreamMode(), numColumns)
            listView.layoutManager = manager
            listView.adapter = streamAdapter
        }

        // A load from offset 0 replaces what is shown instead of appending to it.
        if (offset <= 0) {
            streamAdapter?.clearItems()
        }
        // A short page marks the end. With PAGE_SIZE 20, a page of 13 users sets the list as all
        // loaded, while a page of exactly 20 leaves one more load open, which may return none.
        if (users.size < PAGE_SIZE) {
            listView.setAllLoaded(true)
        }
        streamAdapter?.addUsers(users)

        findViewById<ProgressBar>(ViewIds.streamProgress).visibility = View.INVISIBLE
        listView.visibility = View.VISIBLE
        listView.setLoading(false)
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val EXTRA_CITY = "city"
        private const val EXTRA_COUNTRY = "country"
        private const val EXTRA_ONLINE = "online"

        /** Users of [city] in [country]; [online]: only those online now. */
        fun start(context: Context, city: String, country: String, online: Boolean) {
            // onCreate reads these three extras back, taking a missing city or country as empty
            // and a missing online flag as false.
            val intent = Intent(context, CityOrRadiusActivity::class.java)
            intent.putExtra(EXTRA_CITY, city)
            intent.putExtra(EXTRA_COUNTRY, country)
            intent.putExtra(EXTRA_ONLINE, online)
            context.startActivity(intent)
        }

        /** Users around the user's position; [online]: only those online now. */
        fun startOnline(context: Context, online: Boolean) {
            // Empty city and country make the title show the discovery string, and they are passed
            // as they are to every page request.
            start(context, "", "", online)
        }
    }
}
