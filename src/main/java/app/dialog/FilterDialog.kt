/*
 * Lets the user edit a SearchPreferences object in a dialog: a two-button gender toggle, an age
 * range seek bar, and a location field that either autocompletes from a server search or takes the
 * device position. Typing schedules a debounced search through a Handler message. A picked
 * suggestion or a detected position goes through applyAddress, which passes the address to the
 * filter at once. Gender and ages are written only when apply is pressed; the filter is then saved
 * through UserRepository and the dialog is dismissed. The host activity must pass permission
 * results to onPermissionsResult so that the location lookup can go on.
 */
package app.dialog

import android.app.Activity
import android.location.Address
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.ContextCompat
import app.chat.PlaceAdapter
import app.dialogs.DialogUtils
import app.dialogs.GeocoderHelper
import app.dialogs.ThemeHelper
import app.dialogs.WindowHelper
import app.social.Gender
import app.location.LocationDetector
import app.location.LocationDetector.LocationDetectorCallback
import com.alvira.datingapp.storage.model.SearchLocation
import app.model.SearchPreferences
import app.relations.ResultCallback
import app.relations.UserRepository
import app.relations.LocationSearchRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.IntegerRangeSeekBar
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.hitperformance.whatsflirt.R
import java.util.Locale

/**
 * The Activity is kept because the location lookup, the geocoding and the keyboard hiding all need
 * it, not only a Context.
 */
class FilterDialog(val activity: Activity, private val filter: SearchPreferences) : SettingsDialog(activity) {

