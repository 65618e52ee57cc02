/*
 * Describes editable profile attributes, each with an icon, a title, a selection list and a flag
 * for whether several values may be chosen. Selection entries are "key|label" strings. They are
 * parsed once per attribute into a cached map sorted by key. Profile fields are read as string
 * keys, turned into labels through that map, and written back from keys. The key "0" marks an
 * unset single value.
 */
package app.social

import android.content.Context
import app.model.ProfileDetails
import com.hitperformance.whatsflirt.R
import java.util.TreeMap

enum class ProfileAttribute(
    val iconResId: Int,
    val titleResId: Int,
    val selectionResId: Int,
    val multiselect: Boolean
) {

    GENDER(
        R.drawable.male_female,
        R.string.profile_aboutme_header_gender,
        R.array.profile_aboutme_genders,
        false
    ),

    INTERESTS(
        R.mipmap.interests,
        R.string.profile_aboutme_header_interests,
        R.array.profile_aboutme_interests,
        true
    ),

    /**
     * The selection id is 0 because getSelectionArray builds the height list in code instead of
     * reading a resource.
     */
    HEIGHT(
        R.mipmap.height,
        R.string.profile_aboutme_header_height,
        0,
        false
    ),

    FIGURE(
        R.mipmap.figure,
        R.string.profile_aboutme_header_figure,
        R.array.profile_aboutme_figures,
        false
    ),

    CHILDREN(
        R.mipmap.children,
        R.string.profile_aboutme_header_children,
        R.array.profile_aboutme_childrens,
        false
    ),

    SMOKING(
        R.mipmap.smoker,
        R.string.profile_aboutme_header_smoking,
        R.array.profile_aboutme_smokings,
        false
    ),

    ALCOHOL(
        R.mipmap.alcohol,
        R.string.profile_aboutme_header_alcohol,
        R.array.profile_aboutme_alcohols,
        false
    ),

    QUALIFICATION(
        R.mipmap.qualification,
        R.string.profile_aboutme_header_qualification,
        R.array.profile_aboutme_qualifications,
        false
    ),

    OCCUPATION(
        R.mipmap.occupation,
        R.string.profile_aboutme_header_occupation,
        R.array.profile_aboutme_occupations,
        false
    ),

    LANGUAGES(
        R.mipmap.language,
        R.string.profile_aboutme_header_language,
        R.array.profile_aboutme_languages,
        true
    );

    /**
     * Only HEIGHT builds its entries in code; every other attribute reads the string array
     * resource named by selectionResId.
     */
    fun getSelectionArray(context: Context): Array<String> {
        if (this == HEIGHT) {
            val array = Array(121) { "" }
            for (i in 0..120) {
                array[i] = ""
            }

            // Heights from 1.00 m to 2.20 m, keyed by centimetres
            for (i in 100..220) {
                // Example: i = 175 gives "175|1.75 m". String.format uses the default locale, so
                // the separator may be a comma.
                val sDecimal = String.format("%.2f", i.toFloat() / 100.0)
                array[i - 100] = "$i|$sDecimal m"
            }

            return array
        }

        return context.resources.getStringArray(selectionResId)
    }

    /**
     * Single-valued attributes yield one key and INTERESTS and LANGUAGES one key per entry, all as
     * strings to match the selection map keys.
     */
    fun getKeysFromProfile(profile: ProfileDetails): ArrayList<String> {
        val keys: ArrayList<String> = when (this) {
            GENDER -> arrayListOf(profile.gender.toString())
            INTERESTS -> ArrayList(profile.interests.map { it.toString() })
            HEIGHT -> arrayListOf(profile.height.toString())
            FIGURE -> arrayListOf(profile.figure.toString())
            CHILDREN -> arrayListOf(profile.childCount.toString())
            SMOKING -> arrayListOf(profile.smoker.toString())
            ALCOHOL -> arrayListOf(profile.alcoholic.toString())
            QUALIFICATION -> arrayListOf(profile.qualification.toString())
            OCCUPATION -> arrayListOf(profile.occupation.toString())
            LANGUAGES -> ArrayList(profile.languages)
        }

        // Dropping "0" turns an unset single attribute into an empty list. ArrayList.remove drops
        // only the first occurrence.
        val key = "0"
        if (keys.indexOf(key) >= 0) {
            keys.remove(key)
        }

        return keys
    }

    /**
     * Keys that are missing from the selection map are skipped silently, so the result may be
     * shorter than the key list. It keeps the profile's order.
     */
    fun getValuesFromProfile(context: Context, profile: ProfileDetails): ArrayList<String> {
        val values = ArrayList<String>()

        val keys = getKeysFromProfile(profile)
        val selectionMap = ProfileAttribute.getSelectionMap(context, this)
        keys.forEach { key ->
            if (key != null && selectionMap.containsKey(key)) {
                values.add(selectionMap[key]!!)
            }
        }

        return values
    }

    /**
     * The caller's list is changed here. An empty list for a single-valued attribute gets "0",
     * marking it unset. Only keys[0] is used for those attributes. A non-numeric key makes toInt
     * throw NumberFormatException.
     */
    fun setToProfile(profile: ProfileDetails, keys: ArrayList<String>) {
        if (keys.isEmpty() && this != INTERESTS && this != LANGUAGES) {
            keys.add("0")
        }

        when (this) {
            GENDER -> profile.gender = keys[0].toInt()
            INTERESTS -> profile.interests = ArrayList(keys.map { it.toInt() })
            HEIGHT -> profile.height = keys[0].toInt()
            FIGURE -> profile.figure = keys[0].toInt()
            CHILDREN -> profile.childCount = keys[0].toInt()
            SMOKING -> profile.smoker = keys[0].toInt()
            ALCOHOL -> profile.alcoholic = keys[0].toInt()
            QUALIFICATION -> profile.qualification = keys[0].toInt()
            OCCUPATION -> profile.occupation = keys[0].toInt()
            LANGUAGES -> profile.languages = keys
        }
    }

    fun getTitle(context: Context): String = context.getString(titleResId)

    companion object {
        // Filled lazily per attribute and never cleared, so later calls return the cached map
        // whatever context they pass.
        private val map = HashMap<ProfileAttribute, TreeMap<String, String>>()

        fun getSelectionMap(
            context: Context,
            aboutMeType: ProfileAttribute
        ): TreeMap<String, String> {
            if (!map.containsKey(aboutMeType)) {
                val selectionMap = TreeMap<String, String>()
                // Entries without "|" are skipped. With a duplicate key, the later label wins.
                // TreeMap orders keys as strings, so "100" sorts before "99".
                aboutMeType.getSelectionArray(context).forEach { value ->
                    val indexOfKeyValue = value.indexOf("|")
                    if (indexOfKeyValue > -1) {
                        val key = value.substring(0, indexOfKeyValue)
                        val newValue = value.substring(indexOfKeyValue + 1)
                        selectionMap[key] = newValue
                    }
                }

                map[aboutMeType] = selectionMap
            }

            // The entry always exists here, because it was just stored if it was absent.
            return map[aboutMeType]!!
        }
    }
}
