/*
 * Keeps an in-memory history of captured frames, each paired with its stats, and builds Wireframe
 * timelines from that history. extract and extractEmpty add a frame only when it differs from the
 * newest stored one. Before adding, they trim the history by historyLimit, and after adding they
 * notify listeners. The peak methods only read the history, while popWireframe reads it and then
 * drops frames older than its window. The history and the listener set are shared object state,
 * and no synchronization is done here.
 */
package com.smartlook.sdk.wireframe

import android.content.Context
import com.smartlook.sdk.wireframe.extension.createEmpty
import com.smartlook.sdk.wireframe.extension.create
import com.smartlook.sdk.wireframe.extension.isSame
import com.smartlook.sdk.wireframe.model.FrameData
import com.smartlook.sdk.wireframe.model.Wireframe
import com.smartlook.sdk.wireframe.model.WireframeHistoryLimit
import java.util.LinkedList

object WireframeManager {

    /**
     * Ordered oldest first, because frames are only appended at the end and trimming only removes
     * from the front.
     */
    private val frames = LinkedList<FrameData>()

    /**
     * Setting a new limit trims the existing history at once instead of waiting for the next added
     * frame.
     */
    var historyLimit: WireframeHistoryLimit = WireframeHistoryLimit.Duration(180_000) // 3 minutes
        set(value) {
            field = value
            trimHistory()
        }

    interface Listener {
        fun onNewFrame(frameData: FrameData)
    }

    val listeners: MutableSet<Listener> = hashSetOf()

    private fun trimHistory() {
        when (val limit = historyLimit) {
            is WireframeHistoryLimit.Count -> {
                // Removes frames.size - count frames from the front, e.g. 12 frames with count 10
                // drops the 2 oldest. At or below count, the range is empty and nothing is
                // removed. Trimming runs before an add, so the list can briefly hold count + 1
                // frames.
                for (i in 0 until (frames.size - limit.count)) {
                    frames.removeFirst()
                }
            }
            is WireframeHistoryLimit.Duration -> {
                // Drops the oldest frames while their first scene is more than duration ms before
                // now. With now 200000 and limit 180000, a frame at 19000 (181000 old) goes, and
                // the loop stops at one at 25000 or when the list is empty.
                val now = System.currentTimeMillis()
                while (true) {
                    val frameScene = frames.firstOrNull()?.frame?.scenes?.first() ?: break
                    if (now - frameScene.time > limit.duration) {
                        frames.removeFirst()
                    } else {
                        break
                    }
                }
            }
        }
    }

    fun extract(context: Context): FrameData {
        val frameExtractionResult = WireframeExtractor.extract(context)
        // A frame the newest stored one isSame with is neither stored nor announced, but it is
        // still returned. An empty history always counts as different.
        val isTheSame = frames.lastOrNull()?.frame?.isSame(frameExtractionResult.frame)
                ?: false

        if (!isTheSame) {
            trimHistory()
            frames.add(frameExtractionResult)
            // Notify
            listeners.forEach {
                it.onNewFrame(frameExtractionResult)
            }
        }
        return frameExtractionResult
    }

    /**
     * Records a blank frame of the given size, stamped with the current time and carrying
     * emptyStats, under the same duplicate rule as extract.
     */
    fun extractEmpty(width: Int, height: Int) {
        val currentTime = System.currentTimeMillis()
        val frame = Wireframe.createEmpty(width, height, currentTime).frames.first()
        val frameExtractionResult = FrameData(frame, emptyStats())

        val isTheSame = frames.lastOrNull()?.frame?.isSame(frameExtractionResult.frame)
                ?: false

        if (!isTheSame) {
            trimHistory()
            frames.add(frameExtractionResult)
            // Notify
            listeners.forEach {
                it.onNewFrame(frameExtractionResult)
            }
        }
    }

    fun peakFrames(): List<FrameData> {
        // Hands out the live list itself, so later extract, trim or pop calls change what the
        // caller holds.
        return frames
    }

    fun peakPreviousFrame(): FrameData? {
        // Second newest frame. With fewer than two frames the index is -1 or -2, so the result is
        // null.
        return frames.getOrNull(frames.lastIndex - 1)
    }

    fun peakWireframe(duration: Long): Wireframe {
        val frames = frames.map { it.frame }
        return Wireframe.create(frames, duration)
    }

