/*
 * Gson model of one match: the user's country plus home and away teams, each starting as an empty
 * FootballTeam.
 */
package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName

class FootballMatch {
    @SerializedName("userCountry")
    var userCountry: String = ""

    @SerializedName("home")
    var home: FootballTeam = FootballTeam()
    @SerializedName("away")
    var away: FootballTeam = FootballTeam()
}
