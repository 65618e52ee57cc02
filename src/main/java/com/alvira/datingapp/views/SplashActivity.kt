/*
 * Acts as the app's entry screen. It picks one of three splash layouts from the view settings,
 * wires the social-login, login, register and legal-text buttons, and starts loading the settings
 * and then the current user each time the screen starts. All visual state goes through
 * updateStatus, which applies the shared status field to whichever layout was set, so the layout
 * choice in onCreate must come before any status change. Login attempts share the loginPending
 * flag so only one runs at a time. Login and register open as an embedded fragment, a dialog, or a
 * separate activity.
 */
package com.alvira.datingapp.views

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import app.dialog.LoginDialog
import app.dialogs.DialogUtils
import app.dialogs.PremiumChecker
import app.fragments.LoginCallback
import app.fragments.LoginRegisterFragment
import app.fragments.SplashStatus
import app.model.AdTracking
import com.alvira.datingapp.storage.model.ViewSettings
import app.model.User
import app.profile.Animatable
import app.profile.LayoutAnimator
import app.profile.SplashSlideshow
import app.profile.UserPreviewAnimator
import app.relations.AdTrackingRepository
import app.relations.ResultCallback
import app.relations.UserRepository
import com.hitperformance.whatsflirt.R.id as ViewIds

import com.alvira.datingapp.widgets.RoundActionButton
import com.google.android.material.button.MaterialButton
import com.hitperformance.whatsflirt.R

import app.social.Gender
import app.auth.AuthProvider
import app.links.LegalDocument

class SplashActivity: BaseSplashActivity() {

    companion object

    /**
     * Created in onCreate before onStart runs, because verifyServicesAndLoad and fetchAdId both
     * use it.
     */
    protected lateinit var clientManager: AdTrackingRepository
    /**
     * Starts as DEFAULT, so a DEFAULT update before anything else changes nothing; the first
     * visible change is LOADING from onStart.
     */
    private var status: SplashStatus = SplashStatus.DEFAULT
    /**
     * Holds the login/register fragment last opened, whether in a container or a dialog;
     * onBackPressed checks isAdded on it to decide whether back returns to the buttons.
     */
    private var loginFragment: LoginRegisterFragment? = null
    /**
     * Stays null when showTopUser is false, which is why every use is a null-safe call.
     */
    private var slideAnimator: Animatable? = null
    /**
     * Only the image layout creates a slideshow; it stays null for the other two layouts.
     */
    private var imageSlideshow: SplashSlideshow? = null
    /**
     * Kept so the fragment's login callback can dismiss the dialog once a user arrives.
     */
    protected var loginDialog: LoginDialog? = null
    /**
     * Blocks a second login while one is running; it is set just before the provider call and
     * cleared in both the finish and the result callbacks.
     */
    private var loginPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before any content is added, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        this.clientManager = AdTrackingRepository(this)

        // Old splash takes priority over image splash, and the alternative layout is the fallback;
        // updateStatus, openAuthFlow and updateSocialButtons repeat this order so they look up IDs
        // from the layout set here.
        if(appSettings().isOldSplash())
            showDefaultLayout(savedInstanceState)
        else if(appSettings().isImageSplash())
            showImagesLayout(savedInstanceState)
        else
            showAlternativeLayout(savedInstanceState)

