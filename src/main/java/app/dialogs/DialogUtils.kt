/*
 * Builds and shows a range of dialogs from one companion object, so callers reach them as
 * DialogUtils.showX(...) or through instance. Simple prompts all go through showAlert, where a
 * resource id of zero leaves a button out. Richer screens inflate a layout into a bare Dialog,
 * wire its views, stretch the window to full width and only then call show. Dialogs that start a
 * countdown or post handler work stop it in their dismiss listener, so nothing keeps running after
 * they close. Results reach callers through the small listener interfaces declared at the end.
 */
package app.dialogs

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.PaymentMethodAdapter
import app.model.CoinPackage
import app.model.User
import app.exceptions.ApiException
import com.alvira.datingapp.network.response.model.PaymentMethod
import app.profile.GifListener
import app.profile.RegistrationValidator
import app.relations.ChatRepository
import app.relations.ShopItemRepository
import app.relations.UserRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.social.ItemType
import app.state.AppContainer
import com.alvira.datingapp.views.PurchaseActivity
import com.alvira.datingapp.widgets.CircleCountdown
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.hitperformance.whatsflirt.R
import java.util.Calendar

public class DialogUtils {
  // Callback of the date picker that takes the picked day as numbers (with the device's time zone)
  interface DateSetter {
    fun setDate(year: Int, month: Int, day: Int, timeZone: String?)
  }

