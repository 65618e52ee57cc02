/*
 * Shows a ViewPager2 with one page per Screen and a matching TabLayout, hiding the bottom
 * navigation in the same layout. The companion stores the screens in the arguments as enum names,
 * and onCreateView turns them back into the tabs list that the adapter and tab titles use by
 * position.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.chat.TabPagerAdapter
import app.navigation.Screen
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hitperformance.whatsflirt.R

class TabbedPagerFragment : BaseFragment() {
    private var tabs: MutableList<Screen> = mutableListOf()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pager_fragment, container, false)
        // Tabs are read here, so the list is filled before onViewCreated builds the adapter from
        // it.
        this.tabs = Factory.tabsFromBundle(arguments)
        return view
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = getString(Screen.getTitleRes(tabs[position]))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TabLayout>(ViewIds.Y4).visibility = View.VISIBLE
        requireView().findViewById<BottomNavigationView>(ViewIds.W4).visibility = View.GONE

        requireView().findViewById<ViewPager2>(ViewIds.X4).adapter = TabPagerAdapter(this, tabs)

        // The pager gets its adapter before the mediator is attached, because
        // TabLayoutMediator.attach fails on a ViewPager2 with no adapter.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(ViewIds.Y4),
            requireView().findViewById<ViewPager2>(ViewIds.X4)
        ) { tab, position -> configureTab(tab, position) }.attach()
    }

    companion object Factory {
        fun newInstance(vararg args: Screen) = TabbedPagerFragment().apply {
            arguments = Bundle().apply {
                // Screens are stored by enum name, which tabsFromBundle turns back into values
                // with valueOf.
                putStringArrayList("tabs", ArrayList(args.map { it.name }))
            }
        }

        fun create(vararg args: Screen) = newInstance(*args)

        fun tabsFromBundle(bundle: Bundle?): MutableList<Screen> {
            // A null bundle or missing key gives an empty list, while a name that is not a Screen
            // makes valueOf throw IllegalArgumentException.
            val stringTabs = bundle?.getStringArrayList("tabs").orEmpty()
            return stringTabs.map { Screen.valueOf(it) }.toMutableList()
        }
    }
}
