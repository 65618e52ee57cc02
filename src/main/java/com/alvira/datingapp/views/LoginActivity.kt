/*
 * Hosts LoginRegisterFragment in login mode under a toolbar with an up arrow and a Login title. A
 * successful login goes on to BaseSplashActivity's onUserLoaded.
 */
package com.alvira.datingapp.views

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.fragments.LoginCallback
import app.fragments.LoginRegisterFragment
import app.model.User
import com.hitperformance.whatsflirt.R

/** The e-mail login as a screen of its own (when the settings neither embed it in the splash nor show it as a dialog). */
class LoginActivity : BaseSplashActivity() {

    /**
     * The toolbar's up arrow acts like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)
        setSupportActionBar(findViewById<Toolbar>(R.id.act_sing_frg_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.act_sing_frg_title).setText(R.string.login)

        val fragment = LoginRegisterFragment()
        // The fragment is set to login rather than register, and the user it logs in is handed on
        // to the splash flow.
        fragment.configure(object : LoginCallback {
            override fun onLoggedIn(user: User) {
                onUserLoaded(user)
            }
        }, isRegister = false)
        // replace rather than add, so the container holds only this fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.act_sing_frg_container, fragment)
            .commit()
    }
}
