package app.fragments

import app.social.ProfileAttribute

// Result of a ProfileEditDialog: the keys chosen for an about-me attribute, or the two text inputs
// (current and new password, or the single edited value as the second one).
interface InputListener {
    /**
     * Both methods have empty defaults, so an implementer overrides only the result it needs.
     */
    fun onSelectionChanged(type: ProfileAttribute, selectedKeys: ArrayList<String>) {}

    fun onInputConfirmed(firstInput: String, secondInput: String) {}
}
