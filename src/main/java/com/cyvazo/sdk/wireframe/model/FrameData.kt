package com.cyvazo.sdk.wireframe.model

import com.cyvazo.sdk.wireframe.stats.Stats

data class FrameData(val frame: Wireframe.Frame, val stats: Stats)
