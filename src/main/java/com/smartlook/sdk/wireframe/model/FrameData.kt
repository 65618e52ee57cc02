/*
 * Pairs one captured wireframe frame with the stats from capturing it.
 */
package com.smartlook.sdk.wireframe.model

import com.smartlook.sdk.wireframe.stats.Stats

data class FrameData(val frame: Wireframe.Frame, val stats: Stats)
