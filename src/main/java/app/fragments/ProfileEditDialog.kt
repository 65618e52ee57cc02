/*
 * Dialog that either lets the user pick values of one ProfileAttribute from a list or asks for
 * text, optionally as two password fields. The constructor chosen decides the mode: the first one
 * sets selectionType, and onCreate then builds the list, while otherwise it sets up the text
 * fields. On confirm, submit closes the dialog and hands the result to the InputListener through
 * the callback that matches the mode.
 */
package app.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.AboutMeSelectAdapter
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.google.android.material.button.MaterialButton
import com.hitperformance.whatsflirt.R
import app.social.ProfileAttribute

class ProfileEditDialog : Dialog {

    /**
     * A non-null value selects list mode. It is set only by the first constructor, which also sets
     * selectedKeys.
     */
    private var selectionType: ProfileAttribute? = null
    private var selectedKeys: ArrayList<String>? = null
    /**
     * Assigned only in setupSelectionList, and submit reads it only when selectionType is set, so
     * text mode never touches it.
     */
    private lateinit var adapter: AboutMeSelectAdapter
    private var listener: InputListener? = null
    private var text: String? = null
    private var messageResId: Int = 0
    private var passwordMode: Boolean = false

    constructor (
        context: Context,
        type: ProfileAttribute,
        selectedKeys: ArrayList<String>,
        listener: InputListener
    ) : super(context) {
        selectionType = type
        this.selectedKeys = selectedKeys
        this.listener = listener
    }

    constructor (
        context: Context,
        text: String,
        message : Int,
        passwordMode : Boolean,
        listener: InputListener
    ) : super(context) {
        this.text = text
        messageResId = message
        this.passwordMode = passwordMode
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_select_aboutme)

        // Applied after setContentView so the dialog fills the screen width and is only as tall as
        // its content.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        if (selectionType != null) setupSelectionList() // show options
        else setupTextFields() // show text input

        findViewById<MaterialButton>(ViewIds.N4).setOnClickListener { submit() }
        findViewById<MaterialButton>(ViewIds.I4).setOnClickListener { this.dismiss() }
    }

    private fun submit() {
        // Closes the dialog before reporting. List mode passes the adapter's current keys. Text
        // mode passes both fields in order K4, L4, and K4 is read even when it is hidden outside
        // password mode.
        this.dismiss()
        selectionType?.let {
            listener?.onSelectionChanged(
                it,
                adapter.selectedKeys
            )
        } ?: kotlin.run {
            listener?.onInputConfirmed(
                findViewById<EditText>(ViewIds.K4).text.toString(),
                findViewById<EditText>(ViewIds.L4).text.toString()
            )
        }
    }

    private fun setupSelectionList() {
        findViewById<TextView>(ViewIds.J4).visibility = View.GONE
        findViewById<EditText>(ViewIds.K4).visibility = View.GONE
        findViewById<EditText>(ViewIds.L4).visibility = View.GONE

        context?.let { context ->
            val keyValues = ProfileAttribute.getSelectionMap(context, selectionType!!)

            val layoutManager = LinearLayoutManager(context)
                 findViewById<RecyclerView>(ViewIds.M4).layoutManager = layoutManager
              // The attribute's multiselect flag decides whether the adapter allows more than one
              // key.
              adapter = AboutMeSelectAdapter(
                context,
                keyValues,
                selectedKeys!!,
                selectionType!!.multiselect
            )
               findViewById<RecyclerView>(ViewIds.M4)?.adapter = adapter
        }
    }

    private fun setupTextFields() {
        findViewById<RecyclerView>(ViewIds.M4).visibility = View.GONE

        // In password mode both fields are masked and hinted as current and new password.
        // Otherwise K4 is hidden and only L4 is used, prefilled with the given text.
        if (passwordMode) {
            findViewById<EditText>(ViewIds.K4).setHint(R.string.password)
            findViewById<EditText>(ViewIds.L4).setHint(R.string.new_password)
            findViewById<EditText>(ViewIds.K4).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            findViewById<EditText>(ViewIds.L4).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else findViewById<EditText>(ViewIds.K4).visibility = View.GONE

        findViewById<EditText>(ViewIds.L4).setText(text)

        // A message id of 0, the value the list constructor leaves, hides the message view.
        if (messageResId > 0) {
            findViewById<TextView>(ViewIds.J4).setText(messageResId)
        } else findViewById<TextView>(ViewIds.J4).visibility = View.GONE


        (if (passwordMode) findViewById<EditText>(ViewIds.K4) else findViewById<EditText>(ViewIds.L4)).requestFocus()

    }
}
