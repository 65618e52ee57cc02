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
    private var chatFragment: ProfileTabFragment? = null
    private var profileFragment: ProfileImagesFragment? = null

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment
    {
        return when(position)
        {
            0 -> {
                chatFragment = ProfileTabFragment()
                chatFragment?.setUser(user, readOnly)
                return chatFragment!!
            }

            else -> {
                profileFragment = ProfileImagesFragment()
                profileFragment?.setUser(user, readOnly)
                return profileFragment!!
            }
        }
    }

    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        chatFragment?.onActivityResult(requestCode, resultCode, data)
        profileFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun forwardPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        chatFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        profileFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun updateUser(user: User, readOnly: Boolean)
    {
        this.user = user
        this.readOnly = readOnly
        chatFragment?.setUser(user, readOnly)
        profileFragment?.setUser(user, readOnly)
    }
}
