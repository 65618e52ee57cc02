/*
 * Pages a user's profile across two fragments: a profile tab, then a profile images page. It keeps
 * the last fragment made for each page, so activity results, permission results and user updates
 * can be passed on to them.
 */
package app.chat

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.fragments.ProfileImagesFragment
import app.fragments.ProfileTabFragment
import app.model.User

class UserPagerAdapter(activity: FragmentActivity, private var user: User, private var readOnly: Boolean) : FragmentStateAdapter(activity)
{
    /**
     * Holds the most recently created fragment for each page. It stays null until the pager first
     * asks for that page.
     */
    private var tabFragment: ProfileTabFragment? = null
    private var imagesFragment: ProfileImagesFragment? = null

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment
    {
        // Any position other than 0 gives the images page.
        return when(position)
        {
            0 -> {
                tabFragment = ProfileTabFragment()
                tabFragment?.setUser(user, readOnly)
                return tabFragment!!
            }

            else -> {
                imagesFragment = ProfileImagesFragment()
                imagesFragment?.setUser(user, readOnly)
                return imagesFragment!!
            }
        }
    }

    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Both fragments receive every result, so each one must check the request code itself.
        tabFragment?.onActivityResult(requestCode, resultCode, data)
        imagesFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun forwardPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        tabFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        imagesFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun updateUser(user: User, readOnly: Boolean)
    {
        // Stored first so fragments the pager creates later get the new values, then pushed to any
        // fragments that already exist.
        this.user = user
        this.readOnly = readOnly
        tabFragment?.setUser(user, readOnly)
        imagesFragment?.setUser(user, readOnly)
    }
}
