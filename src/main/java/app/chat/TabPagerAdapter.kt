package app.chat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.navigation.Screen

class TabPagerAdapter(activity: FragmentActivity, private val tabs: ArrayList<Screen>) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment = Screen.createFragment(tabs[position])
}