        // Auto login runs unless the intent carries isLogout true; a missing intent or a missing
        // extra counts as not logging out.
        if (intent?.getBooleanExtra("isLogout", false) != true &&
            appSettings().showGoogleLogin(this)
        ) {
            // isAutoLogin is true, so startLogin calls autoLogin instead of loginWithProvider with
            // GOOGLE.
            startLogin(AuthProvider.GOOGLE, true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Animations stop while the screen is paused, and onResume restarts them.
        slideAnimator?.stop()
        imageSlideshow?.pause()
    }

    override fun onResume() {
        super.onResume()
        slideAnimator?.start()
        imageSlideshow?.resume()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the screen returns to the foreground, so settings and user are
        // loaded again each time, not only on creation.
        verifyServicesAndLoad()
    }

    private fun showAlternativeLayout(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.activity_splash_alternative)
        if(appSettings().showTopUser()) {
            this.slideAnimator = UserPreviewAnimator(this,
                    findViewById(ViewIds.altnvIcon), findViewById(ViewIds.altnvAppName),
                    findViewById(ViewIds.altnvTopUserImage), findViewById(ViewIds.altnvTopUserName))
        }
        bindButtons(
                findViewById(ViewIds.altnvIcon), findViewById(ViewIds.altnvAppName),
                findViewById(ViewIds.altnvFacebook), findViewById(ViewIds.altnvGoogle),
                findViewById(ViewIds.altnvPaypal), findViewById(ViewIds.altnvLogin),
                findViewById(ViewIds.altnvRegister),
                findViewById(ViewIds.altnvTermsOfService),
                findViewById(ViewIds.altnvPrivacyPolicy)
        )
    }

