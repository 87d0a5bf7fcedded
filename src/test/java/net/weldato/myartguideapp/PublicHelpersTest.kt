/*
 * Robolectric tests of three helpers: an open-addressing integer set, a loader for color state
 * lists and drawables, and a scheduler that runs work on the calling thread.
 */
package net.weldato.myartguideapp

import app.colors.ColorStateListLoader
import app.util.OpenAddressingSet
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import schedulers.ImmediateScheduler

@RunWith(RobolectricTestRunner::class)
class PublicHelpersTest {

    @Test
    fun openAddressingSetKeepsEveryElementReachable() {
        val set = OpenAddressingSet<Int>()
        // An empty set already exposes 16 slots through toArray, and after the 100 adds below it
        // exposes 256, so toArray returns the slot array with its nulls.
        assertEquals(16, set.toArray().size)
        for (i in 0 until 100) assertTrue(set.add(i * 16))
        assertFalse(set.add(0))
        assertEquals(256, set.toArray().size)
        // Removes i*16 for i = 0, 3, ..., 99, which is 34 values, leaving 66.
        for (i in 0 until 100 step 3) assertTrue(set.remove(i * 16))
        assertFalse(set.remove(0))
        assertFalse(set.remove(7))
        val left = (0 until 100).filter { it % 3 != 0 }.map { it * 16 }
        // Because add returns false for each kept value, every value is still found after the
        // removals around it.
        for (x in left) assertFalse("$x lost", set.add(x))
        assertEquals(left.toSet(), set.toArray().filterNotNull().toSet())
        assertEquals(left.size, set.toArray().count { it != null })
    }

    @Test
    fun colorStateListLoaderLoadsAStateListAndADrawable() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(ColorStateListLoader.loadColorStateList(context, androidx.appcompat.R.color.abc_primary_text_material_light).isStateful)
        assertNotNull(ColorStateListLoader.loadDrawable(context, R.drawable.ic_add))
    }

    @Test
    fun immediateSchedulerRunsHereAndQueuesNestedWorkInDueOrder() {
        val scheduler = ImmediateScheduler.getInstance()
        var thread: Thread? = null
        scheduler.scheduleDirect { thread = Thread.currentThread() }
        assertSame(Thread.currentThread(), thread)
        assertEquals(listOf(1, 2), Observable.just(1, 2).subscribeOn(scheduler).toList().blockingGet())

        val order = mutableListOf<String>()
        val worker = scheduler.createWorker()
        // Nested calls made inside a running task do not run at once. They wait until the outer
        // task returns, and the 30 ms task runs after the undelayed one.
        worker.schedule {
            order.add("outer")
            worker.schedule({ order.add("late") }, 30, TimeUnit.MILLISECONDS)
            worker.schedule { order.add("now") }
            order.add("outer done")
        }
        assertEquals(listOf("outer", "outer done", "now", "late"), order)
        worker.dispose()
        // After dispose the task is dropped, so the list keeps its four entries.
        worker.schedule { order.add("after dispose") }
        assertEquals(4, order.size)
    }
}
