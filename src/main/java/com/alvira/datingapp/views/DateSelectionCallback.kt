package com.alvira.datingapp.views

import androidx.appcompat.widget.AppCompatEditText

import app.dialogs.DialogUtils
import app.resources2.ViewIds

class DateSelectionCallback internal constructor(private val activity: RegisterActivity) : DialogUtils.Companion.DateListener {
    override fun onDateSelected(frontendDate: String) {
        activity.findViewById<AppCompatEditText>(ViewIds.act_reg_dob)
            .setText(frontendDate)
    }

}
