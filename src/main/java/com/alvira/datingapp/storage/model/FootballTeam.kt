/*
 * Gson model of one team's country code, goal count and flag image address, with a factory that
 * fills all three at random.
 */
package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName
import kotlin.random.Random

class FootballTeam {
    @SerializedName("country")
    var country: String = ""

    @SerializedName("goals")
    var goals: Int = 0

    @SerializedName("flag")
    var flag: String = ""

    companion object {

        /**
         * Picks one of the 15 codes uniformly and a goal count in 0..4, since nextInt(5) excludes
         * 5; the flag address is built from the chosen code.
         */
        fun random(): FootballTeam {
            val team = FootballTeam()
            val countries = arrayOf("de", "en", "br", "fr", "pt", "es", "no", "pl", "au", "at", "dk", "nl", "be", "it", "gr")
            team.country = countries[Random.nextInt(countries.size)]
            team.goals = Random.nextInt(5)
            team.flag = "https://cdn.example/img/flags/" + team.country + ".png"
            return team
        }

    }
}