    private fun showImagesLayout(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.activity_splash_images)
        if(appSettings().showTopUser()) {
            this.slideAnimator = UserPreviewAnimator(this,
                    findViewById(ViewIds.imgIcon), findViewById(ViewIds.imgAppName),
                    findViewById(ViewIds.imgTopUserImage), findViewById(ViewIds.imgTopUserName))
        }
        // The slideshow gets two background image views.
        this.imageSlideshow = SplashSlideshow(this,
                findViewById(ViewIds.imgBackgroundImage1),
                findViewById(ViewIds.imgBackgroundImage2))
        bindButtons(
                findViewById(ViewIds.imgIcon), findViewById(ViewIds.imgAppName),
                findViewById(ViewIds.imgFacebook), findViewById(ViewIds.imgGoogle),
                findViewById(ViewIds.imgPaypal), findViewById(ViewIds.imgLogin),
                findViewById(ViewIds.imgRegister),
                findViewById(ViewIds.imgTermsOfService),
                findViewById(ViewIds.imgPrivacyPolicy)
        )
    }

    private fun showDefaultLayout(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.activity_splash)

        if(appSettings().showTopUser()) {
            this.slideAnimator = LayoutAnimator(
                this, findViewById(ViewIds.imageContainer1), findViewById(ViewIds.imageContainer2))
        }

        // The old layout has no register button, so null is passed; registering starts from the
        // gender buttons below instead.
        bindButtons(
                findViewById(ViewIds.icon), findViewById(ViewIds.name),
                findViewById(ViewIds.facebook), findViewById(ViewIds.google),
                findViewById(ViewIds.paypal), findViewById(ViewIds.login),
                null,
                findViewById(ViewIds.termsOfService),
                findViewById(ViewIds.privacyPolicy)
        )

        // Each gender button opens the register flow with a new User whose gender is already set.
        findViewById<RoundActionButton>(ViewIds.maleButton).setOnClickListener {
            openAuthFlow(true, User().apply { gender = Gender.MALE })
        }
        findViewById<RoundActionButton>(ViewIds.femaleButton).setOnClickListener {
            openAuthFlow(true, User().apply { gender = Gender.FEMALE })
        }
    }

    /**
     * Maps the status to view states. LOADING shows the progress bar, stops the animator, hides
     * the icon at bias 0.3 and keeps the content visible. FRAGMENT moves the icon to bias 0.0,
     * hides it and the content, and shows the fragment container. DEFAULT shows the icon and
     * content and restarts the animator.
     */
    private fun applyAlternativeLayoutStatus(status: SplashStatus) {
        findViewById<ProgressBar>(ViewIds.altnvProgressBar)
                .visibility = if(status == SplashStatus.LOADING) View.VISIBLE else View.GONE

        if(status == SplashStatus.DEFAULT) {
            slideAnimator?.start()
        } else {
            slideAnimator?.stop()
        }

        // The changed params are assigned back to the view so the new vertical bias takes effect.
        val params = findViewById<ImageView>(ViewIds.altnvIcon)
                .layoutParams as ConstraintLayout.LayoutParams
        params.verticalBias = if(status == SplashStatus.FRAGMENT) 0.0f else 0.3f
        findViewById<ImageView>(ViewIds.altnvIcon).layoutParams = params
        findViewById<ImageView>(ViewIds.altnvIcon).visibility =
                if(status == SplashStatus.DEFAULT) View.VISIBLE else View.GONE

        findViewById<FrameLayout>(ViewIds.altnvFragmentContainer).visibility =
                if(status == SplashStatus.FRAGMENT) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(ViewIds.altnvContent).visibility =
                if(status == SplashStatus.FRAGMENT) View.GONE else View.VISIBLE

        // Reads the visibility set just above: the content fades to 1 unless the status is
        // FRAGMENT, in which case it fades to 0, each after a 100 ms delay.
        findViewById<LinearLayout>(ViewIds.altnvContent)
                .animate()
                .alpha(
                        if(findViewById<LinearLayout>(ViewIds.altnvContent).visibility != View.GONE)
                            1.0f else 0.0f
                )
                .setStartDelay(100)
                .start()
    }

    /**
     * Applies the same status mapping as the alternative layout, using the image layout's view
     * IDs.
     */
    private fun applyImagesLayoutStatus(status: SplashStatus) {
        findViewById<ProgressBar>(ViewIds.imgProgressBar)
                .visibility = if(status == SplashStatus.LOADING) View.VISIBLE else View.GONE

        if(status == SplashStatus.DEFAULT) {
            slideAnimator?.start()
        } else {
            slideAnimator?.stop()
        }

        val params = findViewById<ImageView>(ViewIds.imgIcon)
                .layoutParams as ConstraintLayout.LayoutParams
        params.verticalBias = if(status == SplashStatus.FRAGMENT) 0.0f else 0.3f
        findViewById<ImageView>(ViewIds.imgIcon).layoutParams = params
        findViewById<ImageView>(ViewIds.imgIcon).visibility =
                if(status == SplashStatus.DEFAULT) View.VISIBLE else View.GONE

        findViewById<FrameLayout>(ViewIds.imgFragmentContainer).visibility =
                if(status == SplashStatus.FRAGMENT) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(ViewIds.imgContent).visibility =
                if(status == SplashStatus.FRAGMENT) View.GONE else View.VISIBLE

        findViewById<LinearLayout>(ViewIds.imgContent)
                .animate()
                .alpha(
                        if(findViewById<LinearLayout>(ViewIds.imgContent).visibility != View.GONE)
                            1.0f else 0.0f
                )
                .setStartDelay(100)
                .start()
    }

    /**
     * The old layout only toggles between the progress bar and the content, so FRAGMENT looks the
     * same as DEFAULT here.
     */
    private fun setLoadingVisible(visible: Boolean) {
        findViewById<ProgressBar>(ViewIds.progressBar)
                .visibility = if(visible) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(ViewIds.content).visibility =
                if(visible) View.GONE else View.VISIBLE
    }

    /**
     * Picks the flow in this order. With isRegisterFragment set and a non-old splash, the fragment
     * is embedded. Otherwise, with isRegisterDialog, it is shown in a dialog. Otherwise a login
     * tap starts LoginActivity and a register tap starts RegisterActivity with startUser.
     */
    private fun openAuthFlow(isRegister: Boolean, startUser: User) {
        if (appSettings().isRegisterFragment() && !appSettings().isOldSplash()) {
            val fragment = LoginRegisterFragment()
            loginFragment = fragment
            fragment.configure(
                listener = object : LoginCallback {
                    override fun onLoggedIn(user: User) {
                        onUserLoaded(user)
                    }
                },
                isRegister = isRegister,
                user = startUser,
            )
            // The container is chosen with the same image/alternative check used when the layout
            // was set. State loss is allowed, so the commit does not throw after state has been
            // saved.
            supportFragmentManager.beginTransaction()
                .replace(
                    findViewById<FrameLayout>(
                        if(appSettings().isImageSplash())
                            ViewIds.imgFragmentContainer else ViewIds.altnvFragmentContainer
                    ).id,
                    fragment
                )
                .commitAllowingStateLoss()
            // FRAGMENT hides the buttons and shows the container that now holds the fragment.
            updateStatus(SplashStatus.FRAGMENT)
        } else if (appSettings().isRegisterDialog()) {
            val fragment = LoginRegisterFragment()
            loginFragment = fragment
            fragment.configure(
                listener = object : LoginCallback {
                    override fun onLoggedIn(user: User) {
                        // The dialog is closed and its reference cleared before the user is handed
                        // on.
                        loginDialog?.dismiss()
                        loginDialog = null
                        onUserLoaded(user)
                    }
                },
                isRegister = isRegister,
                user = startUser,
            )
            loginDialog = LoginDialog(fragment).apply {
                show(this@SplashActivity.supportFragmentManager, "dialog")
            }
        } else if (!isRegister) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            RegisterActivity.start(this, startUser)
        }
    }

    /**
     * Layout-independent wiring: each layout passes its own views, and register may be null.
     */
    private fun bindButtons(
            icon: ImageView,
            appName: TextView,
            facebook: View,
            google: View,
            paypal: View,
            login: View,
            register: View?,
            termsOfService: TextView, 
            privacyPolicy: TextView
    ) {
        facebook.setOnClickListener {
            this.startLogin(AuthProvider.FACBEOOK)
        }

        google.setOnClickListener {
            this.startLogin(AuthProvider.GOOGLE)
        }

        paypal.setOnClickListener {
            this.startLogin(AuthProvider.PAYPAL)
        }

        login.setOnClickListener {
            this.openAuthFlow(false, User())
        }
        register?.setOnClickListener {
            this.openAuthFlow(true, User())
        }

        // OR-ing the flag adds the underline while keeping the paint flags already set.
        termsOfService.paintFlags = termsOfService.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        termsOfService.setOnClickListener {
            WebViewActivity.start(this, LegalDocument.TERMS_OF_SERVICE)
        }

        privacyPolicy.paintFlags = privacyPolicy.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        privacyPolicy.setOnClickListener {
            WebViewActivity.start(this, LegalDocument.PRIVACY_POLICY)
        }

        // Design adaptations
        icon.setImageResource(
                if(appSettings().useDefaultIcon()) R.mipmap.icon else R.mipmap.icon_light)
        // With a coloured title, the name uses the primary colour. If the default icon is also
        // used, the view with ID altnvContainer gets the accent colour as both tint and
        // background.
        if(appSettings().coloredSplashTitle()) {
            appName.setTextColor(ContextCompat.getColor(this, R.color.primary))
            if(appSettings().useDefaultIcon()) {
                ViewCompat.setBackgroundTintList(
                        findViewById<ConstraintLayout>(ViewIds.altnvContainer),
                        ColorStateList.valueOf(ContextCompat.getColor(this, R.color.accent))
                )
                findViewById<ConstraintLayout>(ViewIds.altnvContainer)
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.accent))
            }
        }

        // Buttons were just wired; their visibility now follows the current settings.
        this.updateSocialButtons(appSettings())
    }

    /**
     * Looks the three social buttons up again by layout, using the same decision order as
     * onCreate. Each button is shown or gone according to its own setting.
     */
    private fun updateSocialButtons(settings: ViewSettings) {
        val facebook = this.findViewById<MaterialButton>(
                if(settings.isOldSplash()) {
                    ViewIds.facebook
                } else if(settings.isImageSplash()) {
                    ViewIds.imgFacebook
                } else {
                    ViewIds.altnvFacebook
                }
        )

        val google = this.findViewById<MaterialButton>(
                if(settings.isOldSplash()) {
                    ViewIds.google
                } else if(settings.isImageSplash()) {
                    ViewIds.imgGoogle
                } else {
                    ViewIds.altnvGoogle
                }
        )

        val paypal = this.findViewById<MaterialButton>(
                if(settings.isOldSplash()) {
                    ViewIds.paypal
                } else if(settings.isImageSplash()) {
                    ViewIds.imgPaypal
                } else {
                    ViewIds.altnvPaypal
                }
        )

        facebook.visibility = if(settings.showFacebook(this)) View.VISIBLE else View.GONE
        google.visibility = if(settings.showGoogleLogin(this)) View.VISIBLE else View.GONE
        paypal.visibility = if(settings.showPayPalSignIn()) View.VISIBLE else View.GONE
    }

    /**
     * A repeated status is ignored, so callbacks that report DEFAULT more than once do no extra
     * work.
     */
    fun updateStatus(status: SplashStatus) {
        if(status != this.status) {
            this.status = status
            if(appSettings().isOldSplash()) {
                this.setLoadingVisible(status == SplashStatus.LOADING)
            } else if (appSettings().isImageSplash()) {
                this.applyImagesLayoutStatus(status)
            } else {
                this.applyAlternativeLayoutStatus(status)
            }
        }
    }

    override fun onBackPressed() {
        // When the login fragment is added, back returns to DEFAULT instead of leaving. The
        // reference is cleared, so the next back press leaves the screen.
        if(this.loginFragment?.isAdded == true) {
                this.loginFragment = null
            this.updateStatus(SplashStatus.DEFAULT)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shows the loading state, fetches the advertising id and loads the settings.
     * Once the settings are loaded, the current user is loaded.
     */
    protected fun verifyServicesAndLoad() {
        // LOADING is shown first. The ad ID fetch then runs alongside the settings request.
        updateStatus(SplashStatus.LOADING)
        fetchAdId()

        // A first result moves on to loading the user. Finishing returns to DEFAULT. Errors show a
        // dialog only while the activity is not finishing.
        this.clientManager.loadSettings(object: ResultCallback<AdTracking>() {
            override fun onFinish() {
                updateStatus(SplashStatus.DEFAULT)
            }

            override fun onErrorCodes(codes: List<Int>) {
                if (!isFinishing) {
                    DialogUtils.showErrorDialog(this@SplashActivity)
                }
            }

            override fun onException(exception: java.lang.Exception?) {
                if (!isFinishing) {
                    DialogUtils.showNetworkOrGenericError(this@SplashActivity, exception)
                }
            }

            override fun onFirstResult(data: AdTracking) {
                loadCurrentUser()
            }
        })
    }

    /**
     * A call made while another login is pending returns at once, and the screen keeps its current
     * status.
     */
    protected fun startLogin(type: AuthProvider, isAutoLogin: Boolean = false) {
        if (loginPending) return
        updateStatus(SplashStatus.LOADING)
        // Both paths clear loginPending. A result hands the user on, and finishing restores
        // DEFAULT.
        val callback = object: ResultCallback<User>() {
            override fun onFinish() {
                loginPending = false
                updateStatus(SplashStatus.DEFAULT)
            }

            override fun onFirstResult(data: User) {
                loginPending = false
                onUserLoaded(data)
            }
        }
        loginPending = true
        if (isAutoLogin) {
            autoLogin(callback)
        } else {
            loginWithProvider(type, callback)
        }
    }

    /**
     * Fetches the advertising id and passes it to the client manager.
     */
    protected fun fetchAdId() {
        // Without an ad ID nothing happens. When one arrives, only the ID string is passed to the
        // client manager.
        PremiumChecker.fetchAdId(this, object: PremiumChecker.AdIdListener {
            override fun onNoAdId() {
            }

            override fun onAdIdReceived(id: String, isLimitAdTracking: Boolean) {
                clientManager.setAdId(id)
            }
        })
    }

    /**
     * Loads the current logged in user.
     */
    protected fun loadCurrentUser() {
        // The user is passed to onUserLoaded when it arrives, and finishing always returns the
        // screen to DEFAULT.
        UserRepository(this).loadUser(object: ResultCallback<User>() {
            override fun onFinish() {
                updateStatus(SplashStatus.DEFAULT)
            }

            override fun onFirstResult(data: User) {
                onUserLoaded(data)
            }
        }, true)
    }

}