    /**
     * Null until the map icon is tapped; each tap replaces it with a new detector.
     */
    private var locationPicker: LocationDetector? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_filter)
        setCanceledOnTouchOutside(true)

        // Makes the two RadioButtons act as an exclusive pair through their selected state (not
        // their checked state) and recolours their text. Each button uses text_light when it is
        // selected or the style is dark, and text_dark otherwise. For example, in a light style
        // with female clicked, male gets text_dark and female gets text_light.
        val handleRadioGroupClick = View.OnClickListener { view ->
            findViewById<RadioButton>(ViewIds.maleRadio).setSelected(view == findViewById<RadioButton>(ViewIds.maleRadio))
            findViewById<RadioButton>(ViewIds.femaleRadio).setSelected(view == findViewById<RadioButton>(ViewIds.femaleRadio))

            findViewById<RadioButton>(ViewIds.maleRadio)
                .setTextColor(
                    ContextCompat.getColor(
                        context, if (!findViewById<RadioButton>(ViewIds.maleRadio).isSelected && !viewSettings.isDarkStyle()) R.color.text_dark else R.color.text_light
                    )
                )
            findViewById<RadioButton>(ViewIds.femaleRadio)
                .setTextColor(
                    ContextCompat.getColor(context, if (findViewById<RadioButton>(ViewIds.femaleRadio).isSelected || viewSettings.isDarkStyle()) R.color.text_light else R.color.text_dark)
                )
        }
        findViewById<RadioButton>(ViewIds.maleRadio).setOnClickListener(handleRadioGroupClick)
        findViewById<RadioButton>(ViewIds.femaleRadio).setOnClickListener(handleRadioGroupClick)

        // Sets the starting selection: FEMALE selects the female button, and any other value, null
        // included, selects male.
        handleRadioGroupClick.onClick(if (filter.gender === Gender.FEMALE) findViewById<RadioButton>(ViewIds.femaleRadio) else findViewById<RadioButton>(ViewIds.maleRadio))

        // Lets the label below update live while the thumbs move, not only when they are released.
        findViewById<IntegerRangeSeekBar>(ViewIds.ageRangeSeekBar).setNotifyWhileDragging(true)
        findViewById<IntegerRangeSeekBar>(ViewIds.ageRangeSeekBar).setOnRangeSeekBarChangeListener { _, minValue, maxValue ->
            val ageRangeText = findViewById<TextView>(ViewIds.ageRangeText)
            ageRangeText.setText(ThemeHelper.buildAgeRangeText(context, minValue, maxValue), TextView.BufferType.SPANNABLE)
        }
        findViewById<IntegerRangeSeekBar>(ViewIds.ageRangeSeekBar).setSelectedMinValue(filter.minAge)
        findViewById<IntegerRangeSeekBar>(ViewIds.ageRangeSeekBar).setSelectedMaxValue(filter.maxAge)
        // Sets the label directly from the filter, so the text is right even if setting the values
        // above does not fire the listener.
        findViewById<TextView>(ViewIds.ageRangeText).setText(ThemeHelper.buildAgeRangeText(context, filter.minAge, filter.maxAge), TextView.BufferType.SPANNABLE)

        val placeAdapter = PlaceAdapter(context)
        // A message with what == 1 means "run the search now". It is posted with a delay from the
        // TextWatcher, so it acts as the debounce. Terms shorter than 3 characters are skipped,
        // which matches the threshold in onTextChanged. Returning false lets the message go on to
        // normal handling.
        val handler = Handler {
            if (it.what == 1) {
                val term = findViewById<AppCompatAutoCompleteTextView>(ViewIds.locationInput).getText().toString()
                if (!TextUtils.isEmpty(term) && term.length >= 3) {
                    val repository = LocationSearchRepository(context)
                    repository.searchLocations(term, object : ResultCallback<List<SearchLocation>>() {
                        override fun onFirstResult(data: List<SearchLocation>) {
                            placeAdapter.setPlaces(data)
                            findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.GONE
                            findViewById<ImageView>(ViewIds.pickOnMapIcon).visibility = View.VISIBLE
                        }

                        override fun onFinish() {
                            placeAdapter.setPlaces(emptyList())
                            findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.GONE
                            findViewById<ImageView>(ViewIds.pickOnMapIcon).visibility = View.VISIBLE
                        }
                    })
                }
            }
            false
        }
        // The hint shows the city currently stored in the filter, so an empty field still shows
        // the current location.
        findViewById<AppCompatAutoCompleteTextView>(ViewIds.locationInput).setHint(filter.city)
        findViewById<AppCompatAutoCompleteTextView>(ViewIds.locationInput).setAdapter(placeAdapter)
        findViewById<AppCompatAutoCompleteTextView>(ViewIds.locationInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Below 3 characters the suggestions are cleared and the map icon is shown; otherwise
            // a spinner takes its place until a search answers. Every change removes the pending
            // message and posts a new one 300 ms later, so only the last change within that window
            // searches. For example, typing "Ber" and then "l" within 200 ms sends one search for
            // "Berl". Text set by applyAddress also passes through here, so it can start a search
            // as well.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s.toString().length < 3) {
                    placeAdapter.setPlaces(emptyList())
                    findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.pickOnMapIcon).visibility = View.VISIBLE
                } else {
                    findViewById<ProgressBar>(ViewIds.loadingIndicator).visibility = View.VISIBLE
                    findViewById<ImageView>(ViewIds.pickOnMapIcon).visibility = View.GONE
                }

                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 300)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Copies the suggestion into an Address so that suggestions and detected positions share
        // one path into the filter; includeArea is false for suggestions.
        findViewById<AppCompatAutoCompleteTextView>(ViewIds.locationInput).setOnItemClickListener { view, v, position, id ->
            val loc = placeAdapter.getPlace(position)
            val addr = Address(Locale.getDefault())
            addr.setCountryCode(loc.country)
            addr.setCountryName(loc.countryName)
            addr.setLocality(loc.city)
            addr.setLongitude(loc.longitude)
            addr.setLatitude(loc.latitude)
            applyAddress(addr, false)
        }
        // Each tap creates a new detector. Its callbacks are posted to the main looper so that the
        // dialogs and view changes they cause run on the UI thread, whatever thread delivers them.
        findViewById<ImageView>(ViewIds.pickOnMapIcon).setOnClickListener(View.OnClickListener {
            locationPicker = LocationDetector(activity)

            locationPicker?.start(object : LocationDetectorCallback {
                override fun onLocationFound(latLng: LatLng) {
                    Handler(Looper.getMainLooper()).post(Runnable {
                        // applyAddress ignores a null result, so a position that cannot be
                        // geocoded leaves the filter and the field unchanged.
                        applyAddress(GeocoderHelper.addressFor(activity, latLng), true)
                    })
                }

                override fun onPermissionDenied() {
                    Handler(Looper.getMainLooper()).post(Runnable {
                        DialogUtils.showLocationPermissionDialog(activity)
                    })
                }

                override fun onLocationUnavailable() {
                    Handler(Looper.getMainLooper()).post(Runnable {
                        DialogUtils.showErrorDialog(activity)
                    })
                }
            })
        })
        // Only gender and ages are read here; the location was already passed to the filter by
        // applyAddress when it was chosen.
        findViewById<MaterialButton>(ViewIds.applyButton).setOnClickListener(View.OnClickListener { view ->

            filter.gender = if (findViewById<RadioButton>(ViewIds.femaleRadio).isSelected) Gender.FEMALE else Gender.MALE

            // The seek bar holds the ages, so ages are taken from it and not from the label text.
            filter.minAge = findViewById<IntegerRangeSeekBar>(ViewIds.ageRangeSeekBar).getSelectedMinValue()
            filter.maxAge = findViewById<IntegerRangeSeekBar>(ViewIds.ageRangeSeekBar).getSelectedMaxValue()

            val userRepository = UserRepository(context)
            userRepository.setFilter(filter)
            dismiss()
        })
        // Runs after setContentView so the dialog spans the screen width and is only as tall as
        // its content.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Permission results are ignored until the map icon has created a detector to receive them.
     */
    fun onPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (locationPicker != null) {
            locationPicker!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Passes the address to the filter, then shows the resulting city as both the hint and the
     * text. It clears focus and hides the keyboard so the suggestion list closes. A null address
     * changes nothing.
     */
    fun applyAddress(address: Address?, includeArea: Boolean) {
        if (address != null) {
            filter.updateFromAddress(address, includeArea)
            findViewById<AppCompatAutoCompleteTextView>(ViewIds.locationInput).clearFocus()
            findViewById<AppCompatAutoCompleteTextView>(ViewIds.locationInput).setHint(filter.city)
            findViewById<AppCompatAutoCompleteTextView>(ViewIds.locationInput).setText(filter.city)
            WindowHelper.hideKeyboard(activity, activity.window)
        }
    }
}