  companion object DialogFactory {
    /**
     * Returns the companion object itself, giving callers that want an object reference the same
     * functions as the static-style calls.
     */
    val instance: DialogFactory
      get() = this

    
    //Rotate user profile photos
    internal fun rotateUsers(
      mHandler: Handler,
      imgUser: NetworkImage,
      users: List<User>
    ) {
      // Clearing every pending message on this handler first keeps a single rotation chain alive
      // even if this is called again, so two loops never swap the image at double speed.
      mHandler.removeCallbacksAndMessages(null)
      // Picks a random user for each frame, so the list must not be empty: shuffled().get(0)
      // throws on an empty list.
      imgUser.loadImage(users.shuffled().get(0))
      // Re-posts itself every 800 ms with no end condition. The loop stops only when the handler
      // is cleared, as the random chat dialog's dismiss listener does.
      mHandler.postDelayed({
        rotateUsers(
          mHandler,
          imgUser,
          users
        )
      }, 800)
    }
    
    //Error dialog
    fun showErrorDialog(context: Context) = showAlert(context, R.string.hoppla, R.string.default_err_text, R.string.ok, null, 0, null, R.string.support, { dialog, which -> ProfileNavigator.openSupport(context) }, true)
    
    //Delete chat dialog
    fun showDeleteChatDialog(context: Context, deleteListener: DialogInterface.OnClickListener, cancelListener: DialogInterface.OnClickListener) {
      // The cancel listener is used twice: for the cancel button and, through showAlert, for a
      // back press or an outside tap.
      showAlert(context, R.string.chat_delete, R.string.chat_delete_text, R.string.chat_delete, deleteListener, R.string.cancel, cancelListener, 0, null, true)
    }
    
    //Location perm
    fun showLocationPermissionDialog(context: Context) {
      // Only the settings button has an action. Cancel just closes the dialog, and no cancel
      // listener is passed, so a dismissal is not reported to the caller.
      showAlert(context, R.string.permission_needed, R.string.permission_needed_location, R.string.settings, { dialog, which ->
        //open settings
        ProfileNavigator.openAppSettings(context)
      }, R.string.cancel, null, 0, null, true)
    }
    
    //Connection error
    fun showConnectionError(context: Context) {
      showAlert(context, R.string.connection_error_title, R.string.connection_error_text, R.string.ok, null, 0, null, 0, null, true)
    }
    
    //Update required
    fun showUpdateRequired(context: Context) {
      // Passing false for isCancelable means back presses and outside taps do not close it. The
      // store button is the only button, though like any AlertDialog button it still dismisses the
      // dialog after opening the store.
      showAlert(context, R.string.update_required_title, R.string.update_required_text, R.string.update_required_action, { dialog: DialogInterface, which: Int -> ProfileNavigator.openStore(context) }, 0, null, 0, null, false)
    }
    
    //Random user search
    fun showRandomUserNotFound(context: Context) {
      showAlert(context, R.string.random_user_not_found_title, R.string.random_user_not_found_text, R.string.ok, null, 0, null, 0, null, true)
    }
    
    //Item Chooser dialog
    fun showChoiceDialog(context: Context, title: String, buttons: ArrayList<String>, listener: ItemSelectListener) {
      val builder = AlertDialog.Builder(context)
      builder.setTitle(title)
      val finalItems = buttons.toTypedArray()
      // The adapter hands back a position. It is mapped back to the label text, so listeners
      // receive the string rather than the index.
      builder.setItems(finalItems) { dialog: DialogInterface?, which: Int ->
        if (which < finalItems.size) {
          listener.onItemSelected(finalItems.get(which))
        }
      }
      builder.create().show()
    }
    
    //Bonus dialog
    fun showBonusDialog(activity: Activity, info: CoinPackage, showClose: Boolean, listener: ActionListener? = null, dismissListener: DialogInterface.OnDismissListener? = null) {
      // Showing a dialog on a finishing activity is skipped altogether, so neither the dialog nor
      // its countdown timer is created.
      if (activity.isFinishing) {
        return
      }
      val dialog = Dialog(activity)
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.setContentView(R.layout.dialog_bonus)
      dialog.setCanceledOnTouchOutside(true)
      //init views
      (dialog.findViewById<View>(ViewIds.dlg_bonus_short_text) as AppCompatTextView).setText(info.shortDescription)
      (dialog.findViewById<View>(ViewIds.dlg_bonus_description) as AppCompatTextView).setText(info.description)
      (dialog.findViewById<View>(ViewIds.dlg_bonus_badge) as AppCompatTextView).setText(info.badgeText)
      
      (dialog.findViewById<View>(ViewIds.dlg_bonus_button) as MaterialButton).setText(info.footerText)
      
      (dialog.findViewById<View>(ViewIds.dlg_bonus_image) as NetworkImage).setImageUrlOrHide(info.title)
      //countdown
      var t: CountDownTimer? = null
      // A countdown runs only for a deadline still in the future. For example, a timestamp 90 000
      // ms ahead gives a restTime of about 90 000 ms. A past or zero timestamp hides both the
      // countdown and its label.
      if (info.timestamp > System.currentTimeMillis()) {
        val restTime = info.timestamp - System.currentTimeMillis()
        t = CountdownDialogTimer(activity, (dialog.findViewById<View>(ViewIds.dlg_bonus_countdown) as TextView), listener, dialog, restTime)
        t.start()
      } else {
        (dialog.findViewById<View>(ViewIds.dlg_bonus_countdown) as TextView).setVisibility(View.GONE)
        (dialog.findViewById<View>(ViewIds.dlg_bonus_countdown_label) as TextView).setVisibility(View.GONE)
      }
      // The close control is not cancel: it first fires listener.onAction and then dismisses.
      // Without showClose the user can still leave by tapping outside, which skips onAction.
      val btnClose = dialog.findViewById<View>(ViewIds.dlg_bonus_close) as TextView
      if (showClose) {
        btnClose.setOnClickListener(View.OnClickListener { v: View? ->
          if (listener != null) listener.onAction()
          dialog.dismiss()
        })
      } else {
        btnClose.setVisibility(View.GONE)
      }
      (dialog.findViewById<View>(ViewIds.dlg_bonus_button) as MaterialButton).setOnClickListener(View.OnClickListener { v: View? ->
        if (!TextUtils.isEmpty(info.priceLabel)) {
          PurchaseActivity.startWithSku(activity, info.priceLabel)
        } else {
          PurchaseActivity.start(activity)
        }
        dialog.dismiss()
      })
      // The timer is copied into a val so the dismiss lambda can capture it. Cancelling it there
      // stops ticks into a closed dialog, however the dialog was closed.
      val finalT: CountDownTimer? = t
      // This is the only dismiss listener the dialog keeps, so the caller's dismissListener is
      // chained here after the timer is cancelled rather than set on the dialog directly.
      dialog.setOnDismissListener { dialogInterface: DialogInterface? ->
        if (finalT != null) {
          finalT.cancel()
        }
        if (dismissListener != null)
          dismissListener.onDismiss(dialogInterface)
      }
      // The window size has to be set after setContentView and before show. Width fills the screen
      // while height follows the content; the same steps recur in the other layout-based dialogs.
      val window = dialog.getWindow()
      if (window != null) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
      }
      dialog.show()
    }
    
