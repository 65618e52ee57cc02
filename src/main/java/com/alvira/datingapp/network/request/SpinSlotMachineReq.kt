/*
 * Spins the slot machine through a GET to /game/rotateSlots, sends the caller's slot count and
 * parses the reply into GameWinData.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.GameWinDataResponseHandler
import com.alvira.datingapp.network.response.model.GameWinData

class SpinSlotMachineReq(context: Context, slots: Int) :
  BaseRequest<GameWinData>(context, "GET", "/game/rotateSlots", GameWinDataResponseHandler()) {

  init {
    addParam("slots", slots)
  }
}
