/*
 * Lists white label ids and resolves the id that a build reports.
 */
package com.alvira.datingapp.storage.model.enums

enum class Whitelabel(val id: Int) {
    DEFAULT(0),
    IDATES(2),
    MOREDATES(3),
    MYDATES(4),
    MDATES(5),
    DATEYOU(6),
    WHATSCHAT(8),
    IFLIRTS(9),
    FETOO(10),
    WHATSFLIRT(11),
    MILFME(12),
    YOUFLIRT(13),
    CHATZONE(14),
    ASIANFLIRTS(15),
    FLIRTME(16),
    EXTREMECHAT(17),
    LATINFLIRTS(18),
    CHATYOU(19),
    MATUREPLANET(20);

    companion object {
        fun getById(id: Int): Whitelabel? {
            // Ids with no constant, such as 1 or 7, give null.
            return Whitelabel.values().filter { it.id == id }.getOrNull(0)
        }

        fun getDefaultOrWhitelabel(): Int {
            // The hidden ids are 3, 5 and 6. Since 11 is not among them, the result is 11, and
            // DEFAULT's 0 comes back only if that id is in this list.
            val hideWhitelabels = listOf(MOREDATES.id, MDATES.id, DATEYOU.id)
            // 11 is the white label id of this build
            return if (hideWhitelabels.indexOf(11) >= 0) DEFAULT.id
            else 11
        }
    }
}
