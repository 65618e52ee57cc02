/*
 * Receives the date chosen in the registration date picker and writes that text into the
 * RegisterActivity date-of-birth field.
 */
package com.alvira.datingapp.views

import androidx.appcompat.widget.AppCompatEditText

import app.dialogs.DialogUtils
import com.hitperformance.whatsflirt.R.id as ViewIds

class DateSelectionCallback internal constructor(private val activity: RegisterActivity) : DialogUtils.DialogFactory.DateListener {
    override fun onDateSelected(frontendDate: String) {
        activity.findViewById<AppCompatEditText>(ViewIds.act_reg_dob)
            .setText(frontendDate)
    }

}
