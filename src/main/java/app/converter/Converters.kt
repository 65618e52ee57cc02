package app.converter

import app.navigation.Screen
import app.social.Gender
import app.social.ItemType
import app.social.RelationType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The column converters of the app's Room code (the *DaoImpl classes): enums are stored by
 * their name (the migrations' defaults such as `'NONE'` are names), image lists as a JSON array.
 */
class Converters {
    private val gson = Gson()

    fun genderToString(gender: Gender?): String? = gender?.name

    /**
     * A null column reads as MALE, never as null; any other stored value goes through
     * Gender.fromName.
     */
    fun stringToGender(value: String?): Gender = if (value == null) Gender.MALE else Gender.fromName(value)

    /**
     * A null list is written as "[]", so this never returns null and the column always holds a
     * JSON array.
     */
    fun imagesToString(images: List<String>?): String? = gson.toJson(images ?: emptyList<String>())

    fun stringToImages(value: String?): ArrayList<String> {
        // A null, empty or malformed value, or a JSON null, all read back as a new empty mutable
        // list.
        if (value.isNullOrEmpty()) return ArrayList()
        return try {
            gson.fromJson<ArrayList<String>>(value, object : TypeToken<ArrayList<String>>() {}.type) ?: ArrayList()
        } catch (e: RuntimeException) {
            ArrayList()
        }
    }

    fun stateToString(state: RelationType?): String? = state?.name

    /**
     * Null or unknown names read as NONE, so renaming a RelationType constant turns rows stored
     * under the old name into NONE.
     */
    fun stringToState(value: String?): RelationType =
        RelationType.values().firstOrNull { it.name == value } ?: RelationType.NONE

    fun itemTypeToString(type: ItemType?): String? = type?.name

    /**
     * Unlike the other readers this one has no fallback and returns null for a null or unknown
     * name.
     */
    fun stringToItemType(value: String?): ItemType? = ItemType.values().firstOrNull { it.name == value }

    /** The kind of a chat message (column `type`). */
    fun toKind(value: String?): ItemType = stringToItemType(value) ?: ItemType.MESSAGE

    /** The screen a notification opens (column `view`). */
    fun typeToString(type: Screen?): String? = type?.name

    /**
     * Null or unknown names open STREAM.
     */
    fun stringToType(value: String?): Screen = Screen.values().firstOrNull { it.name == value } ?: Screen.STREAM
}
