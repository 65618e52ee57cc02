/*
 * Hosts one screen chosen by the caller. start puts the Screen's string form in the "target"
 * extra, and onCreate turns it back with Screen.valueOf, sets the toolbar title from
 * Screen.getTitleRes and puts Screen.createFragment into the container. Missing extras fall back
 * to "stream".
 */
package com.alvira.datingapp.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.hitperformance.whatsflirt.R

import app.navigation.Screen
import com.hitperformance.whatsflirt.R.id as ViewIds

class SingleFragmentActivity : BasicActivity() {

    companion object {
        fun start(context: Context, target: Screen) {
            val intent = Intent(context, SingleFragmentActivity::class.java)
            intent.putExtra("target", target.toString())
            context.startActivity(intent)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)
        setSupportActionBar(findViewById(ViewIds.act_sing_frg_toolbar))

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        if (supportActionBar != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
        }

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        val extras = getIntent().extras
        // The value round-trips through toString in start and valueOf here, so the two must stay
        // matched for every target.
        val screen =
            Screen.valueOf(if (extras != null) extras.getString("target", "stream") else "stream")
        findViewById<TextView>(ViewIds.act_sing_frg_title).setText(Screen.getTitleRes(screen))
        val fm = supportFragmentManager
        // replace also removes any fragment restored into the container after recreation, leaving
        // a single instance of the target fragment.
        fm.beginTransaction()
            .replace(R.id.act_sing_frg_container, Screen.createFragment(screen))
            .commit()
    }
}
