/*
 * Maps numeric gender ids and names to Gender values, and Gson reads and writes the ids "1" to "3"
 * through SerializedName.
 */
package com.alvira.datingapp.storage.model.enums

import com.google.gson.annotations.SerializedName
import com.hitperformance.whatsflirt.R

enum class Gender(val id: Int, val key: String, val defaultImageResId: Int) {
    @SerializedName("1") FEMALE(1, "female", R.drawable.default_female),
    @SerializedName("2") MALE(2, "male", R.drawable.default_male),
    @SerializedName("3") UNKNOWN(3, "any", R.drawable.default_female);

    companion object {
        /**
         * Any id other than 1 or 2 gives UNKNOWN.
         */
        fun getById(id: Int): Gender {
            return when(id){
                FEMALE.id -> FEMALE
                MALE.id -> MALE
                else -> UNKNOWN
            }
        }

        /**
         * Compares against the constant names, not key, ignoring case, so "Male" gives MALE and
         * any other name gives UNKNOWN.
         */
        fun getByName(name: String): Gender {
            return if(name.equals(FEMALE.name, true)) FEMALE
            else if(name.equals(MALE.name, true)) MALE
            else UNKNOWN
        }
    }
}