    //Payment method picker
    fun showMethodPicker(context: Context, methods: List<PaymentMethod>, listener: MethodSelectionListener) {
      val dialog = Dialog(context)
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.setContentView(R.layout.dialog_choose)
      dialog.setCanceledOnTouchOutside(true)
      
      val recyclerView = dialog.findViewById<View>(R.id.dlg_choose_listView) as RecyclerView
      // A grid with a span count of 1 lays the methods out as a single-column list.
      recyclerView.setLayoutManager(GridLayoutManager(context, 1))
      // The selection listener is wrapped together with the dialog, so choosing a method can also
      // close the picker.
      recyclerView.setAdapter(PaymentMethodAdapter(context, methods, MethodSelectListener(listener, dialog)))
      
      val window = dialog.getWindow()
      if (window != null) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
      }
      //show
      dialog.show()
    }
    
    //Gift picker
    fun showGiftPicker(context: Context, listener: GifListener) {
      // No dialog appears here. The gift items are fetched first, and whatever is shown happens
      // later in the callback, which keeps the context and the caller's listener.
      ShopItemRepository(context).fetchItems(ItemType.GIFT, ChooserDialogCallback(context, listener))
    }
    
    //Check Network ...
    fun showNetworkOrGenericError(context: Context, error: Exception?) {
      // Only an ApiException counts as a connection problem. Any other exception, or null, falls
      // back to the generic error dialog.
      if (error != null && error is ApiException) {
        showConnectionError(context)
      } else {
        showErrorDialog(context)
      }
    }
    
    //DOI
    fun showDoiDialog(activity: Activity, dismissListener: DialogInterface.OnDismissListener?) {
      //Prepare dialog
      if (activity.isFinishing) {
        return
      }
      val doiDialog = Dialog(activity)
      doiDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      doiDialog.setContentView(R.layout.dialog_doi)
      doiDialog.setCanceledOnTouchOutside(true)
      doiDialog.setOnDismissListener(dismissListener)
      
      // The container is refreshed before doiBonusCoins is read, so the bonus amount shown comes
      // from the refreshed state.
      val container = AppContainer.get(activity)
      container.refresh()
      val oldCoins = container.doiBonusCoins
      val userRepository = UserRepository(activity)
      // Requires a signed-in user. The non-null assertion throws if currentUser is null.
      val user = userRepository.currentUser!!
      
      (doiDialog.findViewById<View>(ViewIds.dlg_doi_email) as AppCompatTextView).setText(user.email)
      (doiDialog.findViewById<View>(ViewIds.dlg_doi_benefit) as AppCompatTextView).setText(activity.getString(R.string.dialog_doi_benefit3).replace(activity.getString(R.string.placeholder_coins), oldCoins.toString()))
      // With zero or negative bonus coins the benefit line is hidden. That way no "0 coins" text
      // is shown, though the placeholder was already replaced just above.
      if (oldCoins <= 0) (doiDialog.findViewById<View>(ViewIds.dlg_doi_benefit) as AppCompatTextView).setVisibility(View.GONE)
      val btnEmailOk = doiDialog.findViewById<View>(ViewIds.dlg_doi_btn_email_ok) as MaterialButton
      val tvEmailAwait = doiDialog.findViewById<View>(ViewIds.dlg_doi_email_await) as AppCompatTextView
      tvEmailAwait.setVisibility(View.GONE)
      // The account check is sent at most once per dialog. The button is disabled and its listener
      // removed, then the waiting notice is revealed.
      btnEmailOk.setOnClickListener { v: View? ->
        userRepository.checkAccountState(null)
        btnEmailOk.setEnabled(false)
        btnEmailOk.setOnClickListener(null)
        tvEmailAwait.setVisibility(View.VISIBLE)
      }
      val btnEmailSave = doiDialog.findViewById<View>(ViewIds.dlg_doi_btn_email_save) as MaterialButton
      val tvEmailWarning = doiDialog.findViewById<View>(ViewIds.dlg_doi_email_warning) as AppCompatTextView
      val inputEmail = doiDialog.findViewById<View>(ViewIds.dlg_doi_input_email) as AppCompatEditText
      val layoutEmail = doiDialog.findViewById<View>(ViewIds.dlg_doi_layout_email) as TextInputLayout
      tvEmailWarning.setVisibility(View.GONE)
      btnEmailSave.setOnClickListener { v: View? ->
        //validation
        val emailValidation = RegistrationValidator.emailErrors(inputEmail.getText().toString())
        // An empty error list means the address passed validation. Only then is it written into
        // the cached user object and sent with updateUser.
        if (emailValidation.isEmpty()) {
          //save user details
          user.email = inputEmail.getText().toString()
          // Saving is disabled while the update is in flight. The button is handed to
          // SubmitCallback along with the warning text and the input layout.
          btnEmailSave.setEnabled(false)
          userRepository.updateUser(user, SubmitCallback(tvEmailWarning, btnEmailSave, activity, layoutEmail))
        } else {
          val emailValidationId = RegistrationValidator.emailErrorResId(emailValidation)
          // Only a positive resource id is shown as the field error. A zero result leaves the
          // input without a message.
          if (emailValidationId > 0) {
            layoutEmail.setError(activity.getString(emailValidationId))
          }
        }
      }
      
      //set size
      val window = doiDialog.getWindow()
      if (window != null) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
      }
      //show
      doiDialog.show()
    }
    
    //football info dialog
    fun showFootballInfo(context: Context) {
      val dialog = Dialog(context)
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.setContentView(R.layout.dialog_bonus_football_info)
      dialog.setCanceledOnTouchOutside(true)
      val tvCard = dialog.findViewById<View>(ViewIds.dlg_football_text) as AppCompatTextView
      
      tvCard.setText(TextSpans.highlightCoins(context, context.getString(R.string.bonus_football_info_text1)))
      // A dark appearance swaps in the dark artwork; otherwise the layout's default image stays.
      if (AppContainer.get(context).appearance().isDark()) {
        (dialog.findViewById<View>(ViewIds.dlg_football_image) as AppCompatImageView).setImageResource(R.mipmap.football_dark)
      }
      val btnOk = dialog.findViewById<View>(ViewIds.dlg_football_btn_ok) as Button
      btnOk.setOnClickListener(View.OnClickListener { v: View? -> dialog.dismiss() })
      
      //set size
      val window = dialog.getWindow()
      if (window != null) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
      }
      //show
      dialog.show()
    }
    
    //Random chat dialog
    fun showRandomChatDialog(context: Context, listener: NavigatorListener) {
      val dialog = Dialog(context)
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.setContentView(R.layout.dialog_random_chat)
      dialog.setCanceledOnTouchOutside(true)
      val countdownView = dialog.findViewById<View>(ViewIds.dlg_random_countdown) as CircleCountdown
      val tvDesc = dialog.findViewById<View>(ViewIds.dlg_random_text) as AppCompatTextView
      val imgVu = dialog.findViewById<View>(ViewIds.dlg_random_image) as NetworkImage
      tvDesc.setText(R.string.search_start)
      // Two main-looper handlers keep two jobs apart: one carries the search callback's work and
      // one the photo work, so each can be cleared on its own.
      val mHandler = Handler(Looper.getMainLooper())
      val mUserHandler = Handler(Looper.getMainLooper())
      // Every dismissal, whether from a button, outside tap or back press, resets the countdown,
      // clears both handlers and calls listener.cancel. So the caller is told of a cancel even
      // after a dismissal that follows a successful search.
      dialog.setOnDismissListener { dialogInterface: DialogInterface? ->
        if (countdownView != null) countdownView.reset()
        mHandler.removeCallbacksAndMessages(null)
        mUserHandler.removeCallbacksAndMessages(null)
        listener.cancel()
      }
      // The spinner starts before the candidates load, so the dialog shows activity while the
      // repository works.
      countdownView.startSpinning()
      //load random chat candidates
      ChatRepository(context).loadCandidates(RandomUserCallback(mUserHandler, mHandler, context, imgVu, tvDesc, countdownView, listener, dialog), UserListCallback(mHandler, imgVu))
      
      //set size
      val window = dialog.getWindow()
      if (window != null) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
      }
      //show
      dialog.show()
    }
    
    //Rating dialog
    fun showRatingDialog(context: Context) {
      
      //Create dialog
      val dialog = Dialog(context)
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      dialog.setContentView(R.layout.dialog_rating)
      dialog.setCanceledOnTouchOutside(true)
      (dialog.findViewById<View>(R.id.dlg_rating_btno) as TextView).setOnClickListener { v: View? ->
        val container = AppContainer.get(context)
        // "Never" turns the prompt off for good and saves it at once. "Later" below only dismisses
        // and leaves the prompt enabled.
        container.preferences().setRatePromptEnabled(false)
        container.save()
        dialog.dismiss()
      }
      (dialog.findViewById<View>(R.id.dlg_rating_btlater) as TextView).setOnClickListener { v: View? -> dialog.dismiss() }
      val btnRate = dialog.findViewById<TextView>(R.id.dlg_rating_btrate)
      
      //reveal only if rated
      val rateBar = dialog.findViewById<RatingBar>(R.id.dlg_rating_rateBar)
      // A one-element array gives the rating and button lambdas one shared mutable flag.
      val isRateEnabled = booleanArrayOf(false)
      // The rate button ignores taps until the user has chosen a rating above zero, which the
      // rating bar listener signals.
      btnRate.setOnClickListener { v: View? ->
        if (isRateEnabled[0]) {
          val container = AppContainer.get(context)
          container.preferences().setRatePromptEnabled(false)
          // The float rating is truncated, so a half-star value such as 3.5 is stored as 3.
          container.preferences().setRating(rateBar.getRating().toInt())
          container.save()
          dialog.dismiss()
          
          //Push rating to profile
          UserRepository(context).setUserStatus(container.preferences().getRating())
          
          //open store for good ratings
          if (container.preferences().getRating() >= 4) {
            // Only ratings of 4 or more lead to the store. Lower ratings are still saved and
            // pushed to the profile.
            ProfileNavigator.openStore(context)
          }
        }
      }
      //activate
      rateBar.setOnRatingBarChangeListener { ratingBar: RatingBar?, rating: Float, fromUser: Boolean ->
        if (fromUser && rating > 0) {
          // Only changes made by the user count, so a rating set from code cannot enable the
          // button. The accent colour marks it as active.
          isRateEnabled[0] = true
          btnRate.setTextColor(ContextCompat.getColor(context, R.color.accent))
        }
      }
      (dialog.findViewById<View>(R.id.dlg_rating_title) as TextView)
          .setText(Regex(context.getString(R.string.placeholder_app_name)).replace(
              context.getString(R.string.rate_app_title),
              context.getString(R.string.app_name)
          ))
      (dialog.findViewById<View>(R.id.dlg_rating_text) as TextView)
          .setText(Regex(context.getString(R.string.placeholder_app_name)).replace(
              context.getString(R.string.rate_app_text),
              context.getString(R.string.app_name)
          ))
      // The placeholder string is used as a regular expression and the app name as its
      // replacement, so regex symbols in either text take on regex meaning. The DOI dialog uses a
      // plain String.replace instead.
      btnRate.setText(Regex(context.getString(R.string.placeholder_app_name)).replace(
          context.getString(R.string.rate_app_bt_rate),
          context.getString(R.string.app_name)
      ))
      dialog.show()
    }
    
    //region Alert framework
    fun showAlert(context: Context, title: Int, message: Int, btnPosTitle: Int? = 0, listenerOk: DialogInterface.OnClickListener? = null, btnNegTitle: Int? = 0, listenerNo: DialogInterface.OnClickListener? = null, btnNeutralTitle: Int? = 0, listenerNeutral: DialogInterface.OnClickListener? = null, isCancelable: Boolean = true) {
      // Any exception while building or showing the alert is only logged. The caller gets no
      // signal that nothing appeared.
      try {
        //invoke dialog
        val builder = AlertDialog.Builder(context)
            .setTitle(context.getString(title))
            .setMessage(context.getString(message))
        // A null or zero title id leaves that button out, which is why callers pass 0 with a null
        // listener for buttons they do not want.
        if (btnPosTitle != null && btnPosTitle > 0) builder.setPositiveButton(btnPosTitle, listenerOk)
        if (btnNegTitle != null && btnNegTitle > 0) builder.setNegativeButton(btnNegTitle, listenerNo)
        // A cancel by back press or outside tap is routed to the negative listener as if
        // BUTTON_NEGATIVE had been pressed. Callers therefore see one path for "no" and for
        // "cancel".
        if (listenerNo != null) builder.setOnCancelListener { dialog -> listenerNo.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
        if (btnNeutralTitle != null && btnNeutralTitle > 0) builder.setNeutralButton(btnNeutralTitle, listenerNeutral)
        // With false, neither back nor outside taps close the dialog. Only the buttons do, and the
        // cancel listener above is never triggered.
        builder.setCancelable(isCancelable)
        builder.show()
      } catch (e: Exception) {
        Log.e("DialogUtils", "Cannot create Dialog: $e")
      }
    }
    
    //Block Dialog
    fun showBlockConfirm(context: Context, blockListener: DialogInterface.OnClickListener) {
      // Block confirmation has no cancel listener, so declining or cancelling reaches the caller
      // only as the absence of a blockListener call.
      showAlert(context, R.string.block, R.string.block_user_question, R.string.ok, blockListener, R.string.cancel, null, 0, null, true)
    }
    
    //Save changes dialog
    fun showSaveChanges(context: Context, saveListener: DialogInterface.OnClickListener, cancelListener: DialogInterface.OnClickListener) {
      showAlert(context, R.string.save_changed, R.string.save_changed_text, R.string.yes, saveListener, R.string.no, cancelListener, 0, null, true)
    }
    
    //date picker
    fun showDatePicker(context: Context, frontendDate: String, listener: DateListener) {
      //date picker
      val today = Calendar.getInstance()
      if (!frontendDate.isBlank()) {
        // A non-blank date is parsed in the short frontend format to seed the picker. A blank one
        // defaults to today's day and month in the year 25 years back.
        today.setTimeInMillis(DateUtils.parseToMillis(frontendDate, DateFormat.FRONTEND_DATE_SHORT))
      } else {
        today[Calendar.YEAR] = today[Calendar.YEAR] - 25
      }
      val year = today[Calendar.YEAR]
      // Calendar months are zero-based, so January is 0, which is what DatePickerDialog expects.
      val month = today[Calendar.MONTH]
      val day = today[Calendar.DAY_OF_MONTH]
      
      //Listener
      val dateSetListener = DatePickerDialog.OnDateSetListener { datePicker, Year, Month, Day ->
        today.set(Year, Month, Day, 0, 0, 0)
        // The same Calendar is reused for the result. set changes date, hour, minute and second
        // but leaves milliseconds as they were, and the result goes back as a string formatted
        // with FRONTEND_DATE_SHORT.
        listener.onDateSelected(DateUtils.formatRelativeDate(context, today.getTimeInMillis(), DateFormat.FRONTEND_DATE_SHORT))
      }
      //Show date picker
      DatePickerDialog(context, dateSetListener, year, month, day).show()
    }
    
    //date picker handing back the day as numbers
    fun showDatePicker(context: Context, frontendDate: String, setter: DateSetter) {
      // The initial date is chosen the same way as in the DateListener variant: either the parsed
      // frontend date or 25 years before today.
      val today = Calendar.getInstance()
      if (!frontendDate.isBlank()) {
        today.setTimeInMillis(DateUtils.parseToMillis(frontendDate, DateFormat.FRONTEND_DATE_SHORT))
      } else {
        today[Calendar.YEAR] = today[Calendar.YEAR] - 25
      }
      // The picked values go straight to the setter, so month stays zero-based. The offset is read
      // from DateUtils at the moment the date is set.
      DatePickerDialog(context, { datePicker, year, month, day ->
        setter.setDate(year, month, day, DateUtils.getTimeZoneOffset())
      }, today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH]).show()
    }
    
    //endregion
    
    //Interfaces
    interface ItemSelectListener {
      /**
       * Receives the label text of the tapped entry, not its position.
       */
      fun onItemSelected(item: String?)
    }
    
    //Random chat search listener
    interface NavigatorListener {
      fun onUserFound(user: User)
      fun onNotFound()
      /**
       * Called from the random chat dialog's dismiss listener on every close of that dialog.
       */
      fun cancel()
    }
    
    //Select listener
    interface MethodSelectionListener {
      fun onMethodSelected(method: PaymentMethod)
    }
    
    //Close listener
    interface ActionListener {
      /**
       * Fired from the bonus dialog's close button before the dialog is dismissed.
       */
      fun onAction()
    }
    
    //Date selection listener
    interface DateListener {
      /**
       * Receives the picked day already formatted as a string, not as separate numbers.
       */
      fun onDateSelected(currentDate: String)
    }
  }
}
