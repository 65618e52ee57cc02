/*
 * Gives Firebase an app property that calls FirebaseApp.getInstance() on each read.
 */
package app.firebase

import com.google.firebase.Firebase
import app.firebase.FirebaseApp

val Firebase.app: FirebaseApp
    get() = FirebaseApp.getInstance()
