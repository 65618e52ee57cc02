/*
 * Describes each profile attribute in an about-me section: its icon, title, option list and
 * whether several options may be chosen. Option lists are string arrays whose entries read
 * "key|label", except HEIGHT, which builds its list in code. getSelectionMap splits these entries
 * into a key-to-label map that is cached per type, and getValuesFromProfile uses it to turn a
 * profile's stored keys into labels. setToProfile writes chosen keys back. The key "0" marks an
 * unset single-value attribute: setToProfile stores it for an empty choice, and getKeysFromProfile
 * drops it on reading.
 */
package com.alvira.datingapp.storage.model.enums

import android.content.Context
import com.alvira.datingapp.storage.model.Profile
import com.hitperformance.whatsflirt.R
import java.util.ArrayList
import java.util.TreeMap

/**
 * selectionResId is 0 for HEIGHT, which never reads its options from resources. multiselect is
 * true only for INTERESTS and LANGUAGES, the two types that store a list.
 */
enum class AboutMeType(val iconResId: Int, val titleResId: Int, val selectionResId: Int, val multiselect: Boolean) {
    GENDER(R.drawable.gender_icon, R.string.gender_title, R.array.gender_selection, false),
    INTERESTS(R.drawable.interests_icon, R.string.interests_title, R.array.interests_selection, true),
    HEIGHT(R.drawable.height_icon, R.string.height_title, 0, false),
    FIGURE(R.drawable.figure_icon, R.string.figure_title, R.array.figure_selection, false),
    CHILDREN(R.drawable.children_icon, R.string.children_title, R.array.children_selection, false),
    SMOKING(R.drawable.smoking_icon, R.string.smoking_title, R.array.smoking_selection, false),
    QUALIFICATION(R.drawable.qualification_icon, R.string.qualification_title, R.array.qualification_selection, false),
    OCCUPATION(R.drawable.occupation_icon, R.string.occupation_title, R.array.occupation_selection, false),
    LANGUAGES(R.drawable.languages_icon, R.string.languages_title, R.array.languages_selection, true),;

    fun getSelectionArray(context: Context) : Array<String> {
        if (this == HEIGHT) {
            // heights from 1.00 m to 2.20 m, keyed by centimetres
            val selection: Array<String> = Array(121, { _ -> "" })
            for (i in 100 until 221) {
                // For i = 175 this yields "175|1.75 m". The decimal separator follows the default
                // locale.
                val value = String.format("%.2f", i.toFloat() / 100.0)
                selection[i - 100] = "${i}|${value} m"
            }
            return selection
        }
        return context.resources.getStringArray(selectionResId)
    }

    fun getTitle(context: Context): String {
        return context.getString(titleResId)
    }

    fun getValuesFromProfile(context: Context, profile: Profile): ArrayList<String> {
        var values = arrayListOf<String>()
        val vals = getKeysFromProfile(profile)
        val selection = getSelectionMap(context, this)
        for(v in vals) {
            // Null keys and keys with no label in the map are skipped, so the result can be
            // shorter than the stored key list.
            if(v != null && selection.containsKey(v)) {
                values.add(selection[v]!!)
            }
        }
        return values
    }

    fun getKeysFromProfile(profile: Profile): ArrayList<String> {
        val ret: ArrayList<String> = when (this@AboutMeType) {
            GENDER -> arrayListOf(profile.gender.toString())
            INTERESTS -> ArrayList(profile.interests.map { it.toString() })
            HEIGHT -> arrayListOf(profile.height.toString())
            FIGURE -> arrayListOf(profile.figure.toString())
            CHILDREN -> arrayListOf(profile.childs.toString())
            SMOKING -> arrayListOf(profile.smoker.toString())
            QUALIFICATION -> arrayListOf(profile.qualification.toString())
            OCCUPATION -> arrayListOf(profile.occupation.toString())
            LANGUAGES -> profile.languages
        }
        // Only the first "0" is removed, so a single-value attribute left at 0 reads as an empty
        // list.
        if(ret.indexOf("0") >= 0) {
            ret.remove("0")
        }
        return ret
    }

    fun setToProfile(profile: Profile, keys: ArrayList<String>) {
        // Single-value types read keys[0], so an empty choice adds "0" to the caller's list. List
        // types store an empty list as it is.
        if (keys.isEmpty() && this != INTERESTS && this != LANGUAGES) {
            keys.add("0")
        }
        when (this@AboutMeType) {
            // Each key must parse as an Int, or toInt throws NumberFormatException.
            GENDER -> profile.gender = keys[0].toInt()
            INTERESTS -> profile.interests = keys.map { it.toInt() }.toCollection(ArrayList())
            HEIGHT -> profile.height = keys[0].toInt()
            FIGURE -> profile.figure = keys[0].toInt()
            CHILDREN -> profile.childs = keys[0].toInt()
            SMOKING -> profile.smoker = keys[0].toInt()
            QUALIFICATION -> profile.qualification = keys[0].toInt()
            OCCUPATION -> profile.occupation = keys[0].toInt()
            LANGUAGES -> profile.languages = keys
        }
    }

    companion object {
        /**
         * Filled lazily by getSelectionMap with one map per type, and never cleared afterwards.
         */
        private val map = HashMap<AboutMeType, TreeMap<String,String>>()

        fun getSelectionMap(context: Context, aboutMeType: AboutMeType): TreeMap<String,String> {
            if (!map.containsKey(aboutMeType)) {
                val m = TreeMap<String,String>()
                for (s in aboutMeType.getSelectionArray(context)) {
                    // Entries without "|" are left out. The split is at the first "|", so a label
                    // may itself contain one.
                    val index = s.indexOf("|")
                    if(index > -1) {
                        val k = s.substring(0, index)
                        val v = s.substring(index + 1)
                        m[k] = v
                    }
                }
                map[aboutMeType] = m
            }
            return map[aboutMeType]!!
        }
    }
}
