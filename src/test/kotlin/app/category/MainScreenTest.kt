package app.category

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.ixvinix.myVideotv.StartLauncher
import com.ixvinix.myVideotv.newTwm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The home's category page (job 12), the drawer's search (job 20) and ranking (job 16), reached from the start as a television starts the app; its Compose
 * screen is read through its semantics (the Compose test rule is not on the class path).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MainScreenTest {

    @Test
    fun homeShowsThePanelsTheStandInServes() {
        val host = StartLauncher.Host(null)
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        host.drive(5000) { false } // the page's panels load

        // the page (the widest vertical list) scrolled through row by row
        val shown = LinkedHashSet<String>()
        for (row in 0 until 20) {
            val page = nodes(host).filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
                .maxBy { it.boundsInRoot.width }
            try {
                page.config[SemanticsActions.ScrollToIndex].action!!.invoke(row)
            } catch (e: IllegalArgumentException) {
                break // past the last row
            }
            host.drive(600) { false }
            shown.addAll(nodes(host).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") })
        }

        // banner, video row, ranking row, live cards, big-poster row with its actions, characters
        for (text in listOf("Night Market", "New releases", "Top picks", "Live now", "News 24", "Harbour Collection",
                "Favourite", "Stars", "Lin Mei", "Editor's choice")) {
            assertTrue("$text not in $shown", text in shown)
        }
    }

    @Test
    fun searchFindsTitlesForAKeywordAndNoneForAnUnknownOne() {
        val host = StartLauncher.Host(null)
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        val drawer = nodes(host).filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
            .minBy { it.boundsInRoot.width }
        // the drawer's first item is the search (MenuScreenUtil puts it first)
        drawer.children.minBy { it.boundsInRoot.top }.config[SemanticsActions.OnClick].action!!.invoke()

        assertTrue(host.reached.toString(), host.drive(20000) { host.top() is com.ixvinix.activity.SearchPageActivity && nodes(host).size > 1 })
        val field = nodes(host).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Harbour"))
        host.drive(6000) { false }
        assertTrue(texts(host).toString(), texts(host).containsAll(listOf("Results", "Harbour Lights", "Harbour Collection")))

        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Zzyzx"))
        host.drive(6000) { false }
        // no result: no results block, the recommendations stay
        assertTrue(texts(host).toString(), "Results" !in texts(host) && texts(host).isNotEmpty())
    }

    @Test
    fun rankingPageShowsItsMenusAndATitleOpensItsPage() {
        val host = StartLauncher.Host(null)
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        val drawer = nodes(host).filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
            .minBy { it.boundsInRoot.width }
        // the drawer's third item is the ranking (MenuScreenUtil: search, first category, ranking, ...)
        drawer.children.sortedBy { it.boundsInRoot.top }[2].config[SemanticsActions.OnClick].action!!.invoke()

        // a row per ranking menu of the first chart (FindMyVideoRankMenu), each with its titles
        host.drive(20000) { texts(host).containsAll(listOf("Top picks", "Popular rentals")) }
        assertTrue(texts(host).toString(), texts(host).containsAll(listOf("Top picks", "Popular rentals", "Night Market")))
        // the first card of the first row opens its title's page
        nodes(host).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.left >= drawer.boundsInRoot.right }
            .minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left })).config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(host.reached.toString(), host.drive(20000) { host.top() is com.ixvinix.activity.MovieDetailViewActivity })
        assertEquals("d2000", (host.top()!!.intent.getSerializableExtra("card") as app.playback.AccountInfo).userId)
    }

    private fun texts(host: StartLauncher.Host) = nodes(host).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }.filter { it.isNotEmpty() }

    /** The semantics nodes of the top screen's Compose views, in tree order. */
    private fun nodes(host: StartLauncher.Host): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            out.add(n)
            n.children.forEach { walk(it) }
        }
        fun walk(v: View) {
            if (v is ViewRootForTest) {
                v.measureAndLayoutForTest() // what a frame's draw does first (Robolectric draws none)
                walk(v.semanticsOwner.unmergedRootSemanticsNode)
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(host.top()!!.window.decorView)
        return out
    }
}
