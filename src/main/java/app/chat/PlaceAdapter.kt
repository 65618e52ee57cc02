/*
 * Feeds a dropdown of place suggestions from its own places list rather than from the
 * ArrayAdapter's storage, because getCount and getItem both read that list. setPlaces copies the
 * given list and notifies. The filter hands back the current list unchanged, so typed text never
 * narrows it.
 */
package app.chat

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import com.alvira.datingapp.storage.model.SearchLocation

/**
 * Suggestions of the filter's place field: the places the search found (set by [setPlaces]),
 * shown as "city, country"; the list is not filtered again by the typed text.
 */
class PlaceAdapter(context: Context) : ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line) {

    private var places: List<SearchLocation> = emptyList()

    fun setPlaces(places: List<SearchLocation>) {
        this.places = ArrayList(places)
        // An empty result invalidates the dropdown instead of reporting a change.
        if (this.places.isEmpty()) notifyDataSetInvalidated() else notifyDataSetChanged()
    }

    fun getPlace(position: Int): SearchLocation = places[position]

    override fun getCount(): Int = places.size

    override fun getItem(position: Int): String {
        val place = places[position]
        // For example, city "Paris" with country "France" gives "Paris, France"; with an empty
        // country it gives "Paris".
        return if (place.countryName.isEmpty()) place.city else place.city + ", " + place.countryName
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val current = places
            return FilterResults().apply {
                values = current
                count = current.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results != null && results.count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence = resultValue?.toString() ?: ""
    }
}
