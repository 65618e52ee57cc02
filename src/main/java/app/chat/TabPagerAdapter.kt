/*
 * Builds one fragment per Screen in the given tab list, for a ViewPager2. The secondary
 * constructors choose which fragment manager and lifecycle own those fragments.
 */
package app.chat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.navigation.Screen

class TabPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val tabs: List<Screen>) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Tabs hosted directly in an activity use its support fragment manager and lifecycle.
     */
    constructor(activity: FragmentActivity, tabs: List<Screen>) : this(activity.supportFragmentManager, activity.lifecycle, tabs)

    // the tabs inside a fragment (TabbedPagerFragment)
    constructor(fragment: Fragment, tabs: List<Screen>) : this(fragment.childFragmentManager, fragment.lifecycle, tabs)

    override fun getItemCount(): Int = tabs.size

    /**
     * The fragment for each page is made by Screen.createFragment from the matching tab.
     */
    override fun createFragment(position: Int): Fragment = Screen.createFragment(tabs[position])
}