    /**
     * Rebases times so that anchor1 becomes 0. E.g. with anchor1 1000 and anchor2 5000, a scene at
     * 3000 becomes 2000, and the newest scene is repeated at 4000.
     */
    fun peakWireframe(anchor1: Long, anchor2: Long): Wireframe {
        val framesData = frames.toList()
        val frames = mutableListOf<Wireframe.Frame>()

        // First portion
        framesData.forEach { frameData ->
            val frameScene = frameData.frame.scenes.first()
            // Scenes at or before anchor1 give zero or less and are skipped here. One of them can
            // return below as the time-0 frame.
            val modifiedTime = frameScene.time - anchor1
            if (modifiedTime > 0) {
                frames.add(
                    Wireframe.Frame(
                        listOf(
                            frameScene.copy(
                                time = modifiedTime
                            )
                        )
                    )
                )
            }
        }

        // Second portions
        val lastPreAnchor1Frame = framesData
            .sortedWith(FrameDataSceneTimeComparator()).firstOrNull { frameData ->
                val frameScene = frameData.frame.scenes.first()
                // Picks the first frame, in FrameDataSceneTimeComparator order, whose scene is at
                // or before anchor1; its scene is reused at time 0.
                frameScene.time <= anchor1
            }

        // Evaluated only when no frame lies at or before anchor1. In that case, the first frame in
        // comparator order supplies the time-0 scene.
        val anchor1Frame by lazy {
            framesData.sortedWith(FrameDataSceneTimeComparator()).firstOrNull()?.let { frameData ->
                Wireframe.Frame(
                    listOf(
                        frameData.frame.scenes.first().copy(
                            time = 0
                        )
                    )
                )
            }
        }

        // Repeats the newest stored scene at anchor2 - anchor1, closing the timeline at the second
        // anchor.
        val anchor2Frame = framesData.lastOrNull()?.let { frameData ->
            Wireframe.Frame(
                listOf(
                    frameData.frame.scenes.first().copy(
                        time = anchor2 - anchor1
                    )
                )
            )
        }

        // A non-empty history always yields exactly one time-0 frame here. An empty history yields
        // a Wireframe with no frames.
        if (lastPreAnchor1Frame != null) {
            frames.add(
                Wireframe.Frame(
                    listOf(
                        lastPreAnchor1Frame.frame.scenes.first().copy(
                            time = 0
                        )
                    )
                )
            )
        } else if (anchor1Frame != null) {
            // The !! is required because Kotlin does not smart-cast a delegated property such as
            // this lazy value.
            frames.add(anchor1Frame!!)
        }

        if (anchor2Frame != null) {
            frames.add(anchor2Frame)
        }

        // Cleanup
        val sortedFrames = frames.sortedWith(FrameSceneTimeComparator())

        // After sorting by scene time, the time-0 frame comes first. Shifted frames later than
        // anchor2 still sort after the anchor2 frame.
        return Wireframe(sortedFrames)
    }

    fun popWireframe(duration: Long): Wireframe {
        // The returned wireframe covers the whole history, so frames about to be dropped are still
        // returned one last time.
        val wireframe = peakWireframe(duration)

        // Clean old frames
        val oldFrameRemovalPredicate = FrameOlderThanCutoff(System.currentTimeMillis() - duration)
        // Removes every frame whose first scene is at or before now - duration.
        frames.removeAll(oldFrameRemovalPredicate)

        return wireframe
    }

    class FrameSceneTimeComparator : Comparator<Wireframe.Frame> {
        override fun compare(o1: Wireframe.Frame, o2: Wireframe.Frame): Int {
            val firstTime = o1.scenes.first().time
            val secondTime = o2.scenes.first().time
            // Ascending by the time of each frame's first scene.
            return compareValues(firstTime, secondTime)
        }
    }

    class FrameOlderThanCutoff(private val cutoff: Long) : (FrameData) -> Boolean {
        override fun invoke(frameData: FrameData): Boolean {
            val scene = frameData.frame.scenes.first()
            // True when the first scene is at or before the cutoff: with cutoff 1000, a scene at
            // 1000 matches and one at 1001 does not.
            return scene.time - cutoff <= 0
        }
    }
}
